/*
 * Shows MaterialGroup records as cards with a name, a location, a cover image, a horizontal strip
 * of pictures, tags, and edit, delete and share buttons. getView recycles rows through
 * MaterialGroupHolder, binds the group's data, then attaches all four click handlers again so each
 * one captures the group now at that position. Delete asks for confirmation and sends an HTTP
 * DELETE that carries the user's session token. When the reply passes checkError, it removes the
 * group from the list and refreshes. appendGroups and deletion change the list passed to the
 * constructor directly.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.joooonho.SelectableRoundedImageView;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.material.EditMateriaGroupActivity;
import com.torlalix.zixun.bean.MaterialGroup;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.DeleteDialog;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ShareLauncher;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.WebRouter;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class MaterialGroupAdapter extends BaseAdapter {
    Context context;
    /**
     * Held by reference, so additions and removals made here also change the caller's list object.
     */
    List<MaterialGroup> groups;

    public MaterialGroupAdapter(Context context, List<MaterialGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MaterialGroupHolder materialGroupHolder = null;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_materia_ground_item, null);
            materialGroupHolder = new MaterialGroupHolder(convertView);
            convertView.setTag(materialGroupHolder);
        } else {
            materialGroupHolder = (MaterialGroupHolder) convertView.getTag();
        }
        final MaterialGroup group = groups.get(position);
        // Listeners are set on every bind, not only at inflation, because otherwise a recycled row
        // would act on the group it showed before.
        bindViewHolder(materialGroupHolder, group);
        setDetailClickListener(convertView, group);
        setEditClickListener(materialGroupHolder.editorButton, group);
        setDeleteClickListener(materialGroupHolder.deleteButton, group);
        setShareClickListener(materialGroupHolder.shareButton, group);


        return convertView;
    }

    private void setShareClickListener(ImageView shareButton, final MaterialGroup group) {
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareLauncher.shareMaterialGroup(context, group);
            }
        });
    }

    /**
     * A new DeleteDialog is built on each tap. The confirm callback ignores its boolean argument,
     * so any call to delete removes the group.
     */
    private void setDeleteClickListener(ImageView deleteButton, final MaterialGroup group) {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DeleteDialog deleteDialog = new DeleteDialog(context);
                deleteDialog.setSureBackground(R.drawable.bule_bottom_right_rounded_5);
                deleteDialog.setTitle("是否将此资材店删除");
                deleteDialog.setDeleteListener(new DeleteDialog.DeleteListener() {
                    @Override
                    public void delete(boolean value) {
                        deleteGroup(group);
                        deleteDialog.dismissDialog();
                    }
                });
            }
        });
    }

    private void deleteGroup(final MaterialGroup group) {
        // The endpoint is the assets URL with the group's objectId as a path segment and the
        // current user's session token as a query parameter.
        String url = ApiUrls.getAssetsUrl() + "/" + group.getObjectId() + "?sessiontoken=" + User.getUser(context).getSessiontoken();
        // This dialog is dismissed in both the success callback and the error callback below.
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        HttpHelper.delete(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String data) {
                handleResult(data);
            }

            // Runs the base class's success handling first. It removes the group locally only when
            // checkError accepts the parsed reply, so a refusal from the server leaves the row in
            // place.
            public void handleResult(String json) {
                super.onSuccess(json);
                loadingDialog.dismissLoading();
                if (checkError(JsonUtil.parseObject(json))) {
                        // Removing by object rather than by index stays correct even if positions
                        // shifted between the tap and the reply.
                        groups.remove(group);
                        notifyDataSetChanged();

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network failure the list is left unchanged; only the toast and the dialog
                // dismissal happen.
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(MaterialGroupAdapter.this.context);
                loadingDialog.dismissLoading();
            }
        });
    }

    private void setEditClickListener(ImageView editorButton, final MaterialGroup group) {
        editorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("material", group);
                // Starts the edit screen for a result, passing the whole group serialized under
                // "material". A screen that handles the result has to match on this same request
                // code.
                Navigator.startActivityForResultWithExtras(context, EditMateriaGroupActivity.class, 10777, bundle);
            }
        });
    }

    /**
     * A tap anywhere on the row opens the detail page for the group's objectId.
     */
    private void setDetailClickListener(View convertView, final MaterialGroup group) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebRouter.openZcDetails(context, group.getObjectId());
            }
        });
    }

    private void bindViewHolder(MaterialGroupHolder materialGroupHolder, MaterialGroup group) {
        materialGroupHolder.nameText.setText(group.getName());
        materialGroupHolder.cityText.setText(group.getProvinceAndCity());
        materialGroupHolder.setPictures(group.getPics());
        // The tag flow is rebuilt from getTagList(5) on every bind, like the picture strip.
        materialGroupHolder.setTags(group.getTagList(5));

        // The cover is loaded with the source image cached on disk, and default_error is shown if
        // loading fails.
        Glide.with(context)
                .load(group.getCover())
                .error(R.mipmap.default_error)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(materialGroupHolder.shopPic);
    }


    /**
     * Adds all items first and then refreshes once, instead of refreshing once per item.
     */
    public void appendGroups(List<MaterialGroup> items) {
        for (MaterialGroup materialGroup : items) {
            addGroup(materialGroup);
        }
        notifyDataSetChanged();
    }

    private void addGroup(MaterialGroup materialGroup) {
        groups.add(materialGroup);
    }


    /**
     * Caches the row's views, looked up by id at inflation. setPictures and setTags replace their
     * adapters on every bind, so no state from a recycled row carries over.
     */
    public class MaterialGroupHolder {
        TextView nameText;
        TextView cityText;
        SelectableRoundedImageView shopPic;
        TagFlowLayout typeLayout;
        RecyclerView itemImageLayout;
        View itemImageLine;
        ImageView deleteButton;
        ImageView editorButton;
        ImageView shareButton;
        MaterialImageAdapter pictureAdapter;
        TagAdapter<String> tagAdapter;

        public MaterialGroupHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.materialGroup_nameText);
            cityText = (TextView) view.findViewById(R.id.materialGroup_cityText);
            shopPic = (SelectableRoundedImageView) view.findViewById(R.id.materialGroup_shopPic);
            typeLayout = (TagFlowLayout) view.findViewById(R.id.materialGroup_typeLayout);
            itemImageLayout = (RecyclerView) view.findViewById(R.id.materialGroup_itemImageLayout);
            itemImageLine = view.findViewById(R.id.materialGroup_itemImageLine);
            deleteButton = (ImageView) view.findViewById(R.id.materialGroup_deleteButton);
            editorButton = (ImageView) view.findViewById(R.id.materialGroup_editorButton);
            shareButton = (ImageView) view.findViewById(R.id.materialGroup_shareButton);
        }

        /**
         * A null or empty list hides the strip and its divider, but the image adapter is still
         * rebuilt and handed the list.
         */
        public void setPictures(List<String> pictures) {
            if (pictures == null || pictures.isEmpty()) {
                itemImageLine.setVisibility(View.GONE);
                itemImageLayout.setVisibility(View.GONE);
            } else {
                itemImageLine.setVisibility(View.VISIBLE);
                itemImageLayout.setVisibility(View.VISIBLE);
            }

            // A new horizontal layout manager and a new image adapter are created on each bind.
            // Nested scrolling is turned off for the strip inside the outer list.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            itemImageLayout.setNestedScrollingEnabled(false);
            itemImageLayout.setLayoutManager(linearLayoutManager);
            pictureAdapter = new MaterialImageAdapter(context);
            itemImageLayout.setAdapter(pictureAdapter);
            pictureAdapter.addPaths(pictures);
            // Called after the paths are loaded, turning off the add control so the strip only
            // displays images.
            pictureAdapter.disableAddButton();
        }

        public void setTags(List<String> tags) {
            // A raw TagAdapter, so items arrive as Object and are cast to String in getView.
            tagAdapter = new TagAdapter(tags) {
                @Override
                public View getView(FlowLayout parent, int position, Object item) {
                    return createTagView(parent, position, (String) item);
                }

                public View createTagView(FlowLayout parent, int position, String s) {
                    // Inflated against typeLayout with attachToRoot false, so the layout params
                    // come from the flow layout while the library adds the view itself.
                    TextView textView = (TextView) LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.view_small_acope_text, typeLayout, false);
                    textView.setText(s);
                    textView.setBackgroundResource(R.drawable.blue_while_12);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.blue_niagara));
                    return textView;
                }
            };
            typeLayout.setAdapter(tagAdapter);
        }
    }
}
