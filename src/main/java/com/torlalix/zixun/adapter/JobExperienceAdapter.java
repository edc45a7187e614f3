/*
 * Holds job experience entries for a list and keeps the view in step with them. Each change to the
 * list (add, bulk add, update, remove) calls notifyDataSetChanged so the ListView rebinds.
 * toJsonArray serialises the current entries in list order.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;

import com.torlalix.zixun.bean.event.ExperienceEvent;
import com.torlalix.zixun.bean.event.JobExperienceEvent;
import com.torlalix.zixun.helper.JsonUtil;

import java.util.List;

import org.json.JSONArray;

public class JobExperienceAdapter extends ExperienceAdapter {


    public JobExperienceAdapter(Context context) {
        super(context);
    }

    public void addItem(ExperienceEvent experienceEvent) {
        // The cast throws ClassCastException for any ExperienceEvent that is not a
        // JobExperienceEvent. The same holds in updateItem and removeItem.
        JobExperienceEvent jobExperienceEvent = (JobExperienceEvent) experienceEvent;
        items.add(jobExperienceEvent);
        notifyDataSetChanged();
    }

    public void updateItem(ExperienceEvent experienceEvent) {
        JobExperienceEvent event = (JobExperienceEvent) experienceEvent;
        for (int i = 0; i < items.size(); i++) {
            ExperienceEvent originExperienceEvent = items.get(i);

            // Matching uses ExperienceEvent.equals rather than identity. The loop stops at the
            // first match; with no match the list is left unchanged but still rebinds.
            if (originExperienceEvent.equals(event)) {
                items.add(i, event);
                items.remove(originExperienceEvent);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void removeItem(ExperienceEvent experienceEvent) {
        JobExperienceEvent event = (JobExperienceEvent) experienceEvent;
        for (int i = 0; i < items.size(); i++) {
            ExperienceEvent originExperienceEvent = items.get(i);

            if (originExperienceEvent.equals(event)) {
                // remove(Object) deletes the first element equal to event, which is the one just
                // found at index i.
                items.remove(originExperienceEvent);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public JSONArray toJsonArray() {
        JSONArray res = new JSONArray();
        for (ExperienceEvent event : items) {
            // Each entry is written with the keys company, title and work_at, and
            // JsonUtil.addObject appends it to the array.
            JsonUtil.addObject(res, event.toJson("company", "title", "work_at"));
        }
        return res;
    }

    /**
     * Appends to any existing entries and does not replace them; duplicates are kept. A null list
     * throws on iteration.
     */
    public void addItems(List<JobExperienceEvent> works) {

        for (JobExperienceEvent event : works) {
            items.add(event);
        }
        notifyDataSetChanged();
    }

}
