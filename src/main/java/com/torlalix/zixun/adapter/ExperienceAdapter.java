/*
 * A base for list adapters that show ExperienceEvent rows. Each row shows the event's name,
 * position and time text. Rows are inflated once and then recycled through a view holder kept in
 * the view's tag. Subclasses fill and change the shared items list and call notifyDataSetChanged.
 * Taps are passed to an optional ItemClickListener.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.event.ExperienceEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class ExperienceAdapter extends BaseAdapter {

    /**
     * Package-private so subclasses in this package can change it directly; getCount and getView
     * read it on each rebind.
     */
    List<ExperienceEvent> items = new ArrayList<>();
    Context context;

    public interface ItemClickListener {
        void onItemClick(ExperienceEvent item);
    }

    /**
     * Can stay null; taps are then ignored.
     */
    ItemClickListener itemClickListener;

    public ExperienceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it moves to another event when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExperienceViewHolder viewHolder = null;
        // A new view is inflated only when there is nothing to recycle. A recycled view already
        // carries its ExperienceViewHolder in its tag, so findViewById is not repeated.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_experience_item, null);
            viewHolder = new ExperienceViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ExperienceViewHolder) convertView.getTag();
        }

        final ExperienceEvent experienceEvent = items.get(position);

        viewHolder.nameText.setText(experienceEvent.getName());
        viewHolder.positionText.setText(experienceEvent.getPosition());
        viewHolder.timeText.setText(experienceEvent.getTimeText());
        // A new listener is set on each bind, so a recycled row reports the event at the position
        // it now shows. itemClickListener is read at tap time, so a listener set after binding
        // still applies.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(experienceEvent);
                }
            }
        });
        return convertView;
    }

    public class ExperienceViewHolder {
        TextView positionText;
        TextView nameText;
        TextView timeText;

        public ExperienceViewHolder(View view) {
            positionText = (TextView) view.findViewById(R.id.experienceItem_positionText);
            nameText = (TextView) view.findViewById(R.id.experienceItem_nameText);
            timeText = (TextView) view.findViewById(R.id.experienceItem_timeText);
        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
