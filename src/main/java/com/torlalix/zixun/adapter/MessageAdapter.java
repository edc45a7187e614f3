/*
 * Lists MessageCenter entries with a title, a relative time, the message body and a rounded icon.
 * Tapping a row opens the full message screen with that entry. The backing list is the caller's
 * own: appendMessages grows it and clearMessages empties it, and each refreshes afterwards.
 * getLastMessage returns the tail entry, or null.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.message.MessageContentAcivity;
import com.torlalix.zixun.bean.MessageCenter;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.Navigator;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MessageAdapter extends BaseAdapter {
    Context context;
    List<MessageCenter> messages;

    public MessageAdapter(Context context, List<MessageCenter> messages) {
        this.context = context;
        this.messages = messages;
    }

    /**
     * Adds every item before a single refresh.
     */
    public void appendMessages(List<MessageCenter> items) {
        for (MessageCenter messageCenter : items) {
            messages.add(messageCenter);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    /**
     * Any exception is swallowed and gives null. This covers an empty list, where index -1 is
     * requested.
     */
    public MessageCenter getLastMessage() {
        MessageCenter lastMessage = null;
        try {
            lastMessage = messages.get(messages.size() - 1);
        } catch (Exception e) {
        }
        return lastMessage;
    }


    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_message_item, null);
            holder = new MessageHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageHolder) convertView.getTag();
        }
        final MessageCenter message = messages.get(position);
        bindViewHolder(holder, message);
        // Set again on each bind so a recycled row opens the message it now shows.
        setItemClickListener(convertView, message);
        return convertView;
    }

    private void setItemClickListener(View convertView, final MessageCenter message) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("Message", message);
                Navigator.startActivityWithExtras(context, MessageContentAcivity.class, bundle);
            }
        });
    }

    private void bindViewHolder(MessageHolder holder, MessageCenter message) {
        holder.titleText.setText(message.getTitle());
        holder.timeText.setText(message.getFromnow());
        holder.messageText.setText(message.getMessage());
        // The corner radius is 3dp converted to pixels for the current screen, with zero margin,
        // applied to all four corners.
        RoundedCornersTransformation roundedTransformation
                = new RoundedCornersTransformation(context,
                DensityUtils.dpToPx(context, 3), 0, RoundedCornersTransformation.CornerType.ALL);
        // The raw icon string is parsed into a Uri. If the load fails, default_error is shown and
        // the source image is cached on disk.
        Uri uri=Uri.parse(message.getIcon());
        Glide.with(context)
                .load(uri)
                .error(R.mipmap.default_error)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .bitmapTransform(roundedTransformation)
                .into(holder.picView);

    }

    public void clearMessages() {
        // Calling removeAll with the list itself empties it in place, so the caller's list object
        // is emptied too.
        messages.removeAll(messages);
        notifyDataSetChanged();
    }

    /**
     * Holds the four row views, looked up by id once when the row is inflated.
     */
    public class MessageHolder {
        ImageView picView;
        TextView titleText;
        TextView timeText;
        TextView messageText;

        public MessageHolder(View view) {
            picView = (ImageView) view.findViewById(R.id.messageItem_picView);
            titleText = (TextView) view.findViewById(R.id.messageItem_title);
            timeText = (TextView) view.findViewById(R.id.messageItem_time);
            messageText = (TextView) view.findViewById(R.id.messageItem_message);
        }
    }
}
