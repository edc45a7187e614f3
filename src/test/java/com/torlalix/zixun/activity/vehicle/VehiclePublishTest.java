/*
 * Drives the add-vehicle form through the helpers inherited from Publishing and checks both what
 * the form shows and what is stored. One test fills in a crane-type vehicle with a two-city
 * service area chosen on the city screen, then reads the saved carriage row back. Another checks
 * that the chosen vehicle type decides which size the form asks for. The last checks that the
 * posted-vehicles list starts the add form.
 */
package com.torlalix.zixun.activity.vehicle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.Publishing;
import com.torlalix.zixun.view.InputView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** 吊运车辆: publish with a service area from /cities.json; the type decides the required size. */
public class VehiclePublishTest extends Publishing {

    @Test
    public void vehiclePublishedWithTypeAndServiceArea() throws Exception {
        // The form is built as AddVehicleGroupActivity but held through the VehicleGroupActivity
        // type, which is how the test reaches contactInput, telInput, stopNameInput and addButton
        // directly.
        VehicleGroupActivity v = Robolectric.buildActivity(AddVehicleGroupActivity.class).setup().get();
        pickPhotos(v, v.findViewById(R.id.vehicleGroup_addItemImage), 2);
        tap(v.findViewById(R.id.vehicleGroup_qichediaoButton));
        type(v.findViewById(R.id.vehicleGroup_carWeightInput), "25");
        tap(v.findViewById(R.id.vehicleGroup_cityChoose));
        CityChooseActivity cities = open(v, CityChooseActivity.class);
        chooseTags(cities, R.id.cityChoose_scopeLayout, "河北省", "保定市", "廊坊市");
        tap(cities.saveButton);
        assertTrue(shown(v, "保定市"));
        type(v.contactInput, "赵六");
        type(v.telInput, "13700002222");
        // This name is also the key the stored row is looked up by below, so the two strings must
        // stay equal.
        v.stopNameInput.setText("tpub25吨汽车吊");
        tap(v.addButton);
        // The activity finishing is what the test takes as a completed save.
        assertTrue(until(v::isFinishing));

        // classification and area are stored as JSON text, so each is parsed again before its
        // fields are read.
        JSONObject saved = stored("carriage", "carriage_name", "tpub25吨汽车吊");
        JSONObject kind = new JSONObject(saved.getString("classification"));
        assertEquals("汽车吊", kind.getString("type"));
        assertEquals("25", kind.getString("weight"));
        // Of the three tags chosen, 河北省 becomes the key of the first area entry and its array
        // holds the two cities, 保定市 and 廊坊市, hence a length of 2.
        assertEquals(2, new JSONArray(saved.getString("area")).getJSONObject(0).getJSONArray("河北省").length());
    }

    @Test
    public void vehicleTypeDecidesRequiredSize() throws Exception {
        VehicleGroupActivity v = Robolectric.buildActivity(AddVehicleGroupActivity.class).setup().get();
        pickPhotos(v, v.findViewById(R.id.vehicleGroup_addItemImage), 1);
        tap(v.findViewById(R.id.vehicleGroup_wajiButton));
        tap(v.addButton);
        assertTrue("挖机 asks for its tonnage", shown(v, "请填写吨位"));
        type(v.findViewById(R.id.vehicleGroup_carWeightInput), "8");
        tap(v.findViewById(R.id.vehicleGroup_yunshuButton));
        // Switching from 挖机 to 运输车 empties the size field, so the 8 typed for the excavator is not
        // carried over.
        assertEquals("switching clears the size", "", ((InputView) v.findViewById(R.id.vehicleGroup_carWeightInput)).getContent());
        tap(v.addButton);
        assertTrue("运输车 asks for its length", shown(v, "请填写车长"));
    }

    @Test
    public void addOnPostedVehiclesOpensTheVehicleForm() throws Exception {
        MyVehicleListActivity list = Robolectric.buildActivity(MyVehicleListActivity.class).setup().get();
        tap(list.findViewById(R.id.more_handleImage));
        // The next activity is not launched here; the Robolectric shadow only records the intent
        // the tap asked for.
        assertEquals(AddVehicleGroupActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
