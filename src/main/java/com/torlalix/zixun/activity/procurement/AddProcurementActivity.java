/*
 * Reuses the procurement form as-is, only retitling it for publishing a new procurement.
 */
package com.torlalix.zixun.activity.procurement;

import android.os.Bundle;

public class AddProcurementActivity extends ProcurementActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("发布采购");
    }
}
