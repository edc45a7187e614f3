/*
 * Checks that with no active network the upload service stores queued trees in TreeDao instead of
 * sending them, and that queuing an already stored tree again updates its row. The test queues
 * trees through the UploadBinder returned by onBind, calls startUpload, and then reads back every
 * row under the shared ground id.
 */
package com.torlalix.zixun.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.db.TreeDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The offline tree queue: UpFileService keeping trees in TreeDao while there is no network. */
@RunWith(RobolectricTestRunner.class)
public class UpFileServiceTest {

    @Test
    public void offlineNewTreesAreKeptOneRowEachAndUpdatedWhenQueuedAgain() {
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the active network makes startUpload take its offline path.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        UpFileService service = Robolectric.buildService(UpFileService.class).create().get();
        UploadBinder binder = (UploadBinder) service.onBind(new Intent(app, UpFileService.class));
        MiaoMu first = tree("离线银杏", 100);
        MiaoMu second = tree("离线桂花", 100);
        // Two trees have status 100 and one has status 2; only the two status-100 trees are
        // expected to get rows.
        MiaoMu published = tree("已上传红枫", 2);

        // Copied into an ArrayList because Arrays.asList alone is fixed-size.
        binder.enqueueMiaoMus(new ArrayList<>(Arrays.asList(first, second, published)));
        assertFalse("nothing is sent without a network", service.startUpload());
        // Even though nothing was sent, the binder's queue must be emptied, with the trees moved
        // into TreeDao.
        assertTrue("the queue is handed over", binder.getQueue().isEmpty());
        List<MiaoMu> kept = TreeDao.getInstance(app).findByGroundId("offline-ground");
        assertEquals("each new tree has its own row; a server tree is not kept", 2, kept.size());

        // The same object is queued again with a new stock, so its existing row must be found and
        // changed rather than duplicated.
        first.stock = "450";
        binder.enqueueMiaoMus(new ArrayList<>(Arrays.asList(first)));
        service.startUpload();
        kept = TreeDao.getInstance(app).findByGroundId("offline-ground");
        assertEquals("queued again, the row is updated, not added", 2, kept.size());
        for (MiaoMu row : kept) {
            // For example, the ginkgo row must now read 450, while the osmanthus row keeps the
            // default 300.
            assertEquals(row.treename.equals("离线银杏") ? "450" : "300", row.stock);
        }
    }

    /**
     * Every tree shares the ground id "offline-ground", so findByGroundId returns all kept rows;
     * photo is an empty JSON array.
     */
    private static MiaoMu tree(String name, int status) {
        MiaoMu mu = new MiaoMu();
        mu.status = status;
        mu.treename = name;
        mu.groundId = "offline-ground";
        mu.stock = "300";
        mu.photo = "[]";
        return mu;
    }
}
