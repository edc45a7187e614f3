/*
 * Shows a list of SelectType rows in a dialog, drawing each row's icon, label, text colour and
 * background from a few dialog-level settings. The adapter is created in initView over the types
 * passed to the base constructor. The setters for selected, highlighted and disabled rows store a
 * position and call notifyDataSetChanged so visible rows redraw. Row clicks go to a listener given
 * through setOnItemClickListener.
 */
package com.torlalix.zixun.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.SelectType;
import com.torlalix.zixun.utils.UIUtils;

import java.util.ArrayList;

public class ListDialog extends BaseDialog {

    private ListView listView;
    private LinearLayout layout;
    private TextView titleView;
    private View titleDivider;

    public ListView getListView() {
        return listView;
    }

    public ListDialog(Context context, ArrayList<SelectType> data) {
        super(context, data);
    }


    /**
     * The -1 values mark a setting as unset. These initializers run after the base constructor, so
     * initView must not rely on writing these fields; listAdapter has no initializer and keeps the
     * adapter initView created.
     */
    private int selectedIndex = -1;
    private boolean restrictItems;
    /**
     * Holds a colour resource id that getView passes to UIUtils.getColor; -1 means no selected
     * colour.
     */
    private int selectedColor = -1;

    private int highlightBackground = -1;
    private int highlightPosition = -1;
    private int disabledPosition = -1;

    public ListDialog(Context context, ArrayList<SelectType> data, boolean restrictItems) {
        super(context, data);

        // Assigned after initView has run, but getView reads it only when rows are drawn later.
        this.restrictItems = restrictItems;

    }


    public void setHighlightPosition(int highlightPosition) {
        this.highlightPosition = highlightPosition;
        // setSelectedColor and setHighlightBackground do not notify, so they take effect at the
        // next redraw; call them before the position setters.
        listAdapter.notifyDataSetChanged();
    }

    public void setDisabledPosition(int disabledPosition) {
        this.disabledPosition = disabledPosition;
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public int getStyleRes() {
        return R.style.dialog;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_listview;
    }

    private ListAdapter listAdapter;

    @Override
    public void initView() {
        listView = (ListView) contentView.findViewById(R.id.dialog_lv);
        layout = (LinearLayout) contentView.findViewById(R.id.dialog_lv_ll);
        titleView = (TextView) contentView.findViewById(R.id.dialog_title);
        titleDivider = contentView.findViewById(R.id.dialog_title_view);
        listAdapter = new ListAdapter(context, types);
        listView.setAdapter(listAdapter);
    }

    @Override
    public ListDialog bindKeyboardHide() {
        super.bindKeyboardHide();
        return this;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setListBackground(int resId) {
        Drawable drawable = UIUtils.getDrawable(context, resId);
        listView.setBackground(drawable);
    }

    public class ListAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<SelectType> types;

        public ListAdapter(Context context, ArrayList<SelectType> types) {
            this.context = context;
            this.types = types;
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            // Rows are recycled, so every text colour and background below is set on each call
            // rather than only on newly inflated views.
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = View.inflate(context, R.layout.adapter_dialog_lv, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.adapter_dialog_img);
                holder.textView = (TextView) convertView
                        .findViewById(R.id.adapter_dialog_text);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            // A drawable id of 0 means no icon, and the image view is left as it was.
            if (types.get(position).getDrawable() != 0) {
                holder.imageView.setImageResource(types.get(position).getDrawable());
            }

            // Both the colour and the index must be set; for example selectedIndex 1 with a colour
            // resource colours only row 1's text and leaves the others black.
            if (getSelectedColor() != -1 && selectedIndex != -1 && position == selectedIndex) {
                holder.textView.setTextColor(UIUtils.getColor(context, selectedColor));
            } else {
                holder.textView.setTextColor(UIUtils.getColor(context, R.color.black));
            }

            holder.textView.setText(types.get(position).getVal());

            // The highlight background applies only when a highlight position is set and it is not
            // also the disabled row; for example highlight 2 and disabled 2 leaves row 2 white
            // with gray text.
            if (highlightPosition != -1) {
                if (highlightPosition == position && (disabledPosition != position)) {
                    convertView.setBackgroundResource(highlightBackground);
                } else {
                    convertView.setBackgroundResource(R.color.white);
                }
            } else {
                convertView.setBackgroundResource(R.color.white);
            }

            // Runs after the selected colour, so a disabled row shows gray even when it is also
            // the selected row.
            if (disabledPosition != -1) {
                if (position == disabledPosition) {
                    holder.textView.setTextColor(UIUtils.getColor(context, R.color.text_gray));
                }
            }

            // Runs last, so in restricted lists it overrides the selection and disabled colors on
            // every row. The two labels are matched by exact text. A clickable text takes the
            // row's touch, so the item click listener fires only for rows whose text is not
            // clickable.
            if (restrictItems) {
                if (holder.textView.getText().toString().equals("由园林宝提供验苗服务") ||
                        holder.textView.getText().toString().equals("由买家亲自验苗")) {
                    holder.textView.setTextColor(UIUtils.getColor(context, R.color.text_gray));//设置灰色
                    holder.textView.setClickable(true);
                } else {
                    holder.textView.setTextColor(UIUtils.getColor(context, R.color.black));
                    holder.textView.setClickable(false);
                }
            }

            return convertView;
        }
    }

    /**
     * Header and footer views count in the positions passed to the item click listener, so with
     * one header the first item of types arrives as position 1.
     */
    public void addFooter(View v) {
        listView.addFooterView(v);
    }

    public void addHeader(View v) {
        listView.addHeaderView(v);
    }


    public class ItemHolder {
        private ImageView imageView;
        private TextView textView;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        listAdapter.notifyDataSetChanged();
    }

    public void setHighlightBackground(int highlightBackground) {
        this.highlightBackground = highlightBackground;
    }
}
