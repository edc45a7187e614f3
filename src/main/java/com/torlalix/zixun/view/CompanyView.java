/*
 * Builds a white horizontal row in code: a 60 dp round avatar, then a column with a single-line
 * name and up to two lines of introduction that fills the rest of the width. All data is read
 * once, at construction, from User.getUser, so the row does not change if the stored user changes
 * later.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.User;

/**
 * Header of the nursery preview: the signed-in seller's avatar, company name and introduction.
 */
public class CompanyView extends LinearLayout {

    public CompanyView(Context context) {
        super(context);
        init(context);
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        setPadding(dp(15), dp(15), dp(15), dp(15));
        // The view sets its own layout params so it can be added without any. A parent that passes
        // params when adding it replaces these.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The returned user is dereferenced without a check, so it must not be null.
        User user = User.getUser(context);

        CircleImageView avatar = new CircleImageView(context);
        // The placeholder shows at once and stays when the URL is empty. Glide replaces it on load
        // and puts it back on error.
        avatar.setImageResource(R.mipmap.default_company);
        if (!TextUtils.isEmpty(user.getUrl())) {
            // dontAnimate makes Glide show the loaded image without a transition.
            Glide.with(context).load(user.getUrl()).dontAnimate().error(R.mipmap.default_company).into(avatar);
        }
        addView(avatar, new LayoutParams(dp(60), dp(60)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        // Width 0 with weight 1 gives the text column all the width left after the avatar and the
        // 12 dp margin. The name and introduction ellipsize against that width.
        LayoutParams textsParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        textsParams.leftMargin = dp(12);
        addView(texts, textsParams);

        TextView nameText = new TextView(context);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nameText.setTextColor(ContextCompat.getColor(context, R.color.text_night_rider));
        nameText.setSingleLine(true);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(nameText);

        TextView introText = new TextView(context);
        introText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        introText.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
        introText.setMaxLines(2);
        introText.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(introText);

        nameText.setText(user.getCompany_name());
        introText.setText(user.getIntro());
    }
}
