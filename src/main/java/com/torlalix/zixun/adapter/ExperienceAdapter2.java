/*
 * Wraps the parent experience adapter for school entries: add, update and remove change the
 * inherited item list and then refresh the list view, while toJsonArray serialises every item with
 * school, subject and study_at keys. Each mutator casts its argument to SchoolExperienceEvent, so
 * any other ExperienceEvent subtype fails with ClassCastException.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;

import com.torlalix.zixun.bean.event.ExperienceEvent;
import com.torlalix.zixun.bean.event.SchoolExperienceEvent;
import com.torlalix.zixun.helper.JsonUtil;

import java.util.List;

import org.json.JSONArray;

public class ExperienceAdapter2 extends ExperienceAdapter {

    public ExperienceAdapter2(Context context) {
        super(context);
    }

    public void addEvent(ExperienceEvent event) {
        SchoolExperienceEvent schoolEvent = (SchoolExperienceEvent) event;
        items.add(schoolEvent);
        notifyDataSetChanged();
    }

    /**
     * Matches with equals rather than identity, inserts the given event at the first matching
     * index, then calls List.remove(Object) on the matched item and stops; with no match the list
     * is unchanged but still refreshed.
     */
    public void updateEvent(ExperienceEvent event) {
        SchoolExperienceEvent schoolEvent = (SchoolExperienceEvent) event;
        for(int i = 0; i < items.size(); i++) {
            ExperienceEvent item = items.get(i);
            if(item.equals(schoolEvent)) {
                items.add(i, schoolEvent);
                items.remove(item);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void removeEvent(ExperienceEvent event) {
        SchoolExperienceEvent schoolEvent = (SchoolExperienceEvent) event;
        for(int i = 0; i < items.size(); i++) {
            ExperienceEvent item = items.get(i);
            if(item.equals(schoolEvent)) {
                items.remove(item);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        for (ExperienceEvent experienceEvent : items) {
            JsonUtil.addObject(array, experienceEvent.toJson("school", "subject", "study_at"));
        }
        return array;
    }

    /**
     * Appends all entries in order, duplicates included, and refreshes only once at the end rather
     * than once per item.
     */
    public void addEvents(List<SchoolExperienceEvent> list) {
        for (SchoolExperienceEvent event : list) {
            items.add(event);
        }
        notifyDataSetChanged();
    }
}
