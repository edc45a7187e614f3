/*
 * Shows a menu of shortcuts for adding items. xUtils binds each @Event-annotated private method to
 * the view id it names. The back item finishes the activity, and every other handler opens its own
 * add screen through Navigator. The tree, flower, materia, vehicle and apply screens are started
 * for a result with a request code, while the rest use a plain start with no result.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.apply.AddApplyJobActivity;
import com.torlalix.zixun.activity.article.clean.AddCleanActivity;
import com.torlalix.zixun.activity.article.lease.AddLeaseTransferActivity;
import com.torlalix.zixun.activity.circle.AddCircleActivity;
import com.torlalix.zixun.activity.flower.QuickAddFlowerActivity;
import com.torlalix.zixun.activity.material.AddMateriaGroupActivity;
import com.torlalix.zixun.activity.procurement.AddProcurementActivity;
import com.torlalix.zixun.activity.recruitment.AddRecruitmentActivity;
import com.torlalix.zixun.activity.tree.QuickAddTreeActivity;
import com.torlalix.zixun.activity.vehicle.AddVehicleGroupActivity;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.x;
import org.xutils.view.annotation.Event;

/**
 * 添加
 * */
public class AddIconListActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_icon_list);
        ActivityStack.getInstance().pushActivity(this);
        // Injection must follow setContentView so the ids resolve in the inflated layout. Without
        // it, none of the @Event handlers would be bound.
        x.view().inject(this);
    }

    @Event(R.id.add_item_bcak)
    private void onBcak(View view) {
        finish();
    }

    @Event(R.id.add_item_mu)
    private void onMu(View view) {
        // A new MiaoMu with its status preset to 100 is passed to the quick-add tree screen as a
        // Serializable extra under the key "miaomu".
        MiaoMu miaomu = new MiaoMu();
        miaomu.status = 100;
        Bundle bundle = new Bundle();
        bundle.putSerializable("miaomu", miaomu);
        Navigator.startActivityForResultWithExtras(context, QuickAddTreeActivity.class, 701, bundle);
    }

    @Event(R.id.add_item_hua)
    private void onHua(View view) {
        Navigator.startActivityForResult(context, QuickAddFlowerActivity.class, 722);
    }

    @Event(R.id.add_item_jian)
    private void onJian(View view) {
        Navigator.startActivityForResult(context, AddMateriaGroupActivity.class, 822);
    }

    @Event(R.id.add_item_che)
    private void onChe(View view) {
        Navigator.startActivityForResult(context, AddVehicleGroupActivity.class, 822);
    }
    @Event(R.id.add_item_apply)
    private void onApply(View view) {
        Navigator.startActivityForResult(context,
                AddApplyJobActivity.class, 922);
    }
    /**
     * From here on, each screen is started without a request code, so no result is expected.
     */
    @Event(R.id.add_item_recruitment)
    private void onRecruitment(View view) {
        Navigator.startActivity(context,
                AddRecruitmentActivity.class);
    }

    @Event(R.id.add_item_lease_transfer)
    private void onLeaseTransferButton(View view) {
        Navigator.startActivity(context, AddLeaseTransferActivity.class);
    }

    @Event(R.id.add_item_clean)
    private void onCleanButton(View view) {
        Navigator.startActivity(context, AddCleanActivity.class);
    }

    @Event(R.id.add_item_cai)
    private void onCaiButton(View view) {
        Navigator.startActivity(context, AddProcurementActivity.class);
    }

    @Event(R.id.add_item_circle)
    private void onCircleButton(View view) {
        Navigator.startActivity(context, AddCircleActivity.class);
    }
}
