/*
 * Implements a collapsible drop-down header: a ListView shows either one row (the current choice,
 * with a down icon) or every option (with an up icon, the chosen row highlighted and an add icon
 * on the last row), over a background view that fades in when expanded and out when collapsed.
 * mydata holds all options and datas holds the rows the adapter draws, so each state change
 * rewrites datas and then calls notifyDataSetChanged. Row taps go through OnClickView, which
 * expands, or records the choice and collapses, then reports the tapped text to HeadViewListener.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.utils.UIUtils;

import java.util.ArrayList;

public class HeadView extends LinearLayout {
    /**
     * Rows the adapter draws: one entry while collapsed, or a copy of every mydata entry while
     * expanded; TextAdapter reads this list directly, and getDatas returns the live list.
     */
    private ArrayList<String> datas = new ArrayList<>();
    private Context context;
    private TextAdapter adapter;
    private Animation inanamtion, outanamtion;
    private ListView lv;
    private View bg;
    /**
     * Full option list, held by reference, so the caller's list and this view share every change;
     * lastSeletItem indexes into it.
     */
    private ArrayList<String> mydata = new ArrayList<>();
    HeadViewListener headViewListener;
    PreViewListener preViewListener;

    public ArrayList<String> getDatas() {
        return datas;
    }

    public void setMydata(ArrayList<String> mydata) {
        this.mydata = mydata;
    }

    public void setHeadViewListener(HeadViewListener headViewListener) {
        this.headViewListener = headViewListener;
    }

    public HeadView(Context context, ArrayList<String> mydata) {
        super(context);
        this.context = context;
        this.mydata = mydata;
        // Appends the add entry to the caller's own list object, so the caller sees it too; the
        // three-argument constructor leaves the list unchanged.
        this.mydata.add("添加新苗圃场");
        inintView();
    }

    public void setPreViewListener(PreViewListener preViewListener) {
        this.preViewListener = preViewListener;
    }

    public HeadView(Context context, ArrayList<String> mydata, boolean flag) {
        super(context);
        this.context = context;
        this.mydata = mydata;
        this.flag = flag;
        inintView();
    }

    /**
     * The XML constructors keep the empty initial mydata, so the view starts with no rows until
     * setNewData supplies a list.
     */
    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inintView();
    }

    public HeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inintView();
    }

    public ListView getLv() {
        return lv;
    }

    /**
     * 为 true 时图标改为固定尺寸，且不显示添加图标。
     */
    private boolean flag = false;

    private void inintView() {
        inanamtion = AnimationUtils.loadAnimation(context, R.anim.anim_from_top_in);
        outanamtion = AnimationUtils.loadAnimation(context, R.anim.anim_out_from_top_out);
        View view = View.inflate(context, R.layout.layout_recycleview_headview, null);
        // Seeds the collapsed state with index 0, matching lastSeletItem's initial value of 0; an
        // empty list leaves the ListView with no rows.
        if (mydata.size() > 0) {
            datas.add(mydata.get(0));
        }
        bg = view.findViewById(R.id.recycleview_headview_view);
        lv = (ListView) view.findViewById(R.id.recycleview_headview_lv);
        adapter = new TextAdapter();
        lv.setAdapter(adapter);
        // Tapping the background while expanded collapses the list back to the recorded choice and
        // fades the background out.
        bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                takeUpView();
                dissmissAnima(bg);
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnClickView(position);
            }
        });
        addView(view);
    }

    /***
     * 选中点击item执行的事件
     */

    public void OnClickView(int position) {
        // Example with mydata [A, B, add]: collapsed datas is [A], and tapping it expands to all
        // three rows; tapping B then sets lastSeletItem to 1 and collapses to [B]; tapping add
        // afterwards keeps lastSeletItem at 1 and collapses to [B] again.
        if (datas.size() > 1) {
            // The add entry is never recorded as the choice, so collapsing after tapping it still
            // shows the earlier choice.
            if (!mydata.get(position).equals("添加新苗圃场")) {
                lastSeletItem = position;
            }
            takeUpView();
        } else {
            unfold();
        }

        // The listener fires in both states; while collapsed the only row is position 0, so it
        // receives mydata.get(0).
        if (headViewListener != null) {
            headViewListener.OnClick(mydata.get(position));
        }

    }

    /**
     * Clears datas and refills it with every option; getView then shows the background for the
     * expanded rows.
     */
    private void unfold() {
        datas.removeAll(datas);
        datas.addAll(mydata);
        adapter.notifyDataSetChanged();
    }

    /**
     * Requires lastSeletItem to be a valid index into mydata, otherwise get throws
     * IndexOutOfBoundsException; this happens, for example, when mydata is empty.
     */
    public void takeUpView() {
        String string = mydata.get(lastSeletItem);
        datas.removeAll(datas);
        datas.add(string);

        dissmissAnima(bg);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fades the background out and redraws the rows without changing datas, so the current
     * expanded or collapsed state stays as it is.
     */
    public void upView() {
        dissmissAnima(bg);
        adapter.notifyDataSetChanged();
    }

    private int lastSeletItem = 0;

    public int getLastSeletItem() {
        return lastSeletItem;
    }

    /**
     * outanamtion is one shared Animation with one listener, so the view passed in the latest call
     * is the one set to GONE when the fade ends.
     */
    public void dissmissAnima(final View view) {
        view.startAnimation(outanamtion);
        outanamtion.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Makes the view visible when the animation starts, so the fade-in can be seen; getView calls
     * this on every expanded row bind, so the animation restarts for each row drawn.
     */
    public void showAnima(final View view) {
        view.startAnimation(inanamtion);
        inanamtion.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }


            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public interface HeadViewListener {
        public void OnClick(String string);
    }

    public interface PreViewListener {
        public void OnClick(boolean isFlag);
    }

    /**
     * Adapts datas to rows and uses the position as the item id.
     */
    public class TextAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextHolder holder;
            // Inflates and tags a holder only for a new row; a recycled row reuses its holder, so
            // every visibility and listener below is set again on each bind.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_headview_item, null);
                holder = new TextHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TextHolder) convertView.getTag();
            }

            holder.text.setText(datas.get(position));
            Log.e("", "是否正确 flag =" + flag);
            // When flag is set, each bind gives the icon new 50dp square params, aligned to the
            // right and centred vertically.
            if (flag) {
                int iconSize = DensityUtils.dp2px(context, 50.0F);
                RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(iconSize, iconSize);
                para.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                para.addRule(RelativeLayout.CENTER_VERTICAL);
                holder.icon.setLayoutParams(para);
            }

            // Expanded state: up icon on the first row only, preview hidden, background shown, and
            // the recorded choice highlighted.
            if (datas.size() > 1) {
                if (position == 0) {
                    holder.icon.setImageResource(R.drawable.up);
                    holder.icon.setVisibility(VISIBLE);
                } else {
                    holder.icon.setVisibility(GONE);
                }

                // The add icon goes only on the last row, which is where the first constructor
                // appends the add entry.
                if (position == datas.size() - 1 && !flag) {
                    holder.addIcon.setVisibility(VISIBLE);
                } else {
                    holder.addIcon.setVisibility(GONE);
                }
                holder.preview.setVisibility(GONE);
                showAnima(bg);
                if (lastSeletItem == position) {
                    holder.rel.setBackgroundColor(UIUtils.getColor(context, R.color.lv_item_press));
                } else {
                    holder.rel.setBackgroundColor(UIUtils.getColor(context, R.color.white));
                }
                // In the expanded state, the icon on the first row collapses the list, just as a
                // background tap does.
                holder.icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takeUpView();
                        dissmissAnima(bg);
                    }
                });
            } else {
                // Collapsed state: a down icon that expands the list when tapped, the background
                // faded out, and a plain white row; preview visibility is not set here.
                holder.icon.setImageResource(R.drawable.down);
                holder.icon.setVisibility(VISIBLE);
                holder.addIcon.setVisibility(GONE);
                dissmissAnima(bg);
                holder.icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unfold();
                    }
                });
                holder.rel.setBackgroundColor(UIUtils.getColor(context, R.color.white));
            }
            // The preview listener always reports true.
            holder.preview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (preViewListener != null) {
                        preViewListener.OnClick(true);
                    }
                }
            });
            return convertView;
        }
    }


    /**
     * Caches the row's child views once per inflated row, so recycled rows skip findViewById.
     */
    public class TextHolder {
        public ImageView icon;
        public TextView text;
        public TextView preview;
        public RelativeLayout rel;
        private ImageView addIcon;

        public TextHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.headview_item_icon);
            text = (TextView) view.findViewById(R.id.headview_item_tv);
            preview = (TextView) view.findViewById(R.id.headview_item_preview);
            rel = (RelativeLayout) view.findViewById(R.id.headview_item_rel);
            addIcon = (ImageView) view.findViewById(R.id.headview_item_add);
        }
    }

    /***
     * 添加新数据
     */
    public void setNewData(ArrayList<String> data) {
        // Clears the previous list object, which a caller may still hold, before adopting data,
        // and does not append the add entry; data must have an index 0, because takeUpView reads
        // mydata.get(0).
        lastSeletItem = 0;
        mydata.clear();
        mydata = data;
        takeUpView();
        dissmissAnima(bg);
        adapter.notifyDataSetChanged();

    }

    /**
     * 直接设置title
     */
    public void setHeadTitle(int position) {
        // Shows mydata[position] collapsed but leaves lastSeletItem unchanged, so a later
        // takeUpView goes back to the recorded choice.
        String data = this.mydata.get(position);
        datas.removeAll(datas);
        datas.add(data);
        adapter.notifyDataSetChanged();
    }

}
