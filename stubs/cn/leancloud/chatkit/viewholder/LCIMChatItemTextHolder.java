// Stand-in for the app's ChatKit copy's cn.leancloud.chatkit.viewholder.LCIMChatItemTextHolder: a
// chat row showing a text message, whose links call the listener set with setOnCustomUrlSpan.
package cn.leancloud.chatkit.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.regex.Matcher;

import cn.leancloud.chatkit.interefaces.OnCustomUrlSpan;

public class LCIMChatItemTextHolder extends RecyclerView.ViewHolder {
    private static OnCustomUrlSpan onCustomUrlSpan;
    private final TextView contentView;

    public LCIMChatItemTextHolder(Context context, ViewGroup root) {
        super(new TextView(context));
        contentView = (TextView) itemView;
        contentView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.setPadding(24, 16, 24, 16);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void setOnCustomUrlSpan(OnCustomUrlSpan listener) {
        onCustomUrlSpan = listener;
    }

    public void bindData(Object message) {
        // Any message is shown as its String.valueOf text in this stub, whereas ChatKit's holder
        // casts the message to AVIMMessage and shows a text message's own text.
        SpannableString text = new SpannableString(String.valueOf(message));
        Matcher m = Patterns.WEB_URL.matcher(text);
        while (m.find()) {
            final String url = m.group();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onCustomUrlSpan != null) {
                        onCustomUrlSpan.callback(url);
                    }
                }
            }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentView.setText(text);
    }
}
