/*
 * Fills a list with 20 identical recruitment rows, each holding two tag flows: job-type tags and
 * benefit tags, both taken from fixed string lists rather than any data source. getItem returns
 * the position itself. The tag adapters are built only once per holder, so a recycled row keeps
 * the tags it first received.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Arrays;
import java.util.List;

public class RecruitmentAdapter extends BaseAdapter {
    Context context;

    public RecruitmentAdapter(Context context) {
        this.context = context;
    }
    @Override
    public int getCount() {
        // The count is fixed at 20 no matter what data exists.
        return 20;
    }

    @Override
    public Object getItem(int position) {
        // Returns the Integer position itself, since no backing list exists.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecruitmentHolder recruitmentHolder=null;
        if (convertView==null){
            convertView=View.inflate(context, R.layout.layout_recruitment_item,null);
            recruitmentHolder=new RecruitmentHolder(convertView);
            convertView.setTag(recruitmentHolder);
        }else{
            recruitmentHolder=(RecruitmentHolder)convertView.getTag();
        }
        // Runs on every bind, but once a holder's adapters exist it ignores these calls.
        fillTags(recruitmentHolder);
        return convertView;
    }

    private void fillTags(RecruitmentHolder recruitmentHolder) {
        recruitmentHolder.setTypeTags(Arrays.asList("技术总监", "技术总监", "技术总监"));
        recruitmentHolder.setInfoTags(Arrays.asList("包吃", "包住", "周末双休", "年底双新"));
    }


    /**
     * Keeps the two flow layouts and their adapters. Each adapter is created lazily, the first
     * time its setter is called.
     */
    public class RecruitmentHolder {
        TagFlowLayout typeLayout;
        TagFlowLayout infoLayout;
        TagAdapter<String> typeAdapter;
        TagAdapter<String> infoAdapter;

        public RecruitmentHolder(View view) {
            typeLayout = (TagFlowLayout) view.findViewById(R.id.recruitmentItem_typeLayout);
            infoLayout = (TagFlowLayout) view.findViewById(R.id.recruitmentItem_infoLayout);
        }

        public void setInfoTags(List<String> tags) {
            // Because of the null check, only the first list passed to this holder is shown and
            // later lists are ignored. This gives the right output here only because every row
            // uses the same tags.
            if (infoAdapter == null) {
                infoAdapter = new TagAdapter(tags) {
                    @Override
                    public View getView(FlowLayout parent, int position, Object item) {
                        return createTagView(parent, position, (String) item);
                    }

                    public View createTagView(FlowLayout parent, int position, String s) {
                        TextView textView = (TextView) LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.view_small_reruitiment_info_text, infoLayout, false);
                        textView.setText(s);
                        textView.setBackgroundResource(R.drawable.gray_e2_gray_e2_3);
                        textView.setTextColor(ContextCompat.getColor(context,R.color.default_text_show));
                        return textView;
                    }
                };
                infoLayout.setAdapter(infoAdapter);
            }
        }

        public void setTypeTags(List<String> tags) {
            // Same one-time setup as setInfoTags: later calls with different tags change nothing.
            if (typeAdapter == null) {
                typeAdapter = new TagAdapter(tags) {
                    @Override
                    public View getView(FlowLayout parent, int position, Object item) {
                        return createTagView(parent, position, (String) item);
                    }

                    public View createTagView(FlowLayout parent, int position, String s) {
                        TextView textView = (TextView) LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.view_small_reruitiment_type_text, typeLayout, false);
                        textView.setText(s);
                        // Type tags differ from info tags only in layout, background and text
                        // colour: blue styling here, gray for the info tags.
                        textView.setBackgroundResource(R.drawable.blue_4e_while_12);
                        textView.setTextColor(ContextCompat.getColor(context,R.color.fountain_blue));
                        return textView;
                    }
                };
                typeLayout.setAdapter(typeAdapter);
            }
        }
    }
}
