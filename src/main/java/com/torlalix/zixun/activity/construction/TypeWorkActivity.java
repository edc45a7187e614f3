/*
 * Lets the user toggle work types, fetched from the server, on and off inside the TypeWorkEvent
 * handed over in the intent. The list arrives from getWorkTypeUrl as a "worktype" string array and
 * is shown in a grid; every cell reads and toggles the same typeWorkEvent. The confirm control
 * posts that event through HermesEventBus and closes, for subscribers such as
 * ConstructionActivity.setTypeWork; leaving with the back button posts nothing.
 */
package com.torlalix.zixun.activity.construction;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.bean.event.TypeWorkEvent;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.view.HeaderAndFooterGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class TypeWorkActivity extends BaseActivity {
    @ViewInject(R.id.title_titleName)private TextView titleText;
    @ViewInject(R.id.typeWord_dataGrid)private HeaderAndFooterGridView dataGrid;

    /**
     * Selection being edited; it is set from the "key" extra and changed in place by grid taps.
     */
    public TypeWorkEvent typeWorkEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_work);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarBlack();
        initData();
    }

    @Event(R.id.title_backButton)
    private void onClose(View view){
        finish();
    }


    @Event(R.id.typeComlyWork_empty)
    private void onCommte(View view){
        // Posts the edited selection back before closing.
        HermesEventBus.getDefault().post(typeWorkEvent);
        finish();
    }


    private void initData(){
        titleText.setText("施工工种");
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no selection to edit, so the screen closes.
        if(bundle==null){
            finish();
        }else{
            typeWorkEvent = (TypeWorkEvent)bundle.getSerializable("key");
            // The footer is added once here, before loadTypes sets the adapter.
            View footView = View.inflate(context, R.layout.view_list_foot,null);
            dataGrid.addFooterView(footView);
            loadTypes();
        }
    }
    public void loadTypes(){
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        HttpHelper.get(ApiUrls.getWorkTypeUrl(), null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                super.onSuccess(response);
                JSONObject result = JsonUtil.parseObject(response);
                // Expects the response to hold a "worktype" array of plain strings.
                JSONArray jsonArray = JsonUtil.getArray(result,"worktype");
                showTypes(jsonArray);
                loadingDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // On failure only the dialog is dismissed; the grid stays without an adapter, so
                // no types are shown.
                super.onError(throwable, isOnCallback);
                loadingDialog.dismissLoading();
            }
        });
    }
    private void showTypes(JSONArray jsonArray){
        List<String> items = new ArrayList<>();
        // Copies each string in array order, and the grid shows them in that order.
        for(int i=0;i<jsonArray.length();i++){
            items.add(JsonUtil.getStringAt(jsonArray,i));
        }
        dataGrid.setAdapter(new TypeWorkAdapter(items));
    }
    /**
     * Caches the three child views of a cell so recycled cells skip findViewById.
     */
    public class TypeWorkItemHolder{
        TextView nameText;
        ImageView clickIcon;
        RelativeLayout background;
        public TypeWorkItemHolder(View view){
            nameText = (TextView)view.findViewById(R.id.typeWorkItem_text);
            background = (RelativeLayout)view.findViewById(R.id.typeWorkItem_background);
            clickIcon = (ImageView)view.findViewById(R.id.typeWorkItem_clickIcon);
        }
    }
    class TypeWorkAdapter extends BaseAdapter{
        /**
         * Holds the type names; position i serves as both the item index and its id.
         */
        List<String> items;
        TypeWorkAdapter(List<String> items){
            this.items = items;
        }
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TypeWorkItemHolder typeWorkItemHolder;
            // A cell is inflated only when there is none to recycle, and its holder is stored as
            // the tag; recycled cells reuse that holder.
            if(view==null){
                view = View.inflate(context,R.layout.layout_type_work_item,null);
                typeWorkItemHolder = new TypeWorkItemHolder(view);
                view.setTag(typeWorkItemHolder);
            }else{
                typeWorkItemHolder = (TypeWorkItemHolder)view.getTag();
            }
            final String item = items.get(i);
            typeWorkItemHolder.nameText.setText(item);
            // The selected look and the check icon follow whether typeWorkEvent holds this name;
            // e.g. a name not in it shows unselected with the icon gone.
            typeWorkItemHolder.background.setSelected(typeWorkEvent.isHave(item));
            typeWorkItemHolder.nameText.setSelected(typeWorkEvent.isHave(item));
            if(typeWorkEvent.isHave(item)){
                typeWorkItemHolder.clickIcon.setVisibility(View.VISIBLE);
            }else{
                typeWorkItemHolder.clickIcon.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap adds the name if it is absent or removes it if present, then
                    // notifyDataSetChanged redraws every cell so the icon and selection match the
                    // new state.
                    if(typeWorkEvent.isHave(item)){
                        typeWorkEvent.remove(item);
                    }else{
                        typeWorkEvent.add(item);
                    }
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }
}
