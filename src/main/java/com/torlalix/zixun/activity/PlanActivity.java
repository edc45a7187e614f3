/*
 * Shows a grid of preset option labels and returns the one the user taps to the calling activity
 * as a result bundle. onCreate reads the "type" and "selectText" extras and points planTypes at
 * the matching option array. It then binds PlanAdapter, which draws planTypes and colors the entry
 * equal to selectText green. A tap stores the tapped label under a key chosen by type and passes
 * it to Navigator.finishWithResult.
 */
package com.torlalix.zixun.activity;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.utils.UIUtils;

public class PlanActivity extends BaseActivity {
    private GridView gridView;
    private TextView nextButton;
    private ImageView backButton;
    private TextView headItemText;
    private TextView titleText;
    private String[] planTypes = new String[]{"地苗", "假植苗", "袋苗", "盆苗", "草坪"};
    private String[] weightOptions = new String[]{"3斤袋", "5斤袋", "7斤袋", "10斤袋"};
    private String[] densityOptions = new String[]{"50%", "55%", "60%", "65%", "70%", "75%", "80%", "85%", "90%", "95%", "100%"};
    private String[] bundleCountOptions = new String[]{"4片", "5片", "6片", "7片", "8片", "9片", "10片", "11片", "12片"};
    /**
     * Stays 0 when there are no extras; it is read again at tap time to pick the result key.
     */
    private int selectionType = 0;
    /**
     * Label to highlight in the grid; it becomes an empty string when the extra is absent.
     */
    private String selectedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        ActivityStack.getInstance().pushActivity(this);
        // Must run before the extras are read, because the type branches write to titleText.
        initViews();
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selectedText = extras.getString("selectText", "");
            // "type" picks which option list is shown
            selectionType = extras.getInt("type");
            // Type 1 keeps the default planTypes array, and type 2 keeps the layout's title.
            if (selectionType == 2) {
                planTypes = weightOptions;
            } else if (selectionType == 0) {
                titleText.setText("草坪密度");
                planTypes = densityOptions;
            } else if (selectionType == 3) {
                titleText.setText("每捆数量");
                planTypes = bundleCountOptions;
            }
        }
        PlanAdapter adapter = new PlanAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // Position i indexes the same array the adapter shows, so type 3 at position 2
                // returns the third bundle-count label. Types 0 and 3 share the "valueText" key,
                // and any type outside 0 to 3 finishes with an empty bundle.
                if (selectionType == 1) {
                    bundle.putString("plan", planTypes[i]);
                } else if (selectionType == 2) {
                    bundle.putString("weight", weightOptions[i]);
                } else if (selectionType == 0) {
                    bundle.putString("valueText", densityOptions[i]);
                } else if (selectionType == 3) {
                    bundle.putString("valueText", bundleCountOptions[i]);
                }
                Navigator.finishWithResult((Activity) context, bundle);
            }
        });
    }

    private void initViews() {
        gridView = (GridView) findViewById(R.id.grid_view);
        nextButton = (TextView) findViewById(R.id.main_head_next);
        backButton = (ImageView) findViewById(R.id.main_head_back);
        headItemText = (TextView) findViewById(R.id.main_head_item);
        titleText = (TextView) findViewById(R.id.title_text);
        // Only the back control is used on this screen, so the other header views are hidden.
        nextButton.setVisibility(View.GONE);
        headItemText.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads planTypes on every call, so onCreate must swap the array before setAdapter.
     */
    class PlanAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return planTypes.length;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position rather than the label, and nothing here reads it.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ItemHolder holder;
            // Rows are recycled, so a holder is created only when a row is first inflated.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_plan_type, null);
                holder = new ItemHolder(view);
                view.setTag(holder);
            } else {
                holder = (ItemHolder) view.getTag();
            }
            holder.text.setText(planTypes[i]);
            // equals is called on the array element, so a null selectedText just fails to match.
            if (planTypes[i].equals(selectedText)) {
                holder.text.setTextColor(UIUtils.getColor(context, R.color.green_text));
            } else {
                // Recycled rows may still be green from an earlier position, so the original color
                // is restored.
                holder.text.setTextColor(holder.defaultColor);
            }
            return view;
        }

        class ItemHolder {
            TextView text;
            ColorStateList defaultColor;

            public ItemHolder(View view) {
                text = (TextView) view.findViewById(R.id.plan_text);
                // Captured once per inflated row, before any highlight is applied, so it keeps the
                // layout's own colors.
                defaultColor = text.getTextColors();
            }
        }


    }
}
