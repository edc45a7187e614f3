/*
 * Runs DemoFragment's list in mode 0 against the select URL. It deletes single entries on the
 * server and, for the checked entries, offers to start a trade with a chosen check type. openTrack
 * refuses a selection that mixes plan "草坪" with other plans and shows LawnDialog instead.
 * Otherwise it opens a ListDialog: row clicks set selectedType, and the footer's confirm calls
 * startTrade. On success, startTrade removes the traded items from the shared miaoList and clears
 * the adapter's selection. selectedType is shared between the dialog listeners and startTrade, and
 * it is reset to -1 whenever the dialog closes through its footer.
 */
package com.torlalix.zixun.fragment.maintab;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.model.LatLng;
import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.SelectType;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.ListDialog;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.intereface.PairCallback;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.dialog.LawnDialog;
import com.torlalix.zixun.sunysan.event.FlagText;
import com.torlalix.zixun.view.Headmiao;
import com.torlalix.zixun.view.Tipmiao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class PrimarayFragment extends DemoFragment {
    private LawnDialog tipDialog;
    /**
     * -1 means no check type is chosen. The footer listener refuses to trade while the value is -1
     * and sets it back to -1 when the dialog is closed from the footer.
     */
    private int selectedType = -1;
    ArrayList<LatLng> latLngs = new ArrayList<>();
    private int pageIndex = 1;
    private int pageSize2 = 15;
    private int defaultPage = 1;

    @Override
    public void initTypeView() {

    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public String getRequestUrl() {
        return ApiUrls.getSelectUrl();
    }


    @Override
    public void deleteItem(int position) {
        // position indexes miaoList, so the tree id sent is the one in the tapped row. The same
        // position is removed again once the server accepts the delete.
        cancelTreeItem(groupId, miaoList.get(position).objectId, position);
    }


    /**
     * Sends a DELETE for one tree in the group. The local row is dropped only when checkError
     * accepts the reply. The loading dialog is dismissed on an accepted reply, on a rejected reply
     * and on a network error.
     */
    private void cancelTreeItem(String groupId, String treeId, int position) {
        String path = ApiUrls.getSelectUrl();
        priceDialog = new LoadingDialog(context);
        Map<String, Object> params = User.getMap(context);
        params.put("groupId", groupId);
        params.put("treeId", treeId);

        HttpHelper.delete(path, params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                JSONObject result = JsonUtil.parseObject(response);
                if (checkError(result)) {
                    miaoList.remove(position);
                    adapter.notifyDataSetChanged();
                }
                priceDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
                priceDialog.dismissLoading();
            }
        });
    }



    @Override
    public void openTrack() {
        // Classifies the selection: any plan equal to "草坪" sets containNote, and any other plan
        // sets containJiaHuang. An empty selection leaves both false and falls through to the
        // trade dialog.
        List<MiaoMu> items = adapter.getSelectedItems();
        boolean containNote = false;
        boolean containJiaHuang = false;
        for (int i = 0; i < items.size(); i++) {
            MiaoMu miaoMu = items.get(i);
            if (miaoMu.plan.equals("草坪")) {
                containNote = true;
            } else {
                containJiaHuang = true;
            }


        }
        // 同时包含草坪和其他苗木，提示
        if (containNote && containJiaHuang) {
            // The lawn warning dialog is built once and reused on later attempts.
            if (tipDialog == null) {
                tipDialog = new LawnDialog(context);
            }
            tipDialog.show();
        } else {
            if (isFirstLoad) {
                return;
            }
            final ArrayList<SelectType> selectTypes = new ArrayList<>();
            final ListDialog dialog = new ListDialog(context, selectTypes, containNote);
            dialog.setListBackground(R.drawable.dialog_lv_bg);
            dialog.setHighlightBackground(R.drawable.deepgreen_soild_bg);
            Headmiao header = new Headmiao(context);
            header.setClickable(false);
            header.setTitle("是否发起交易");
            dialog.addHeader(header);
            Tipmiao tip = new Tipmiao(context);
            dialog.addFooter(tip);

            dialog.setSelectedColor(R.color.text_gray_03);

            tip.setCancelText("否");
            tip.setRightText("是");
            tip.setBackground();
            // Preselects check type 0, so confirming without tapping a row still trades with type
            // 0. For a lawn-only selection, 0 is the only type accepted anyway.
            selectedType = 0;
            // true means every selected item is "草坪".
            final boolean lawnOnly = containNote;
            dialog.bindKeyboardHide().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // Position 0 is the header added above, so option rows start at 1 and the
                    // highlight index is pos - 1.
                    if (pos != 0) {

                        if (!lawnOnly) {
                            dialog.setHighlightPosition(pos - 1);
                            dialog.setSelectedIndex(pos);
                            tip.setBackground();
                            // The row-to-type mapping runs backwards: row 1 gives type 2, row 2
                            // gives 1 and row 3 gives 0. For example, tapping the second row later
                            // sends check_type "1".
                            if (pos == 1) {
                                selectedType = 2;
                            }
                            if (pos == 2) {
                                selectedType = 1;
                            }
                            if (pos == 3) {
                                selectedType = 0;
                            }
                        } else {
                            // For a lawn-only selection only row 3 (type 0) reacts. Taps on rows 1
                            // and 2 change neither the highlight nor the type.
                            if (pos == 3) {
                                selectedType = 0;
                                dialog.setHighlightPosition(pos - 1);
                                dialog.setSelectedIndex(pos);
                                tip.setBackground();
                            }
                        }


                    }
                }
            });

            tip.setListener(new PairCallback() {
                @Override
                public void onPairResult(Object object1, Object object2) {
                    // A null object1 is the footer's cancel path: it clears the choice and closes
                    // the dialog. A non-null object1 with no type chosen keeps the dialog open and
                    // shows a toast.
                    if (selectedType == -1 || object1 == null) {
                        if (object1 == null) {
                            selectedType = -1;
                            dialog.dismissDialog();
                        } else {
                            ToastUtils.showToast(context, "请选择验苗方式");
                        }
                    } else {
                        if (!lawnOnly) {
                            startTrade(groupId);
                        } else {
                            // A lawn-only trade must use type 0. Any other value keeps the dialog
                            // open with a toast, although the row listener can only set 0 in this
                            // case.
                            if (selectedType != 0) {
                                ToastUtils.showToast(context, "请选择验苗方式");
                                return;
                            } else {
                                startTrade(groupId);
                            }
                        }
                        // startTrade has already copied selectedType into its request parameters,
                        // so resetting it here does not change the pending request.
                        selectedType = -1;
                        dialog.dismissDialog();
                    }
                }
            });
        }
    }


    /**
     * Builds check_list as a JSON array string with one {tree_id, amount} object per selected
     * item. Two selected items give a two-element array. It is posted together with check_type and
     * groupId.
     */
    private void startTrade(String groupId) {
        priceDialog = new LoadingDialog(context);
        Map<String, Object> params = User.getMap(context);
        params.put("check_type", String.valueOf(selectedType));
        params.put("groupId", groupId);
        final List<MiaoMu> items = adapter.getSelectedItems();
        JSONArray shops = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            MiaoMu miaoMu = items.get(i);
            JSONObject shop = new JSONObject();
            JsonUtil.putString(shop, "tree_id", miaoMu.objectId);
            JsonUtil.putLong(shop, "amount", miaoMu.amount);
            JsonUtil.addObject(shops, shop);
        }
        params.put("check_list", shops.toString());
        String url = ApiUrls.getCheckOperaterUrl();
        HttpHelper.post(url, params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                super.onSuccess(response);
                JSONObject result = JsonUtil.parseObject(response);
                if (checkError(result)) {
                    // On an accepted reply, a FlagText event goes out to EventBus subscribers. The
                    // traded items are then removed from miaoList before the selection is cleared,
                    // so removeAll still sees them even if items is the adapter's own list.
                    // resetSummary runs last.
                    EventBus.getDefault().post(new FlagText(true, "您已成功发起交易，待卖家承接。"));
                    miaoList.removeAll(items);
                    adapter.clearSelectedItems();
                    adapter.notifyDataSetChanged();
                    resetSummary();
                }
                priceDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                priceDialog.dismissLoading();
                ToastUtils.showNetworkError(context);
            }
        });
    }

}
