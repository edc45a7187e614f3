/*
 * Shows MiaoMu items as rows of a RecyclerView list, and the public int mode decides which views
 * each row shows and what its action label, minus, plus and select buttons do. convertItem fills
 * the fields common to every mode, then bindClickListeners attaches handlers, and then
 * bindModeViews applies the per-mode layout. The handlers read mode when clicked, not when bound.
 * The rows share selectedItems, which is reported through selectListener, and unitPrice and
 * quantity, whose product is posted on EventBus as a StringHolder after each bind and after most
 * action-label clicks. In mode 0, amount edits go to the server through updateTreeAmount, while
 * modes 2 and 4 change the item in memory only.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.tree.BuyerTreeContentActivity;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.holder.StringHolder;
import com.torlalix.zixun.intereface.ItemCheckListener;
import com.torlalix.zixun.intereface.PairCallback;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.util.DecimalUtils;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class CarShopAdapter extends CommAdapter<MiaoMu> {

    /**
     * Every handler and getItemViewType index this list by adapter position minus
     * getHeaderCount(), so header rows never map to an item.
     */
    private List<MiaoMu> items;
    /**
     * Receives the live selectedItems list with a null second argument, except after a mode 4
     * price change, when it receives (0, true).
     */
    private PairCallback selectListener;       //传递选中项

    private Context context;

    /**
     * unitPrice and quantity are single fields shared by all rows, so the posted total comes from
     * whichever row was last bound or clicked in modes 3, 4 or 8.
     */
    private float unitPrice;                //单价
    private float quantity;                 //数量
    /**
     * This flag belongs to the adapter, not to an item, so only the first accepted mode 4 price
     * change copies current_price into original_price.
     */
    private boolean isFirstPriceEdit = true;

    /**
     * The values handled here are 0, 1, 2, 3, 4, 5, 7, 8 and 9, and any other value falls through
     * to the common layout only.
     */
    public int mode = 0;
    /**
     * A new dialog is created on each updateTreeAmount call and dismissed in both of its
     * callbacks.
     */
    private LoadingDialog loadingDialog;
    /**
     * Sent as "groupId" with every amount update, and it stays empty until setGroupId is called.
     */
    private String groupId = "";

    /**
     * Indexed by mode; it restores the label when editing ends in modes 0, 2 and 4, and sets it at
     * bind in mode 4, so only indexes 0 to 4 are read.
     */
    private String[] actionLabels = {"设置购买数量 >", "查看验苗报告 >", "设置采购数量 >", "查看验苗报告 >", "更改苗木价格 >"};

    /**
     * Read in convertItem only, where true hides the action label on each row bound while it is
     * set.
     */
    public boolean hideSettingCount = false; //隐藏数量设置按钮

    /**
     * Clicks on rows that are already bound read the new value at once, but their layout changes
     * only when they are bound again.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * items keeps the caller's list object, so set() and clear() through items change that same
     * list.
     */
    public CarShopAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
        items = datas;
        this.context = context;
    }

    /**
     * Holds the MiaoMu objects taken from items, and convertItem uses membership in it to set the
     * selected state of both select buttons.
     */
    private List<MiaoMu> selectedItems = new ArrayList<>();  //选中项

    /**
     * Empties the current list and then adopts the given list object itself, so later select
     * clicks add to and remove from the caller's list.
     */
    public void setSelectedItems(List<MiaoMu> selected) {
        // Removing a list from itself empties it, which also empties any reference to it that
        // getSelectedItems handed out earlier.
        selectedItems.removeAll(selectedItems);
        selectedItems = selected;
        if (selectListener != null) {
            selectListener.onPairResult(selected, null);
        }
    }

    /**
     * Keeps the same list object, and the rows that are already bound keep their button state
     * until they are bound again.
     */
    public void clearSelectedItems() {
        selectedItems.removeAll(selectedItems);
        if (selectListener != null) {
            selectListener.onPairResult(selectedItems, null);
        }
    }

    /**
     * Returns the live list, so select clicks change what callers hold.
     */
    public List<MiaoMu> getSelectedItems() {
        return selectedItems;
    }

    public void setSelectListener(PairCallback listener) {
        selectListener = listener;
    }

    /**
     * Receives the data index and true when the action label is clicked in modes that have no edit
     * state, and in modes 7 and 9 only for items with a nonzero check_type.
     */
    private ItemCheckListener countListener;

    public void setCountListener(ItemCheckListener listener) {
        countListener = listener;
    }

    /**
     * Binding order matters: bindModeViews runs after bindClickListeners, so the mode 7 and 9
     * label listener replaces the generic one, and the total is posted last, so it uses the
     * unitPrice and quantity this row set in modes 3, 4 or 8.
     */
    @Override
    protected void convertItem(final ViewHolder holder, final MiaoMu item, final int position) {
        holder.setText(R.id.buyer_item_treename, item.treename);
        holder.setText(R.id.buyer_item_tag, item.getMuplantTypeItemText());
        holder.setText(R.id.buyer_item_feture, OtherUtils.handleMsg(item));
        holder.setText(R.id.buyer_item_price, OtherUtils.handPrice(item.price + "", item.plan));
        // The edit box is preset to the same amount a few lines below, so the mode 0 minus and
        // plus buttons start counting from it.
        holder.setText(R.id.buyer_item_count, "×" + item.amount);
        // item.factory must be non-null, and its province, city and name are joined with "·".
        holder.setText(R.id.buyer_item_adress, item.factory.getProvince() + "·" + item.factory.getCity() + "·" + item.factory.getGg_name());
        // The photo field is parsed as a JSON array, and its first entry is passed to
        // UIUtils.loadUrl as the image address.
        JSONArray arr = JsonUtil.parseArray(item.photo);
        holder.setText(R.id.buyer_item_edit, item.amount + "");

        UIUtils.loadUrl(context, JsonUtil.getStringAt(arr, 0), (ImageView) holder.getView(R.id.buyer_item__img), 250);
        // Only mode 0 manages the delete icon: it is hidden when status is 2 and is_delete is 0,
        // and shown for every other combination.
        if (mode == 0) {
            if (item.status == 2 && item.is_delete == 0) {
                holder.getView(R.id.buyCarItem_deleteIcon).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.buyCarItem_deleteIcon).setVisibility(View.VISIBLE);
            }
        }


        //初始化点击监听
        bindClickListeners(holder, item, position);

        if (hideSettingCount) {
            holder.getView(R.id.setting_buyer_item_count).setVisibility(View.GONE);
        }

        // Both buttons are reset on every bind because holders are reused, so a recycled row must
        // not keep the selected state of another item.
        if (selectedItems.contains(item)) {
            holder.getView(R.id.buyer_item_btn).setSelected(true);
            holder.getView(R.id.buyer_item_btn2).setSelected(true);
        } else {
            holder.getView(R.id.buyer_item_btn).setSelected(false);
            holder.getView(R.id.buyer_item_btn2).setSelected(false);
        }

        // The item travels under "tree_key" through putSerializable, so MiaoMu must be
        // Serializable.
        holder.getView(R.id.buyer_item__img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("tree_key", item);
                Navigator.startActivityWithExtras(context, BuyerTreeContentActivity.class, bundle);
            }
        });

        bindModeViews(holder, item, position);
        // Posts the product as text, so for example unitPrice 12.5 and quantity 4 post "50.0".
        EventBus.getDefault().post(new StringHolder("" + unitPrice * quantity));
    }

    /**
     * 各个不同MODE下的样式绑定
     */

    private void bindModeViews(final ViewHolder holder, final MiaoMu item, final int position) {
        // Each mode block below sets its own label text, visibility and price rows, and
        // current_price must be non-null because each block calls equals on it.
        ImageView selectButton = (ImageView) holder.getView(R.id.buyer_item_btn);

        EditText amountEdit = (EditText) holder.getView(R.id.buyer_item_edit);
        final TextView actionLabel = (TextView) holder.getView(R.id.setting_buyer_item_count);
        if (mode == 1) {

            // OtherUtils.getStatus receives the select button and the label as well as
            // check_status, and its return value becomes the label text.
            holder.setText(R.id.setting_buyer_item_count, OtherUtils.getStatus(item.check_status, selectButton, actionLabel, context));

            // The original price row appears only when current_price and original_price differ by
            // equals, so a boxed 20.0 against 20.0 hides it.
            if (!item.current_price.equals(item.original_price)) {
                holder.getView(R.id.buyer_item_origin_price).setVisibility(View.VISIBLE);
                holder.setText(R.id.origin_price, OtherUtils.handPrice(item.original_price + "", item.plan));
                holder.setText(R.id.buyer_item_price, OtherUtils.handPrice(item.current_price + "", item.plan));
            } else {
                holder.getView(R.id.buyer_item_origin_price).setVisibility(View.GONE);
                holder.setText(R.id.buyer_item_price, OtherUtils.handPrice(item.current_price + "", item.plan));
            }
        }


        // Mode 4 is price editing: the label becomes "更改苗木价格 >" from actionLabels[4], the plain
        // ×count and the select button are hidden, and the pre-purchase count is shown instead.
        if (mode == 4) {
            actionLabel.setText(actionLabels[mode]);

            TextView preBuy = (TextView) holder.getView(R.id.buyer_item_sell_buy_count);
            preBuy.setVisibility(View.VISIBLE);
            preBuy.setText("预采购数量" + item.amount + OtherUtils.setUnit(item.plan));
            // The amount goes through an int cast, so a fractional amount loses its fraction in
            // the total.
            quantity = (int) item.amount;
            holder.getView(R.id.buyer_item_count).setVisibility(View.GONE);

//数字键盘
            amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            holder.setText(R.id.buyer_item_price, OtherUtils.handPrice(item.current_price + "", item.plan));
            holder.getView(R.id.buyer_item_btn).setVisibility(View.GONE);

            if (!item.current_price.equals(item.original_price)) {
                holder.getView(R.id.buyer_item_origin_price).setVisibility(View.VISIBLE);
                holder.setText(R.id.buyer_item_price, OtherUtils.handPrice(item.current_price + "", item.plan));
                holder.setText(R.id.origin_price, OtherUtils.handPrice(item.original_price + "", item.plan));
            } else {
                holder.getView(R.id.buyer_item_origin_price).setVisibility(View.GONE);
                holder.setText(R.id.buyer_item_price, OtherUtils.handPrice(item.current_price + "", item.plan));
            }

            // unitPrice is parsed from current_price as text through OtherUtils.priceNum, so this
            // row's price times its amount becomes the posted total.
            unitPrice = OtherUtils.priceNum(item.current_price + "");

        }
        // Mode 3 builds the same layout as mode 4, but the label depends on check_type, and label
        // clicks reach countListener because 3 is not one of the editing modes.
        if (mode == 3) {
            if (item.check_type == 0) {
                actionLabel.setText("");
                actionLabel.setTextColor(UIUtils.getColor(context, R.color.text_gray));
            } else {
                actionLabel.setText("查看验苗报告 >");
                actionLabel.setTextColor(UIUtils.getColor(context, R.color.text_gray));
            }
            TextView preBuy = (TextView) holder.getView(R.id.buyer_item_sell_buy_count);
            preBuy.setVisibility(View.VISIBLE);
            preBuy.setText("预采购数量" + item.amount + OtherUtils.setUnit(item.plan));
            quantity = (int) item.amount;
            holder.getView(R.id.buyer_item_count).setVisibility(View.GONE);

//数字键盘
            amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            holder.setText(R.id.buyer_item_price, OtherUtils.handPrice(item.current_price + "", item.plan));
            holder.getView(R.id.buyer_item_btn).setVisibility(View.GONE);

            if (!item.current_price.equals(item.original_price)) {
                holder.getView(R.id.buyer_item_origin_price).setVisibility(View.VISIBLE);
                holder.setText(R.id.buyer_item_price, OtherUtils.handPrice(item.current_price + "", item.plan));
                holder.setText(R.id.origin_price, OtherUtils.handPrice(item.original_price + "", item.plan));
            } else {
                holder.getView(R.id.buyer_item_origin_price).setVisibility(View.GONE);
                holder.setText(R.id.buyer_item_price, OtherUtils.handPrice(item.current_price + "", item.plan));
            }

            unitPrice = OtherUtils.priceNum(item.current_price + "");

        }
        // Label choice: check_type 0 gives an empty label, no checked trees gives the waiting
        // text, and checked_pass_count equal to amount gives a gray report link. Any other case
        // sets the text and leaves the label's current color.
        if (mode == 8) {
            if (item.check_type == 0) {
                actionLabel.setText("");
                actionLabel.setTextColor(UIUtils.getColor(context, R.color.text_gray));
            } else if (item.checked_count == 0) {
                actionLabel.setText("等待验苗报告");
                actionLabel.setTextColor(UIUtils.getColor(context, R.color.text_gray));
            } else if (item.checked_pass_count == item.amount) {
                actionLabel.setText("查看验苗报告 >");
                actionLabel.setTextColor(UIUtils.getColor(context, R.color.text_gray));
            } else {
                actionLabel.setText("查看验苗报告 >");
            }
            TextView preBuy = (TextView) holder.getView(R.id.buyer_item_sell_buy_count);
            preBuy.setVisibility(View.VISIBLE);
            preBuy.setText("预采购数量" + item.amount + OtherUtils.setUnit(item.plan));
            quantity = (int) item.amount;
            holder.getView(R.id.buyer_item_count).setVisibility(View.GONE);

            amountEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            holder.setText(R.id.buyer_item_price, OtherUtils.handPrice(item.current_price + "", item.plan));
            holder.getView(R.id.buyer_item_btn).setVisibility(View.GONE);

            if (!item.current_price.equals(item.original_price)) {
                holder.getView(R.id.buyer_item_origin_price).setVisibility(View.VISIBLE);
                holder.setText(R.id.buyer_item_price, OtherUtils.handPrice(item.current_price + "", item.plan));
                holder.setText(R.id.origin_price, OtherUtils.handPrice(item.original_price + "", item.plan));
            } else {
                holder.getView(R.id.buyer_item_origin_price).setVisibility(View.GONE);
                holder.setText(R.id.buyer_item_price, OtherUtils.handPrice(item.current_price + "", item.plan));
            }

            unitPrice = OtherUtils.priceNum(item.current_price + "");

        }


        if (mode == 2) {
            // A send_count of -1 is rewritten to 0 on the item itself, so later reads and the
            // select2 check see 0.
            if (item.send_count == -1) {
                item.send_count = 0;
            }
            // Mode 2 uses the second select button, whose background shows whether anything is
            // chosen yet.
            holder.getView(R.id.buyer_item_btn2).setVisibility(View.VISIBLE);
            holder.getView(R.id.buyer_item_btn).setVisibility(View.GONE);
            if (item.send_count == 0) {
                holder.getView(R.id.buyer_item_btn2).setBackground(
                        context.getResources().getDrawable(R.drawable.car_btn_select_unselector)
                );
            } else {
                holder.getView(R.id.buyer_item_btn2).setBackgroundResource(R.drawable.car_btn_select_selector);

            }
            holder.getView(R.id.buyer_item_buycount).setVisibility(View.VISIBLE);
            holder.getView(R.id.buyer_item_count).setVisibility(View.GONE);

            TextView text = (TextView) holder.getView(R.id.buyer_item_choose_count);

            String leadingText, waitingText, sendCountText;
            // plan must be non-null; "草坪" rows count in ㎡ and all other rows count in 株.
            if (item.plan.equals("草坪")) {
                leadingText = "已选草坪";
                waitingText = "待运草坪";
                sendCountText = item.send_count + "㎡";
            } else {
                leadingText = "已选苗木";
                waitingText = "待运苗木";
                sendCountText = item.send_count + "株";
            }

            OtherUtils.inintGreenText(leadingText, sendCountText, false, text);
            holder.setText(R.id.buyer_item_unchoose_count, waitingText + item.wait_for_send_count + OtherUtils.setUnit(item.plan));

            if (!item.current_price.equals(item.original_price)) {
                holder.getView(R.id.buyer_item_origin_price).setVisibility(View.VISIBLE);
                holder.setText(R.id.origin_price, OtherUtils.handPrice(item.original_price + "", item.plan));
                holder.setText(R.id.buyer_item_price, OtherUtils.handPrice(item.current_price + "", item.plan));
            } else {
                holder.getView(R.id.buyer_item_origin_price).setVisibility(View.GONE);
                holder.setText(R.id.buyer_item_price, OtherUtils.handPrice(item.current_price + "", item.plan));
            }


            // This is the same text as actionLabels[2], which the click handler restores when
            // editing ends.
            actionLabel.setText("设置采购数量 >");

            holder.getView(R.id.buyer_item_paystyle).setVisibility(View.VISIBLE);
            // pay_type 1 clears the text, and values other than 1, 2 or 3 leave the text as it
            // was.
            if (item.pay_type == 1) {
                holder.setText(R.id.buyer_item_paystyle,"");
            }
            if (item.pay_type == 2) {
                holder.setText(R.id.buyer_item_paystyle, "上车付款");
            }
            if (item.pay_type == 3) {
                holder.setText(R.id.buyer_item_paystyle, "分期付款");
            }

        }

        // Mode 5 is read only: it shows the purchase count from send_count and hides the select
        // button, and label clicks go to countListener.
        if (mode == 5) {
            if (item.check_type == 0) {
                actionLabel.setText("");
            } else {
                actionLabel.setText("查看验苗报告 >");
            }
            holder.getView(R.id.buyer_item_count).setVisibility(View.GONE);
            actionLabel.setTextColor(UIUtils.getColor(context, R.color.text_gray));
            holder.getView(R.id.buyer_item_buy_count).setVisibility(View.VISIBLE);
            holder.setText(R.id.buyer_item_buy_count, "采购数量" + item.send_count + OtherUtils.setUnit(item.plan));

            holder.getView(R.id.buyer_item_paystyle).setVisibility(View.VISIBLE);
            holder.getView(R.id.buyer_item_btn).setVisibility(View.GONE);
            if (!item.current_price.equals(item.original_price)) {
                holder.getView(R.id.buyer_item_origin_price).setVisibility(View.VISIBLE);
                holder.setText(R.id.origin_price, OtherUtils.handPrice(item.original_price + "", item.plan));
                holder.setText(R.id.buyer_item_price, OtherUtils.handPrice(item.current_price + "", item.plan));
            } else {
                holder.getView(R.id.buyer_item_origin_price).setVisibility(View.GONE);
                holder.setText(R.id.buyer_item_price, OtherUtils.handPrice(item.current_price + "", item.plan));
            }


            if (item.pay_type == 1) {
                holder.setText(R.id.buyer_item_paystyle,"");
            }
            if (item.pay_type == 2) {
                holder.setText(R.id.buyer_item_paystyle, "上车付款");
            }
            if (item.pay_type == 3) {
                holder.setText(R.id.buyer_item_paystyle, "分期付款");
            }
        }

        // Modes 7 and 9 differ only in label text; check_type 1 or 2 gets the green acceptance
        // label, and any other nonzero check_type leaves the label text as it was.
        if (mode == 7 || mode == 9) {
            holder.getView(R.id.buyer_item_count).setVisibility(View.GONE);
            holder.getView(R.id.buyer_item_buy_count).setVisibility(View.VISIBLE);
            holder.setText(R.id.buyer_item_buy_count, "采购数量" + item.send_count + OtherUtils.setUnit(item.plan));

            holder.getView(R.id.buyer_item_paystyle).setVisibility(View.VISIBLE);
            holder.getView(R.id.buyer_item_btn).setVisibility(View.GONE);

            if (item.pay_type == 1) {
                holder.setText(R.id.buyer_item_paystyle,"");
            } else if (item.pay_type == 2) {
                holder.setText(R.id.buyer_item_paystyle, "上车付款");
            } else if (item.pay_type == 3) {
                holder.setText(R.id.buyer_item_paystyle, "分期付款");
            }

            if (item.check_type == 0) {
                actionLabel.setText("");
            } else if (item.check_type == 1 || item.check_type == 2) {
                if (mode == 7) {
                    actionLabel.setText("验收苗木 >");
                    actionLabel.setTextColor(UIUtils.getColor(context, R.color.shallow_green));
                } else {
                    actionLabel.setText("查看验收报告 >");
                    actionLabel.setTextColor(UIUtils.getColor(context, R.color.shallow_green));
                }
            }

            if (!item.current_price.equals(item.original_price)) {
                holder.getView(R.id.buyer_item_origin_price).setVisibility(View.VISIBLE);
                holder.setText(R.id.origin_price, OtherUtils.handPrice(item.original_price + "", item.plan));
                holder.setText(R.id.buyer_item_price, OtherUtils.handPrice(item.current_price + "", item.plan));
            } else {
                holder.getView(R.id.buyer_item_origin_price).setVisibility(View.GONE);
                holder.setText(R.id.buyer_item_price, OtherUtils.handPrice(item.current_price + "", item.plan));
            }

            // This replaces the listener set in bindClickListeners, so in these modes a click is
            // forwarded only for a nonzero check_type.
            holder.getView(R.id.setting_buyer_item_count).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (countListener != null) {
                        if (item.check_type != 0) {
                            countListener.onItemChecked(position - getHeaderCount(), true);
                        }
                    }
                }
            });

        }

    }

    /**
     * 各个不同MODE下的点击响应
     */
    private void bindClickListeners(final ViewHolder holder, final MiaoMu item, final int position) {
        // The ×count view is handed to updateTreeAmount so it can be reset to the stored amount
        // when the server rejects the change.
        final TextView text = (TextView) holder.getView(R.id.buyer_item_count);
        final EditText amountEdit = (EditText) holder.getView(R.id.buyer_item_edit);

        // The decimal input limit is applied to the edit box on each bind, before any mode decides
        // its input type.
        DecimalUtils.limitDecimalInput(amountEdit);

        final TextView actionLabel = (TextView) holder.getView(R.id.setting_buyer_item_count);
        // In modes 0, 2 and 4 the label toggles between display and edit, and the state is read
        // from its text: "完成" in the text means the row is being edited.
        actionLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // && binds tighter than ||, so this means the label lacks "完成" and mode is 0, 2 or
                // 4. For example, mode 2 showing "设置采购数量 >" enters editing, while "< 完成" goes to
                // the else branch.
                if (!actionLabel.getText().toString().contains("完成") && mode == 0 || !actionLabel.getText().toString().contains("完成") && mode == 2 || !actionLabel.getText().toString().contains("完成") && mode == 4) {
                    // Editing shows the edit row and hides the feature and bottom rows until the
                    // next label click swaps them back.
                    holder.getView(R.id.setting_price_ll).setVisibility(View.VISIBLE);
                    holder.getView(R.id.setting_price_feture_rel).setVisibility(View.GONE);
                    holder.getView(R.id.buyer_item_bottom_rel).setVisibility(View.GONE);
                    holder.setText(R.id.setting_buyer_item_count, "< 完成");
                    if (mode == 4) {
                        // The price is formatted by OtherUtils.handPrice3 before it is placed in
                        // the box, and toggleSoftInput then opens or closes the keyboard.
                        holder.setText(R.id.buyer_item_edit, "" + OtherUtils.handPrice3(item.current_price + ""));
                        InputMethodManager inputManager = (InputMethodManager) context
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    }
                    if (mode == 2) {
                        // The edit box starts from the committed send_count, so earlier unsaved
                        // minus and plus clicks are discarded.
                        holder.setText(R.id.buyer_item_edit, "" + item.send_count);
                        TextView text = (TextView) holder.getView(R.id.buyer_item_choose_count);

                        String leadingText, sendCountText;
                        if (item.plan.equals("草坪")) {
                            leadingText = "已选草坪";
                            sendCountText = item.send_count + "㎡";
                        } else {
                            leadingText = "已选苗木";
                            sendCountText = item.send_count + "株";
                        }

                        OtherUtils.inintGreenText(leadingText, sendCountText, false, text);
                    }
                    if (mode == 0) {
                        holder.setText(R.id.buyer_item_edit, item.amount + "");
                    }
                } else {
                    // Finishing an edit restores the rows and the mode's label first, so an early
                    // return below still leaves the row out of edit state.
                    if (mode == 0 || mode == 2 || mode == 4) {
                        holder.getView(R.id.setting_price_ll).setVisibility(View.GONE);
                        holder.getView(R.id.setting_price_feture_rel).setVisibility(View.VISIBLE);
                        holder.getView(R.id.buyer_item_bottom_rel).setVisibility(View.VISIBLE);
                        holder.setText(R.id.setting_buyer_item_count, actionLabels[mode]);
                        if (mode == 0) {
                            // Empty input returns before the EventBus post, so nothing is saved
                            // and no total is sent.
                            if (amountEdit.getText().toString().equals("")) {
                                return;
                            }
                            try {
                                // Integer.valueOf rejects decimal text such as "2.5", and the
                                // catch only prints it, so nothing is saved.
                                int num = Integer.valueOf(amountEdit.getText().toString());
                                if (num == 0) {
                                    ToastUtils.showToast(context, "不能为0~");
                                    return;
                                }
                                // The server is called only when the count changed; with amount 3,
                                // entering 5 sends an update and entering 3 sends nothing.
                                if (num != item.amount && mode == 0) {
                                    updateTreeAmount(item, num, text);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (mode == 2) {
                            if (amountEdit.getText().toString().equals("")) {
                                return;
                            }

                            int num2;
                            try {
                                num2 = Integer.valueOf(amountEdit.getText().toString());
                            } catch (NumberFormatException e) {
                                return;
                            }

                            // A value above wait_for_send_count is dropped without a message; with
                            // 10 waiting, 12 is ignored and send_count keeps its old value.
                            if (num2 <= item.wait_for_send_count) {
                                item.send_count = num2;
                                // The item is written back at the data index, the adapter
                                // position minus the header rows, as in the select handlers.
                                items.set(position - getHeaderCount(), item);

                                // Rebinding every row redraws the second button's background from
                                // the new send_count.
                                notifyDataSetChanged();
                            }

                        }
                        if (mode == 4) {
                            if (amountEdit.getText().toString().equals("")) {
                                return;
                            }
                            // The price is accepted only if it is positive and differs from
                            // current_price by Double.equals; with current 20.0, "25" is applied
                            // but "20" is not.
                            if (Double.valueOf(amountEdit.getText().toString()) > 0 && !Double.valueOf(amountEdit.getText().toString()).equals(item.current_price)) {
                                if (isFirstPriceEdit) {
                                    item.original_price = item.current_price;
                                    isFirstPriceEdit = false;
                                }
                                holder.getView(R.id.buyer_item_origin_price).setVisibility(View.VISIBLE);
                                holder.setText(R.id.origin_price, OtherUtils.handPrice(item.original_price + "", item.plan));
                                // The price view shows the raw typed text, not the handPrice
                                // format used at bind.
                                holder.setText(R.id.buyer_item_price, amountEdit.getText().toString());

                                item.current_price = Double.valueOf(amountEdit.getText().toString());
                                // unitPrice is taken from the new price, and quantity from the int
                                // cast of amount, so the post below carries the new total.
                                unitPrice = Float.parseFloat(item.current_price + "");
                                quantity = (int) item.amount;

                                if (selectListener != null) {
                                    selectListener.onPairResult(0, true);
                                }

                            }

                        }
                    } else {
//                  验收苗木点击
                        if (countListener != null) {
                            countListener.onItemChecked(position - getHeaderCount(), true);
                        }
                    }
                }

                // Reached after each label click that did not return early, including clicks that
                // only started editing.
                EventBus.getDefault().post(new StringHolder("" + unitPrice * quantity));

            }
        });
        // The minus button reads the edit box, not the item, so repeated clicks build on unsaved
        // values until editing ends.
        holder.getView(R.id.buyer_item_subtract_rel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 0) {
                    try {
                        int num = Integer.valueOf(amountEdit.getText().toString());
                        // Mode 0 stops at 1; from 1 the click shows a toast and changes nothing.
                        if (num <= 1) {
                            ToastUtils.showToast(context, "宝贝不能再减少了~");
                        } else {
                            holder.setText(R.id.buyer_item_count, "×" + (num - 1));
                            holder.setText(R.id.buyer_item_edit, (num - 1) + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (mode == 2) {
                    int num;
                    try {
                        num = Integer.valueOf(amountEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    num--;
                    // Mode 2 allows 0 but not -1, and it updates the edit box and the green chosen
                    // text only.
                    if (num == -1) {
                        ToastUtils.showToast(context, "不能再少了~");
                    } else {
                        holder.setText(R.id.buyer_item_edit, "" + num);
                        TextView text = (TextView) holder.getView(R.id.buyer_item_choose_count);
                        OtherUtils.inintGreenText(item.plan.equals("草坪") ? "已选草坪" : "已选苗木", num + (item.plan.equals("草坪") ? "㎡" : "株"), false, text);
                    }
                }
                if (mode == 4) {
                    EditText edit = (EditText) holder.getView(R.id.buyer_item_edit);
                    double price;
                    try {
                        price = Double.valueOf(edit.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // The subtraction runs before the string is joined, so 1.5 becomes "0.5",
                    // while any price below 1 is refused.
                    if (price < 1) {
                        ToastUtils.showToast(context, "苗木的价格不能在减了~");
                    } else {
                        holder.setText(R.id.buyer_item_edit, price - 1 + "");
                    }
                }
            }
        });


        // Mode 0 counts up to the stock, mode 2 up to wait_for_send_count, and mode 4 has no upper
        // bound.
        holder.getView(R.id.buyer_item_plus_rel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 0) {
                    try {
                        int num = Integer.valueOf(amountEdit.getText().toString());
                        // item.stock is parsed with Integer.valueOf; with stock "5", 4 becomes 5,
                        // while at 5 the click shows a toast.
                        if (num + 1 <= Integer.valueOf(item.stock)) {
                            holder.setText(R.id.buyer_item_count, "×" + (num + 1));
                            holder.setText(R.id.buyer_item_edit, (num + 1) + "");
                        } else {
                            ToastUtils.showToast(context, "不能增加了哦~");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (mode == 2) {
                    int num;
                    try {
                        num = Integer.valueOf(amountEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    num++;
                    if (num <= item.wait_for_send_count) {

                        holder.setText(R.id.buyer_item_edit, "" + num);

                        TextView text = (TextView) holder.getView(R.id.buyer_item_choose_count);
                        OtherUtils.inintGreenText(item.plan.equals("草坪") ? "已选草坪" : "已选苗木", num + (item.plan.equals("草坪") ? "㎡" : "株"), false, text);
                    } else {
                        ToastUtils.showToast(context, "不能增加了哦~");
                    }
                }
                if (mode == 4) {
                    EditText edit = (EditText) holder.getView(R.id.buyer_item_edit);
                    double price;
                    try {
                        price = Double.valueOf(edit.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // The addition runs before the string is joined, so 20.0 becomes "21.0".
                    holder.setText(R.id.buyer_item_edit, price + 1 + "");
                }
            }
        });

        final ImageView select = (ImageView) holder.getView(R.id.buyer_item_btn);
        final ImageView select2 = (ImageView) holder.getView(R.id.buyer_item_btn2);
        // Toggles the button, then adds the item only when selectListener is set; removal happens
        // in either case, and the listener then gets the updated list.
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select.setSelected(!select.isSelected());
                if (select.isSelected()) {
                    if (selectListener != null) {
                        selectedItems.add(items.get(position - getHeaderCount()));
                        selectListener.onPairResult(selectedItems, null);
                    }
                } else {
                    selectedItems.remove(items.get(position - getHeaderCount()));
                    if (selectListener != null) {
                        selectListener.onPairResult(selectedItems, null);
                    }
                }
            }
        });

        select2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A mode 2 row with nothing chosen cannot be selected and only shows a toast, so
                // the selected list holds rows with a send_count above zero.
                if (item.send_count == 0) {
                    ToastUtils.showToast(context, "采购数量需要大于0");
                } else {
                    select2.setSelected(!select2.isSelected());
                    if (select2.isSelected()) {
                        if (selectListener != null) {
                            selectedItems.add(items.get(position - getHeaderCount()));
                            selectListener.onPairResult(selectedItems, null);
                        }
                    } else {
                        selectedItems.remove(items.get(position - getHeaderCount()));
                        if (selectListener != null) {
                            selectListener.onPairResult(selectedItems, null);
                        }
                    }
                }
            }
        });


    }


    /**
     * Sends a PUT with the user map from User.getMap plus groupId, treeId and amount. The item's
     * amount changes only after the response passes checkError; otherwise the ×count view, already
     * changed by minus and plus clicks, is reset from the stored amount.
     */
    private void updateTreeAmount(MiaoMu treeItem, final int amount, final TextView amountView) {
        loadingDialog = new LoadingDialog(context);
        Map<String, Object> map = User.getMap(context);
        map.put("groupId", groupId);
        map.put("treeId", treeItem.objectId);
        map.put("amount", amount);
        HttpHelper.put(ApiUrls.getSelectUrl(), map, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                if (checkError(JsonUtil.parseObject(result))) {
                    // The amount is committed before the rows are rebound, so the rebind and the
                    // listener both see the new value.
                    treeItem.amount = amount;
                    if (selectListener != null) {
                        selectListener.onPairResult(selectedItems, null);
                    }
                    notifyDataSetChanged();
                    ToastUtils.showToast(context, "设置成功");
                } else {
                    // A rejected response resets the ×count text to the amount that is still
                    // stored.
                    showAmount(amountView, treeItem);
                }
                loadingDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // After the base handler, a network error toast is shown and the ×count is reset,
                // so the row does not keep the unsaved count.
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
                showAmount(amountView, treeItem);
                loadingDialog.dismissLoading();
            }
        });
    }

    /**
     * Shows the committed amount with the same "×" prefix that convertItem uses.
     */
    private void showAmount(TextView view, MiaoMu treeItem) {
        view.setText("×" + treeItem.amount);
    }

    /**
     * Header and footer types come from their SparseArray keys. In mode 0 every data row is type
     * 1, and in mode 1 only rows with one of the listed check_status codes are type 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return headerViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            return footerViews.keyAt(position - getHeaderCount() - getDataCount());
        } else {
            if (mode == 0)
                return 1;
            // With 2 headers, position 5 maps to index 3, and the range check keeps positions
            // outside items from being looked up.
            int index = position - getHeaderCount();
            // In mode 1 data rows with one of the listed check_status codes get type 1.
            if (mode == 1 && index >= 0 && index < items.size()) {
                if (items.get(index).check_status == -1 || items.get(index).check_status == 500 || items.get(index).check_status == 410 || items.get(index).check_status == 100 || items.get(index).check_status == 420 || items.get(index).check_status == 0)
                    return 1;
                else
                    return super.getItemViewType(position);
            } else {
                return super.getItemViewType(position);
            }
        }
    }

    /**
     * Empties the list given at construction, which is the caller's list too, and then drops it.
     * An empty list is left as is. After this call the adapter must not be bound or clicked again,
     * because items is null.
     */
    public void clearData() {
        if (items != null && items.size() > 0) {
            items.clear();
            items = null;
        }
        // The memory cleanup runs even when the list was null or already empty.
        UIUtils.cleanMemory(context);
    }

}
