/*
 * Backs a list of Authority entries, where each row shows the entry's name, a toggle styled by the
 * viewMode given at construction, and a divider under every row except the last. Rows are recycled
 * through an AuthorityHolder stored as the view's tag, so getView must set every property it
 * touches on each call, or a reused view keeps values from the row it showed before.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.Authority;
import com.torlalix.zixun.utils.UIUtils;

import java.util.ArrayList;

public class AuthorityAdapter2 extends BaseAdapter {
    private Context context;
    private ArrayList<Authority> authorities;
    /**
     * Filled by getView: in view modes 1 to 3 each drawn position is stored as true and then read
     * back, so every row rendered in those modes shows a checked toggle.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();
    /**
     * Picks the toggle background: modes 1 and 2 use one drawable for every row, and mode 3 uses
     * one drawable for position 1 and another for all other rows. Any other value leaves the
     * checked state and background as the recycled view had them.
     */
    private int viewMode;


    public AuthorityAdapter2(Context context, ArrayList<Authority> authorities, int viewMode) {
        this.context = context;
        this.authorities = authorities;
        this.viewMode = viewMode;
    }

    @Override
    public int getCount() {
        return authorities.size();
    }

    @Override
    public Object getItem(int position) {
        return authorities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        AuthorityHolder holder = null;
        if (convertView == null) {
            view = View.inflate(context, R.layout.adapter_authority, null);
            holder = new AuthorityHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (AuthorityHolder) view.getTag();
        }
        Authority authority = authorities.get(position);
        holder.nameText.setText(authority.getName());
        if (viewMode == 1) {
            checkedStates.put(position, true);
            holder.checkBox.setChecked(checkedStates.get(position, false));
            holder.checkBox.setBackgroundDrawable(UIUtils.getDrawable(context, R.drawable.opengreen40));
        } else if (viewMode == 2) {
            checkedStates.put(position, true);
            holder.checkBox.setChecked(checkedStates.get(position, false));
            holder.checkBox.setBackgroundDrawable(UIUtils.getDrawable(context, R.drawable.origintogglebtn40));
        } else if (viewMode == 3) {
            checkedStates.put(position, true);
            holder.checkBox.setChecked(checkedStates.get(position, false));
            if (position == 1) {
                holder.checkBox.setBackgroundDrawable(UIUtils.getDrawable(context, R.drawable.deeptoggle40));
            } else {
                holder.checkBox.setBackgroundDrawable(UIUtils.getDrawable(context, R.drawable.graytoggle));
            }
        }
        // The toggle only displays state; taps on it do not change it.
        holder.checkBox.setClickable(false);
        // Only the last row hides its divider. The else branch is needed because a view recycled
        // from the last row comes back with the divider hidden.
        if (authorities.size() - 1 == position) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        return view;
    }


    public class AuthorityHolder {
        TextView nameText;
        ToggleButton checkBox;
        View bottomLine;

        public AuthorityHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.authority_text);
            checkBox = (ToggleButton) view.findViewById(R.id.authority_check_btn);
            bottomLine = view.findViewById(R.id.authority_bottom_line);
        }
    }
}
