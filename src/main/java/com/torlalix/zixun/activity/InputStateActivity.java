/*
 * Edits a numeric range (minimum and maximum with a fixed unit) and returns it to the caller as a
 * single text. onCreate injects the views and runs initData, which reads the arguments, shows the
 * unit, the optional two-way type switch and demo presets, and splits any previous state text back
 * into the two fields. Text watchers on both fields enable the confirm button and the clear button
 * once either field holds text. Confirming packs the range text, unit, caller's view id and chosen
 * type into a result bundle.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;

import java.util.List;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class InputStateActivity extends BaseActivity {

	@ViewInject(R.id.title_titleName)
	private TextView titleView;
	@ViewInject(R.id.title_nextText)
	private TextView nextButton;
	@ViewInject(R.id.inputState_maxUnit)
	private TextView maxUnitView;
	@ViewInject(R.id.inputState_minUnit)
	private TextView minUnitView;
	@ViewInject(R.id.inputState_typeLayout)
	private LinearLayout typeLayout;
	@ViewInject(R.id.inputState_leftType)
	private TextView leftTypeView;
	@ViewInject(R.id.inputState_rightType)
	private TextView rightTypeView;
	@ViewInject(R.id.inputState_leftLine)
	private View leftLine;
	@ViewInject(R.id.inputState_rightLine)
	private View rightLine;
	@ViewInject(R.id.inputState_demoLayout)
	private LinearLayout demoLayout;
	@ViewInject(R.id.inputState_dataGrid)
	private GridView dataGrid;
	@ViewInject(R.id.inputState_maxInput)
	private EditText maxInput;
	@ViewInject(R.id.inputState_minInput)
	private EditText minInput;
	@ViewInject(R.id.inputState_deleteInputButton)
	private ImageView deleteInputButton;

	/**
	 * Unit appended to the returned range text and stripped from the incoming one.
	 */
	private String unitText;
	/**
	 * Label of the selected type tab; sent back only when type tabs are shown.
	 */
	private String clickType;
	/**
	 * Caller-supplied id echoed back unchanged in the result.
	 */
	private int viewId;
	private List<String> typeList;
	private List<String> demoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_state);
		ActivityStack.getInstance().pushActivity(this);
		x.view().inject(this);
		setStatusBarBlack();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard whenever the screen loses focus, for example while it is
		// finishing with a result.
		hideKeyboard();
	}

	/**
	 * Builds the result bundle and hands it to Navigator.finishWithResult; an empty state_text is
	 * sent when both fields are empty.
	 */
	@Event(R.id.title_nextBackGround)
	private void onNext(View v) {
		Bundle bundle = new Bundle();
		bundle.putInt("view_id", viewId);
		bundle.putString("unit_text", unitText);
		bundle.putString("state_text", buildStateText());
		if (hasTypes()) {
			bundle.putString("click_type", clickType);
		}
		Navigator.finishWithResult(this, bundle);
	}

	private String buildStateText() {
		// With only one bound filled, that bound alone is returned with the unit; for example, max
		// 80 with unit "m" gives "80m".
		if (ViewUtils.getEditTextString(minInput).equals("") && ViewUtils.getEditTextString(maxInput).equals("")) {
			return "";
		} else {
			if (ViewUtils.getEditTextString(minInput).equals("")) {
				return ViewUtils.getEditTextString(maxInput) + unitText;
			} else if (ViewUtils.getEditTextString(maxInput).equals("")) {
				return ViewUtils.getEditTextString(minInput) + unitText;
			} else {
				// Swap the bounds when the entered minimum exceeds the maximum
				try {
					// Minimum 50 and maximum 10 with unit "m" give "10-50m". Non-integer input skips
					// the swap.
					int minValue = Integer.valueOf(ViewUtils.getEditTextString(minInput));
					int maxValue = Integer.valueOf(ViewUtils.getEditTextString(maxInput));
					if (minValue > maxValue)
						return maxValue + "-" + minValue + unitText;
				} catch (Exception e) {
				}
				return ViewUtils.getEditTextString(minInput) + "-" + ViewUtils.getEditTextString(maxInput) + unitText;
			}
		}
	}

	@Event(R.id.title_back)
	private void onBack(View v) {
		finish();
	}

	@Event(R.id.inputState_deleteInputButton)
	private void onDeleteInput(View v) {
		// The hints are reset as well, because the text watchers overwrite each field's hint with
		// the other field's last value.
		minInput.setText("");
		maxInput.setText("");
		minInput.setHint("最小值");
		maxInput.setHint("最大值");
	}

	/**
	 * Without extras the screen closes at once. readArguments runs first because bindUnits and
	 * restoreState both need unitText and the type and demo lists.
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			finish();
		} else {
			readArguments(bundle);
			bindUnits();
			restoreState(bundle.getString("state_text", ""));
			// Watchers are added after restoring, so restored text leaves the hints unchanged; the
			// button states are therefore set by hand in the lines that follow.
			watchInputs(minInput, maxInput);
			watchInputs(maxInput, minInput);
			if (ViewUtils.getEditTextString(minInput).equals("") && ViewUtils.getEditTextString(maxInput).equals("")) {
				nextButton.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
				deleteInputButton.setVisibility(View.GONE);
			} else {
				nextButton.setTextColor(ContextCompat.getColor(context, R.color.green_text));
				deleteInputButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Links one field to the other: each edit copies the text into the other field's hint and
	 * recomputes the button states from both fields.
	 */
	private void watchInputs(final EditText current, final EditText other) {
		current.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The typed value becomes the hint of the other field
				other.setHint(editable);
				if (ViewUtils.getEditTextString(other).equals("") && ViewUtils.getEditTextString(current).equals("")) {
					nextButton.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
					deleteInputButton.setVisibility(View.GONE);
				} else {
					nextButton.setTextColor(ContextCompat.getColor(context, R.color.green_text));
					deleteInputButton.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Reverses buildStateText: with unit "m", "10-50m" becomes "10-50", filling minimum 10 and
	 * maximum 50. A value without a dash, such as "30m", goes into the minimum field only.
	 */
	private void restoreState(String text) {
		if (!text.equals("")) {
			text = text.replace(unitText, "");
			if (text.contains("-")) {
				String[] input = text.split("-");
				minInput.setText(input[0]);
				maxInput.setText(input[1]);
			} else {
				minInput.setText(text);
			}
		}
	}

	/**
	 * The type tabs and the demo grid are shown only when their lists are non-null and non-empty.
	 */
	private void bindUnits() {
		maxUnitView.setText(unitText);
		minUnitView.setText(unitText);
		if (hasTypes()) {
			showTypes();
		}
		if (hasDemos()) {
			showDemos();
		}
	}

	private void showDemos() {
		demoLayout.setVisibility(View.VISIBLE);
		dataGrid.setAdapter(new DemoAdapter(demoList));
	}

	private boolean hasDemos() {
		return demoList != null && !demoList.isEmpty();
	}

	private boolean hasTypes() {
		return typeList != null && !typeList.isEmpty();
	}

	/**
	 * Needs at least two types; only the first two are shown. The right tab starts selected when
	 * its label equals the screen title, otherwise the left one does.
	 */
	private void showTypes() {
		typeLayout.setVisibility(View.VISIBLE);
		leftTypeView.setText(typeList.get(0));
		rightTypeView.setText(typeList.get(1));
		if (typeList.get(1).equals(ViewUtils.getTextViewString(titleView))) {
			onType(rightTypeView);
		} else {
			onType(leftTypeView);
		}
	}

	/**
	 * Stores the tapped tab's text as the chosen type and shows the underline of only that tab;
	 * any id other than the left tab counts as the right.
	 */
	@Event({R.id.inputState_leftType, R.id.inputState_rightType})
	private void onType(View v) {
		clickType = ViewUtils.getTextViewString((TextView) v);
		leftLine.setVisibility(View.INVISIBLE);
		rightLine.setVisibility(View.INVISIBLE);
		switch (v.getId()) {
			case R.id.inputState_leftType:
				leftLine.setVisibility(View.VISIBLE);
				break;
			default:
				rightLine.setVisibility(View.VISIBLE);
				break;
		}
	}


	private void readArguments(Bundle bundle) {
		this.viewId = bundle.getInt("view_id");
		this.unitText = bundle.getString("unit_text", "");
		titleView.setText(bundle.getString("title_name", ""));
		this.typeList = bundle.getStringArrayList("type_list");
		this.demoList = bundle.getStringArrayList("demo_list");
		nextButton.setText("确定");
		nextButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills both fields from a preset such as "100-200" (minimum 100, maximum 200). A preset with
	 * no dash has no second part, and the resulting exception clears both fields.
	 */
	private void fillInputs(String str) {
		try {
			String[] input = str.split("-");
			minInput.setText(input[0]);
			maxInput.setText(input[1]);
		} catch (Exception e) {
			minInput.setText("");
			maxInput.setText("");
		}
	}

	/**
	 * Lists the demo preset strings in the grid; tapping a row applies that preset to the two
	 * fields.
	 */
	class DemoAdapter extends BaseAdapter {

		List<String> items;

		public DemoAdapter(List<String> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder2 holder;
			// Rows are recycled through a holder stored in the view tag, so the inflate and lookup
			// happen only for new rows.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.layout_paln_lv, null);
				holder = new ViewHolder2(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			final String item = items.get(position);
			holder.label.setText(item);
			// The listener is replaced on every bind, so a recycled row applies its current item
			// rather than the one it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fillInputs(item);
				}
			});
			return convertView;
		}

		public class ViewHolder2 {
			TextView label;

			public ViewHolder2(View view) {
				label = (TextView) view.findViewById(R.id.plan_lv_tv);
			}
		}
	}
}
