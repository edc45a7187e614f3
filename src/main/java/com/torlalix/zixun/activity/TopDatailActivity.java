/*
 * Shows one pinned item passed in the serializable "head" extra: its title, its publish date, its
 * HTML content rendered as styled text and its cover image. The preview header is reused with a
 * gray share icon, the favorite icon hidden and the back icon replaced. Only the back icon closes
 * the screen.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.Head;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.utils.UIUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 置顶详情
 */
public class TopDatailActivity extends BaseActivity {
    /**标题*/
    @ViewInject(R.id.top_detail_title)
    private TextView titleText;
    /**时间*/
    @ViewInject(R.id.top_detail_time)
    private TextView timeText;
    /**内容*/
    @ViewInject(R.id.top_detail_content)
    private TextView contentText;
    /**分享*/
    @ViewInject(R.id.preview_miao_shared)
    private ImageView sharedImage;
    /**收藏*/
    @ViewInject(R.id.preview_miao_head_favor)
    private ImageView favorImage;
    /**关闭*/
    @ViewInject(R.id.preview_miao_back)
    private ImageView backImage;
    /**封面*/
    @ViewInject(R.id.top_detail_img)
    private ImageView coverImage;

    /**置顶*/
    private Head head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_detail);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);

        initViews();
    }

    private void initViews() {
        sharedImage.setImageResource(R.drawable.grayshared);
        favorImage.setVisibility(View.GONE);
        backImage.setImageResource(R.drawable.delete);

        Bundle bundle = getIntent().getExtras();
        head = (Head) bundle.getSerializable("head");

        // Without an item there is nothing to show, so the screen closes before any view is
        // filled.
        if (head==null) {
            finish();
            return;
        }

        titleText.setText(head.getTitle());
        timeText.setText(head.getPubDate());
        // Html.fromHtml turns the markup in the content into styled text, so raw tags are not
        // shown.
        contentText.setText(Html.fromHtml(head.getContent()));

        // The cover is loaded from the item's URL into coverImage.
        UIUtils.loadUrl(context,head.getCover(),coverImage);
    }

    @Event({R.id.preview_miao_back})
    private void OnClick(View view){
        switch (view.getId()){
            case R.id.preview_miao_back:
                finish();
                break;
        }
    }
}
