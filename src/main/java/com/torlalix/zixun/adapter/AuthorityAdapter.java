/*
 * Lists Authority entries in a swipe-menu RecyclerView, using each entry's type as the row's view
 * type. Type 0 inflates adapter_authority and any other type inflates the invitor layout. Both
 * layouts are wrapped in the same NameHolder, which looks up a name view and an avatar view.
 * Binding fills the name, adding an owner suffix for type 2, and loads the photo. Tapping any row
 * opens PersonAuthority.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.PersonAuthority;
import com.torlalix.zixun.bean.Authority;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.CircleImageView;

import java.util.ArrayList;

public class AuthorityAdapter extends SwipeMenuAdapter {

    /**
     * The adapter reads this caller-supplied list directly, so whoever changes it must notify the
     * adapter.
     */
    public ArrayList<Authority> authorities;
    private Context context;

    private SparseBooleanArray selectionStates = new SparseBooleanArray();


    public AuthorityAdapter(ArrayList<Authority> authorities, Context context) {
        this.authorities = authorities;
        this.context = context;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // Only view type 0 gets the plain layout. Types 1, 2 or any other value get the invitor
        // layout.
        if (viewType == 0) {
            return LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_authority, parent, false);
        } else {
            return LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_authority_invitor, parent, false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is taken straight from Authority.getType(), which drives both the layout
        // choice and the owner label.
        return authorities.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView,
                                                            int viewType) {
        // Both layouts share one holder, so each must contain authority_invitor_name and
        // authority_invitor_img. Otherwise the lookups return null and binding fails on setText.
        return new NameHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        bindAuthority(holder, position);
    }

    private void bindAuthority(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof NameHolder) {

            NameHolder nameHolder = (NameHolder) holder;

            Authority authority = authorities.get(position);

            // Type 2 entries show their name followed by the owner label in parentheses. Every
            // other type shows the bare name.
            if (authority.getType() == 2) {
                nameHolder.nameView.setText(authority.getName() + "(企业拥有者)");
            } else {
                nameHolder.nameView.setText(authority.getName());
            }

            // Loads the authority's photo into the circular avatar view.
            UIUtils.loadUrl(context, authority.getPhoto(), null, nameHolder.avatarView, 0);


        }
    }

    @Override
    public int getItemCount() {
        return authorities.size();
    }

    public class NameHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView;
        CircleImageView avatarView;

        public NameHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.authority_invitor_name);
            avatarView = (CircleImageView) itemView.findViewById(R.id.authority_invitor_img);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Every row opens the same PersonAuthority screen with no extras, whichever entry was
            // tapped.
            Navigator.startActivity(context, PersonAuthority.class);
        }
    }

}
