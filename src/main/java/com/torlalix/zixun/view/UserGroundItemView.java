/*
 * Shows one seller's flower ground or nursery as a list entry, with a picture, location, name and
 * contact, plus buttons to chat, call and open the address on a map. Construction inflates the
 * layout and binds the annotated views. A caller then fills the entry through one of the two
 * initGroupData overloads, which store the chat reference, the user and the ground in fields. The
 * click handlers read only those fields, so they do nothing useful until initGroupData has run.
 * Neither overload clears the ground the other stored, so a stored flower ground keeps priority
 * for calls and map navigation.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.leancloud.chatkit.event.ReferenceEvent;

import com.bumptech.glide.Glide;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.AddressMapActivity;
import com.torlalix.zixun.bean.Flower;
import com.torlalix.zixun.bean.FlowerGround;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.chat.ChatHelper;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户的花场/苗圃信息条目
 */

public class UserGroundItemView extends LinearLayout{

    /**
     * Product card attached to a chat opened from this entry, built by initGroupData from the
     * flower or nursery item.
     */
    private ReferenceEvent event;
    private User user;
    /**
     * onCall and onAddress use flowerGround when it is set and fall back to treeGround otherwise.
     */
    private FlowerGround flowerGround;
    private MiaoPuFactory treeGround;
    public Context context;
    private LayoutInflater inflater;
    private View view;
    @ViewInject(R.id.groundItem_groupPic)
    private ImageView groupPic;
    @ViewInject(R.id.groundItem_cityText)
    private TextView cityText;
    @ViewInject(R.id.groundItem_groupName)
    private TextView groupName;
    @ViewInject(R.id.groundItem_masterText)
    private TextView masterText;
    @ViewInject(R.id.groundItem_groupButton)
    private TextView groupButton;
    @ViewInject(R.id.groundItem_masterTitle)
    private TextView masterTitle;
    @ViewInject(R.id.groundItem_cityTitle)
    private TextView cityTitle;


    public UserGroundItemView(Context context) {
        this(context, null);
    }

    public UserGroundItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserGroundItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context){
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout root's own layout attributes are dropped and
        // addView gives it this LinearLayout's default parameters.
        view = inflater.inflate(R.layout.layout_user_ground_item, null);
        addView(view);
        // Injection must follow inflation because the annotated fields and @Event handlers are
        // looked up inside view; any earlier field access would see null.
        x.view().inject(UserGroundItemView.this, view);
    }

    /**
     * Requires a non-null flower, whose fields are read unconditionally. A null ground stores no
     * ground and leaves the text and picture as they were, while the chat button can still work if
     * a user is given.
     */
    public void initGroupData(FlowerGround ground, Flower flower, User user){
        event = new ReferenceEvent(flower.getFlistPic(), flower.getFl_name(),
                flower.getFl_spec(), "Flower", "http://mobi.shop.example/new/query/index.html#/f/" + flower.getObjectId());
        this.user = user;
        masterTitle.setText("花场联系人 · ");
        cityTitle.setText("花场位置 · ");
        if (ground!=null) {
            flowerGround = ground;
            cityText.setText(ground.getProvince()+ground.getCity());
            groupName.setText(ground.getgff_name());
            masterText.setText(ground.getgff_contacts());
            setHead(ground.getgff_ico());
        }
        // A red background marks flower entries; the nursery overload uses a green one.
        groupButton.setBackgroundResource(R.drawable.red_red_5);
    }

    /**
     * This is the nursery counterpart of the flower overload. miaoMu and its first photo must be
     * non-null, while ground may be null.
     */
    public void initGroupData(MiaoPuFactory ground, MiaoMu miaoMu, User user){
        event = new ReferenceEvent(miaoMu.getFirstPhoto().getUrl(), miaoMu.getMu_name(),
                miaoMu.getMuplantTypeItemText(), "MiaoMu", "http://mobi.shop.example/new/query/index.html#/t/" + miaoMu.objectId);
        this.user = user;
        masterTitle.setText("苗圃联系人 · ");
        cityTitle.setText("苗圃位置 · ");
        if (ground!=null) {
            treeGround = ground;
            cityText.setText(ground.getProvince()+ground.getCity());
            groupName.setText(ground.getGg_name());
            masterText.setText(ground.getGg_contacts());
            setHead(ground.getGg_ico());
        }
        groupButton.setBackgroundResource(R.drawable.green_green_rounded_5);
    }

    public void setOnGroudButton(OnClickListener listener){
        groupButton.setOnClickListener(listener);
    }

    public void setHead(String url){
        // Rounds all four corners by 5 dp, converted to pixels by DensityUtils, with no margin.
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(context,
                DensityUtils.dp2px(context,5.0F), 0, RoundedCornersTransformation.CornerType.ALL);
        Uri uri = Uri.parse(url);
        // A failed load shows default_error instead of leaving the picture empty.
        Glide.with(context).load(uri).error(R.mipmap.default_error).bitmapTransform(transformation).into(groupPic);
    }

    @Event(R.id.groundItem_Im)
    private void onIM(View v){
        // Ignores the tap without feedback when the login check fails or no user was passed to
        // initGroupData.
        if (!UserPrefs.checkLogin(context)||user==null) {
            return;
        }
        ChatHelper.startConversationWithReference(context, user.getObjectId(), user.getNickname(), event);
    }

    @Event(R.id.groundItem_phone)
    private void onCall(View v){
        // A ground is needed before login is checked, so entries without one ignore taps without
        // any login check.
        if (treeGround==null&&flowerGround==null) {
            return;
        }
        if (!UserPrefs.checkLogin(context)) {
            return;
        }
        // user may still be null here and is passed on as given.
        if (flowerGround!=null)
            Navigator.callUser(context, user, flowerGround.getCallnumber());
        else if (treeGround!=null)
            Navigator.callUser(context, user, treeGround.getCallnumber());
    }

    @Event(R.id.groundItem_address)
    private void onAddress(View v){
        // Both ground types go under the same "factory" key, so the map screen reads one extra
        // whichever type is stored.
        if (treeGround!=null||flowerGround!=null) {
            Bundle bundle = new Bundle();
            if (flowerGround!=null)
                bundle.putSerializable("factory", flowerGround);
            else if (treeGround!=null)
                bundle.putSerializable("factory", treeGround);
            Navigator.startActivityWithExtras(context, AddressMapActivity.class, bundle);
        }

    }

}
