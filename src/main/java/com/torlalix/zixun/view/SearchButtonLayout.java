/*
 * Search toolbar row inflated from layout_search_button, whose buttons launch the screening, sort
 * and quick-add screens. xUtils injection binds the views and the annotated click handlers after
 * inflation. The view tag chooses the flower or tree variant for both the background image and the
 * add target. Callers supply the current sort string and filter JsonWrapper through setSort and
 * setWhere. These values are packed into Bundle extras only when the user taps, so whatever was
 * set last is what gets sent.
 */
package com.torlalix.zixun.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.SearchScreeningActivity;
import com.torlalix.zixun.activity.SearchSortActivity;
import com.torlalix.zixun.activity.flower.QuickAddFlowerActivity;
import com.torlalix.zixun.activity.tree.QuickAddTreeActivity;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.fragment.SearchDataFragment;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.intereface.DebouncedClickListener;
import com.torlalix.zixun.sunysan.event.JsonWrapper;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchButtonLayout extends LinearLayout {
    private Context context;
    private View view;
    private LayoutInflater inflater;
    private SearchDataFragment fragment;
    @ViewInject(R.id.searchButton_buttonBackground)
    private ImageView buttonBackground;

    public SearchButtonLayout(Context context) {
        this(context, null);
    }

    public SearchButtonLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchButtonLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @ViewInject(R.id.searchButton_selectButtn)
    private View selectButtn;

    /**
     * Order matters: the view must be added and injected before setOnSelect and setBackground,
     * because both use injected fields that stay null until x.view().inject runs.
     */
    private void init(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.layout_search_button, null);
        addView(view);
        x.view().inject(SearchButtonLayout.this, view);

        sort = "";
        where = null;

        setOnSelect();
        setBackground();
    }

    private void setOnSelect() {
        selectButtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View v) {
                Bundle bundle = new Bundle();
                // A null filter is sent as an empty string. The tag goes through String.valueOf,
                // so a null tag is sent as the text "null".
                bundle.putString("where", where == null ? "" : where.toString());
                bundle.putString("tap", String.valueOf(getTag()));
                Navigator.startActivityWithExtras(context, SearchScreeningActivity.class, bundle);
            }
        });
    }

    private void setBackground() {
        // The tag is cast to String: "flower" picks the flower image, and any other tag gets the
        // tree image.
        switch ((String) getTag()) {
            case "flower":
                buttonBackground.setImageResource(R.drawable.search_flower_button);
                break;
            default:
                buttonBackground.setImageResource(R.drawable.search_tree_button);
        }
    }

    /**
     * Stores the fragment whose selectedButtonId getNowTypeId reports; until this is called that
     * method returns 0.
     */
    public void init(SearchDataFragment fragment) {
        this.fragment = fragment;
    }

    private String sort = "";
    @Event(R.id.searchButton_sortButtn)
    private void onSort(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("sort", sort);
        Navigator.startActivityWithExtras(context, SearchSortActivity.class, bundle);
    }

    @Event(R.id.searchButton_addButtn)
    private void onAdd(View v) {
        // Does nothing when checkLogin returns false. A flower tag opens its quick-add screen with
        // request code 722. Any other tag opens the tree screen with request code 701 and a new
        // MiaoMu whose status is preset to 100. The two request codes keep the results apart.
        if (UserPrefs.checkLogin(context)) {
            switch ((String) getTag()) {
                case "flower":
                    Navigator.startActivityForResult(context, QuickAddFlowerActivity.class, 722);
                    break;
                default:
                    MiaoMu miaomu = new MiaoMu();
                    miaomu.status = 100;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("miaomu", miaomu);
                    Navigator.startActivityForResultWithExtras(context, QuickAddTreeActivity.class, 701, bundle);
            }
        }
    }

    private int getNowTypeId() {
        return fragment == null ? 0 : fragment.selectedButtonId;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }


    private JsonWrapper where;

    public void setWhere(JsonWrapper where) {
        this.where = where;
    }
}
