/*
 * Covers company certification. CheckActiviy shows a rejected status, and its next button leads to
 * BuildCompanyActivity (licence photo and name), then to BuildCompanyPersonActivity (legal person
 * photo and name), which sends an upgrade record. Each screen is built from the intent the
 * previous one started. pick() plays the photo dialog and the gallery reply, then returns the
 * unanswered crop request so the test decides how the crop ends. Before each test, BackendServer
 * is started and the camera permission is granted.
 */
package com.torlalix.zixun.activity;

import static com.torlalix.zixun.TestSupport.runFor;
import static com.torlalix.zixun.TestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.fragment.maintab.CartTradeTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/** Company certification (teams/companies), with its licence and ID photos (camera, gallery, crop). */
@RunWith(RobolectricTestRunner.class)
public class TeamsTest {

    @Before
    public void cameraAllowed() throws Exception {
        BackendServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void rejectedCertificationIsResubmittedAsGroupUpgrade() throws Exception {
        // type 0 with g_status "-1" shows the rejected state. id is the group id the upgrade must
        // carry as owner_id.
        Intent notice = new Intent().putExtra("type", 0).putExtra("g_status", "-1").putExtra("id", "g-reject-1");
        Activity check = Robolectric.buildActivity(CheckActiviy.class, notice).setup().get();
        assertTrue(shows(check.getWindow().getDecorView(), "认证未通过"));
        check.findViewById(R.id.main_head_next).performClick(); // 重新认证
        Activity licence = Robolectric.buildActivity(BuildCompanyActivity.class, shadowOf(check).getNextStartedActivity()).setup().get();
        // Answering the crop with RESULT_OK and no data is enough for the screen to take the
        // photo. The file it uses ends in business_licencecrop.jpg, as the later asserts show.
        shadowOf(licence).receiveResult(pick(licence), Activity.RESULT_OK, null);
        ((EditText) licence.findViewById(R.id.company_person_indify_edit)).setText("绿源园林工程有限公司");
        licence.findViewById(R.id.company_person_indify_next).performClick();

        Activity person = Robolectric.buildActivity(BuildCompanyPersonActivity.class, shadowOf(licence).getNextStartedActivity()).setup().get();
        shadowOf(person).receiveResult(pick(person), Activity.RESULT_OK, null);
        ((EditText) person.findViewById(R.id.company_person_indify_edit)).setText("张法人");
        person.findViewById(R.id.company_person_indify_complete).performClick();
        // Gives the uploads and the upgrade request time to finish before the sent data is read.
        runFor(2000);

        // The sent upgrade comes back as one string, so every check is a substring match on a raw
        // JSON fragment.
        String sent = CartTradeTest.list("upgrade");
        assertTrue(sent, sent.contains("\"owner_id\":\"g-reject-1\""));
        assertTrue(sent, sent.contains("\"name\":\"绿源园林工程有限公司\"") && sent.contains("\"legal_person\":\"张法人\""));
        // Each photo is sent as an object whose url ends in its field name plus crop.jpg.
        assertTrue(sent, sent.contains("\"business_licence\":{\"url\"") && sent.contains("business_licencecrop.jpg\"}"));
        assertTrue(sent, sent.contains("\"legal_person_identify\":{\"url\"") && sent.contains("legal_person_identifycrop.jpg\"}"));
        assertTrue("certification sent, screen closes", person.isFinishing());
    }

    @Test
    public void licencePhotoIsNeededAndACancelledCropGivesNone() throws Exception {
        Activity licence = Robolectric.buildActivity(BuildCompanyActivity.class, new Intent().putExtra("type", 0)).setup().get();
        ((EditText) licence.findViewById(R.id.company_person_indify_edit)).setText("青山苗木有限公司");
        Intent crop = pick(licence);
        // A cancelled crop leaves no licence photo, so next starts nothing even though a name is
        // typed.
        shadowOf(licence).receiveResult(crop, Activity.RESULT_CANCELED, null);
        licence.findViewById(R.id.company_person_indify_next).performClick();
        assertNull(shadowOf(licence).getNextStartedActivity());

        // Replaying the same crop with RESULT_OK lets next go on, and the cropped file's path is
        // handed over as business_licence.
        shadowOf(licence).receiveResult(crop, Activity.RESULT_OK, null);
        licence.findViewById(R.id.company_person_indify_next).performClick();
        Intent next = shadowOf(licence).getNextStartedActivity();
        assertEquals(BuildCompanyPersonActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("business_licence").endsWith("/business_licencecrop.jpg"));
    }

    /**
     * Picks an image from the gallery on this screen (the camera's file:// output Uri can't be started under
     * Robolectric's SDK); returns the 4:3 crop it then asks for, not yet answered.
     */
    private static Intent pick(Activity screen) throws Exception {
        screen.findViewById(R.id.company_person_indify_takephoto).performClick();
        runFor(300);
        // The photo button opens a dialog whose ListView dialog_lv lists the sources; the row
        // chosen is a direct child showing 相册.
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lv);
        View row = CartTradeTest.find(list, v -> v.getParent() == list && shows(v, "相册"));
        // An item click at the row's own position, as a user's tap on that entry would give.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // The crop request that follows must carry this picked URI as its data.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(image));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(image, crop.getData());
        // The crop asks for a 4:3 aspect.
        assertEquals(4, crop.getIntExtra("aspectX", 0));
        assertEquals(3, crop.getIntExtra("aspectY", 0));
        // Clears the gallery and crop starts, so a caller's next getNextStartedActivity sees only
        // screens started later. The licence test relies on this when it expects null after a
        // refused next.
        shadowOf(screen).clearNextStartedActivities();
        return crop;
    }
}
