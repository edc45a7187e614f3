/*
 * A search-screening panel with a title, a grid of selectable text options, a min/max pair of
 * EditTexts and a price toggle button. The grid, input and price sections are shown or hidden by
 * XML attributes or by the init*Layout setters. A grid tap sets one selected text (clickText) and,
 * when inputs are enabled, copies a range parsed from that text into the inputs. Selecting price
 * clears the inputs, and typing into an input deselects price. installationJson writes the current
 * state into a JSONObject under caller-supplied keys, and decompositionJson restores it from the
 * same three keys.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ViewUtils;

import java.util.List;

import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;

public class SearchScreeningView extends LinearLayout {
    private View           view;
    private LayoutInflater inflater;

    private TextView   titleText;
    private GridView   dataGrid;
    private Adapter    gridAdapter;
    private Context    context;
    /**
     * Text of the single selected grid item; empty means nothing is selected. Rows compare against
     * it with equals, so duplicate texts in the list highlight together.
     */
    private String     clickText       = "";
    /**
     * These three flags change only through the init*Layout methods and decide what
     * installationJson and decompositionJson read and write.
     */
    private boolean    isHaveInput     = false;//是否需要最大最小输入框 默认不需要
    private boolean    isHaveData      = false;//是否需要数据 默认不需要
    private boolean    isHavePrice     = false;//是否需要优惠价格选项 默认不需要
    private LinearLayout inputLayout;
    private LinearLayout priceLayout;
    private ImageView  priceButton;
    private EditText   minInput;
    private EditText   maxInput;

    public SearchScreeningView(Context context) {
        this(context, null);
    }

    public SearchScreeningView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. The views must be inflated and looked up before the styled
     * attributes are read, because the attribute handlers write the title, hints and visibility
     * straight into those views.
     */
    public SearchScreeningView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initTypedArray(context, attrs, defStyleAttr);

    }

    private void initView(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent and then added with explicit MATCH_PARENT params, so the XML
        // root's own layout params are not used.
        view = inflater.inflate(R.layout.view_search_screening, null);
        initView();
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(view, layoutParams);
        // xUtils binds the @Event-annotated onPrice method to clicks on the price button found
        // inside the inflated view.
        x.view().inject(this, view);
        // Both inputs get a watcher that deselects the price option whenever they end up holding
        // text.
        setTextChangedListener(minInput);
        setTextChangedListener(maxInput);
    }


    private void initView() {
        titleText = (TextView) view.findViewById(R.id.searchScreeningView_titleText);
        dataGrid = (GridView) view.findViewById(R.id.searchScreeningView_dataGrid);
        inputLayout = (LinearLayout) view.findViewById(R.id.searchScreeningView_inputLayout);
        priceLayout = (LinearLayout) view.findViewById(R.id.searchScreeningView_priceLayout);
        minInput = (EditText) view.findViewById(R.id.searchScreeningView_minInpout);
        maxInput = (EditText) view.findViewById(R.id.searchScreeningView_maxInpout);
        priceButton = (ImageView) view.findViewById(R.id.searchScreeningView_priceButton);
    }

    private void initTypedArray(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchScreeningView, defStyleAttr, 0);
        int typedArrayCount = typedArray.getIndexCount();
        // Only attributes actually set in XML or the style are visited. If screening_data,
        // screening_input or screening_price is missing, the matching flag stays false and that
        // section keeps its inflated visibility.
        for (int i = 0; i < typedArrayCount; i++) {
            int index = typedArray.getIndex(i);
            switch (index) {
                case R.styleable.SearchScreeningView_screening_title:
                    setTitle(typedArray.getString(index));
                    break;
                case R.styleable.SearchScreeningView_screening_min_hint:
                    setHint(minInput, typedArray.getString(index));
                    break;
                case R.styleable.SearchScreeningView_screening_max_hint:
                    setHint(maxInput, typedArray.getString(index));
                    break;
                case R.styleable.SearchScreeningView_screening_data:
                    initDataLayout(typedArray.getBoolean(index, false));
                    break;
                case R.styleable.SearchScreeningView_screening_input:
                    initInputLayout(typedArray.getBoolean(index, false));
                    break;
                case R.styleable.SearchScreeningView_screening_price:
                    initPriceLayout(typedArray.getBoolean(index, false));
                    break;

            }
        }
        typedArray.recycle();
    }

    private void setHint(EditText editText, String value) {
        // A null or empty hint attribute leaves the layout's own hint in place.
        if (value == null || value.equals("")) {
            return;
        }
        editText.setHint(value);
    }

    public void initPriceLayout(boolean isHavePrice) {
        this.isHavePrice = isHavePrice;
        initViewVisibility(priceLayout, isHavePrice);
    }

    public void initInputLayout(boolean isHaveInput) {
        this.isHaveInput = isHaveInput;
        initViewVisibility(inputLayout, isHaveInput);
    }

    public void initDataLayout(boolean isHaveData) {
        this.isHaveData = isHaveData;
        initViewVisibility(dataGrid, isHaveData);
    }

    /**
     * False uses GONE rather than INVISIBLE, so a hidden section takes no space in the panel.
     */
    private void initViewVisibility(View v, boolean isVisibility) {
        if (isVisibility) {
            v.setVisibility(VISIBLE);
        } else {
            v.setVisibility(GONE);
        }
    }

    public void setTitle(String text) {
        titleText.setText(text);
    }

    /**
     * Each call replaces the adapter but keeps clickText, so an item in the new list with the same
     * text shows as selected.
     */
    public void setGridData(List<String> list) {
        gridAdapter = new Adapter(list);
        dataGrid.setAdapter(gridAdapter);
    }

    /**
     * Both inputs are cleared, then filled from the item text: "≤500" gives max 500 and an empty
     * min, "≥100" gives min 100, and "100-200" gives min 100 and max 200. Text with none of these
     * marks leaves both inputs empty. The ≤ check runs first, so text holding several marks is
     * read as a maximum.
     */
    private void setInputView(String text) {
        minInput.setText("");
        maxInput.setText("");
        if (text.contains("≤")) {
            maxInput.setText(text.replace("≤", ""));
        } else if (text.contains("≥")) {
            minInput.setText(text.replace("≥", ""));
        } else if (text.contains("-")) {
            String[] inputValues = text.split("-");
            minInput.setText(inputValues[0]);
            maxInput.setText(inputValues[1]);
        }
    }

    //保证输入框，左框永远小于右框
    public void thanTheSize() {
        // Runs only with inputs enabled. Both fields must parse as ints; if either is empty or not
        // a number, the exception is swallowed and nothing changes. For example, min 300 and max
        // 100 become min 100 and max 300, and the non-empty writes deselect price through the
        // watchers.
        if (isHaveInput) {
            try {
                int minInputValue = Integer.valueOf(ViewUtils.getEditTextString(minInput));
                int maxInputValue = Integer.valueOf(ViewUtils.getEditTextString(maxInput));
                if (minInputValue > maxInputValue) {
                    minInput.setText(String.valueOf(maxInputValue));
                    maxInput.setText(String.valueOf(minInputValue));

                }
            } catch (Exception e) {

            }
        }
    }

    //判断是否点击过
    private boolean isClick(String value) {
        if (clickText == null) {
            return false;
        }
        if (value.equals(clickText)) {
            return true;
        }
        return false;
    }

    /**
     * Empties both inputs and deselects price. The grid selection is reset and redrawn only once
     * setGridData has created an adapter.
     */
    public void clean() {
        minInput.setText("");
        maxInput.setText("");
        priceButton.setSelected(false);
        if (gridAdapter != null) {
            clickText = "";
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Price takes precedence over the grid: when price is enabled and selected, the grid choice is
     * not written. Inputs are first reordered by thanTheSize, so when both hold ints the written
     * min never exceeds max.
     */
    public void installationJson(JSONObject object, String dataTag, String minTag, String maxTag) {
        // When the price option is selected, this -1 goes under dataTag in place of the grid
        // selection.
        if (isHavePrice && priceButton.isSelected()) {
            JsonUtil.putInt(object, dataTag, -1);
        } else if (isHaveData) {
            JsonUtil.putString(object, dataTag, clickText);
        }
        if (isHaveInput) {
            thanTheSize();
            JsonUtil.putString(object, minTag, ViewUtils.getEditTextString(minInput));
            JsonUtil.putString(object, maxTag, ViewUtils.getEditTextString(maxInput));
        }
    }

    /**
     * Reverses installationJson for the same keys. A dataTag value of "-1" selects price and any
     * other value deselects it. With the grid enabled, that same value, "-1" included, becomes
     * clickText. The inputs are set last, and non-empty values deselect price again through the
     * text watchers.
     */
    public void decompositionJson(JSONObject json, String dataTag, String minTag, String maxTag) {
        String dataValue = JsonUtil.getString(json, dataTag);
        String minValue = JsonUtil.getString(json, minTag);
        String maxValue = JsonUtil.getString(json, maxTag);
        if (isHavePrice) {
            priceButton.setSelected(dataValue.equals("-1"));
        }
        if (isHaveData) {
            clickText = dataValue;
            gridAdapter.notifyDataSetChanged();
        }
        if (isHaveInput) {
            minInput.setText(minValue);
            maxInput.setText(maxValue);
        }
    }

    /**
     * Toggles price. Selecting it empties both inputs, and because the watchers act only on
     * non-empty text, the selection survives that clearing.
     */
    @Event(R.id.searchScreeningView_priceButton)
    private void onPrice(View view) {
        priceButton.setSelected(!priceButton.isSelected());
        if (priceButton.isSelected()) {
            minInput.setText("");
            maxInput.setText("");
        }
    }

    /**
     * Reads the outer clickText and isHaveInput, so each notifyDataSetChanged restyles every row
     * from that shared state.
     */
    class Adapter extends BaseAdapter {
        public Adapter(List<String> list) {
            this.list = list;
        }

        List<String> list;

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextViewHolder holder;
            // A new row stores its holder as the tag; a recycled row reuses that holder.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.view_search_screening_list_item, null);
                holder = new TextViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TextViewHolder) convertView.getTag();
            }
            final String sch = list.get(position);
            holder.textView.setText(sch);
            // Three styles: the selected item, an unselected item with inputs enabled, and an
            // unselected item without inputs.
            if (isClick(sch)) {
                holder.textView.setTextColor(
                        ContextCompat.getColor(context, R.color.lochinvar));
                holder.itemLayout.setBackgroundResource(
                        R.drawable.whilegreen_whilegreen_3);
            } else if (isHaveInput) {
                holder.textView.setTextColor(
                        ContextCompat.getColor(context, R.color.black_bg));
                holder.itemLayout.setBackgroundResource(
                        R.drawable.gray_white_rounded_3);
            } else {
                holder.textView.setTextColor(
                        ContextCompat.getColor(context, R.color.text_gray_dim));
                holder.itemLayout.setBackgroundResource(
                        R.drawable.gray_gray_3);
            }

            // Reset on every bind, so a recycled row acts on its current text. Tapping the
            // selected item clears the selection and both inputs. Tapping another item selects it
            // and, with inputs enabled, fills them via setInputView.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickText.equals(sch)) {
                        clickText = "";
                        minInput.setText("");
                        maxInput.setText("");
                    } else {
                        clickText = sch;
                        if (isHaveInput) {
                            setInputView(sch);
                        }
                    }
                    Adapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public class TextViewHolder {
            RelativeLayout itemLayout;
            TextView       textView;


            public TextViewHolder(View view) {
                itemLayout = (RelativeLayout) view.findViewById(
                        R.id.searchScreeningItem_itemLayout);
                textView = (TextView) view.findViewById(
                        R.id.searchScreeningItem_textView);
                // Each row is full width and 36dp tall, converted to pixels for the screen
                // density.
                LayoutParams layoutParams = new LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 36.0F));
                itemLayout.setLayoutParams(layoutParams);
            }
        }
    }

    private void setTextChangedListener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text clears price, so setText("") elsewhere never deselects it.
                if (s.toString().length() > 0) {
                    priceButton.setSelected(false);
                }
            }
        });
    }
}
