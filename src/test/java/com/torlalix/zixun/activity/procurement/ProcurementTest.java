/*
 * Covers the 采购 form: picking a name through TreeNameInputActivity, the order of required fields,
 * and editing an order. The test drives each sub-screen itself. It then feeds that screen's result
 * back to the form with Robolectric's receiveResult, paired with the activity the form last
 * started for result. The edit half rebuilds the stored order into a Procurement extra, after
 * turning area into an array and adding options.
 */
package com.torlalix.zixun.activity.procurement;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.Publishing;
import com.torlalix.zixun.activity.GroupIntroActivity;
import com.torlalix.zixun.activity.TreeNameInputActivity;
import com.torlalix.zixun.bean.Procurement;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.backend.BackendServer;

/** 采购: publish a flower purchase (name, quote, area, deadline); edit it as the H5 list hands it back. */
public class ProcurementTest extends Publishing {

    @Test
    public void aTypedNameIsUsedFromTheRowUnderTheSuggestions() throws Exception {
        ProcurementActivity p = Robolectric.buildActivity(AddProcurementActivity.class).setup().get();
        tap(p.huaButton); // a flower's name screen has the row
        tap(p.treeNameInput);
        TreeNameInputActivity names = open(p, TreeNameInputActivity.class);
        type(names.findViewById(R.id.treeNameInput_nameInput), "tpub新花");
        assertTrue(until(() -> shown(names, "使用输入的名称")));
        click(names.getWindow().getDecorView(), "使用输入的名称");
        // The name screen's own result code and intent go back to the form, as the answer to the
        // activity the form started for a result.
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, shadowOf(names).getResultCode(),
                shadowOf(names).getResultIntent());
        assertTrue(shown(p, "tpub新花"));
    }

    @Test
    public void flowerPurchasePublishedThenEdited() throws Exception {
        ProcurementActivity p = Robolectric.buildActivity(AddProcurementActivity.class).setup().get();
        tap(p.pushButton);
        // With no type chosen the form treats the order as trees, so the message asks for 苗木.
        // After the flower button is tapped it asks for 花卉 instead.
        assertTrue("trees by default", shown(p, "请先选择所需苗木"));
        tap(p.huaButton);
        tap(p.pushButton);
        assertTrue(shown(p, "请先选择所需花卉"));
        // The flower is stored with 玫瑰 as a common name before the name screen opens, so typing 玫瑰
        // must suggest tpub月季.
        BackendServer.start().put("flowers", new JSONObject().put("fl_name", "tpub月季").put("common_names", "玫瑰"));
        tap(p.treeNameInput);
        // the name screen suggests the flower names held; the chosen one is handed back
        TreeNameInputActivity names = open(p, TreeNameInputActivity.class);
        type(names.findViewById(R.id.treeNameInput_nameInput), "玫瑰");
        AbsListView tips = names.findViewById(R.id.treeNameInput_dataList);
        assertTrue("suggested", until(() -> tips.getAdapter() != null && tips.getAdapter().getCount() > 0));
        choose(tips, "tpub月季", false);
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(names).getResultIntent());
        tap(p.pushButton);
        assertTrue(shown(p, "请填写采购数量"));
        type(p.sumInput, "500");
        // The dao button selects the 到货价 quote, which is stored as offering_requirement.
        tap(p.daoButton);
        tap(p.infoText);
        GroupIntroActivity intro = open(p, GroupIntroActivity.class);
        type(intro.findViewById(R.id.setUserIntro_introInput), "要求株型饱满");
        tap(intro.findViewById(R.id.setUserIntro_saveButton));
        tap(p.cityLayout);
        ProcurementCityChooseActivity cities = open(p, ProcurementCityChooseActivity.class);
        chooseTags(cities, R.id.cityChoose_scopeLayout, "山东省", "潍坊市");
        tap(cities.findViewById(R.id.title_nextText));
        type(p.contactInput, "tpub孙八");
        type(p.contactNumberInput, "13500004444");
        tap(p.timeInput);
        // Accepting the date dialog's preset date fills end_at. The date itself is only checked
        // against the yyyy年MM月dd日 pattern.
        click(dialog("确定"), "确定");
        tap(p.pushButton);
        assertTrue(until(p::isFinishing));

        JSONObject saved = stored("purchase_orders", "fl_name", "tpub月季");
        assertEquals("flowers", saved.getString("offering_type"));
        assertEquals("到货价", saved.getString("offering_requirement"));
        assertEquals("要求株型饱满", saved.getString("desc"));
        assertTrue(saved.getString("end_at").matches("\\d{4}年\\d{2}月\\d{2}日"));
        // area is stored as a JSON string holding an array of objects that map a province to its
        // cities.
        JSONArray area = new JSONArray(saved.getString("area"));
        assertEquals("潍坊市", area.getJSONObject(0).getJSONArray("山东省").getString(0));

        // the H5 list hands the order back in the server's shape (ClickToEditData {data_type 采购})
        saved.put("area", area).put("options", new JSONObject().put("fl_name", "tpub月季").put("common_names", "玫瑰"));
        Bundle extras = new Bundle();
        // The Procurement is built from the reshaped record. The edit screen must then select the
        // flower type and show the flower's name from it.
        extras.putSerializable("Procurement", new Procurement(saved));
        ProcurementActivity edit = Robolectric.buildActivity(EditProcurementActivity.class,
                new Intent().putExtras(extras)).setup().get();
        assertTrue("edits a flower purchase", edit.huaButton.isSelected());
        assertEquals("tpub月季", edit.treeNameInput.getContent());
        type(edit.sumInput, "800");
        tap(edit.pushButton);
        assertTrue(until(edit::isFinishing));
        JSONObject edited = stored("purchase_orders", "objectId", saved.getString("objectId"));
        // Only the amount was retyped. offering_type staying "flowers" shows that the type
        // survived the edit.
        assertEquals("800", edited.getString("amount"));
        assertEquals("flowers", edited.getString("offering_type"));
    }
}
