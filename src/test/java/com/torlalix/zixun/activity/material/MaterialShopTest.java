/*
 * Publishes a 园林资材 shop, then lists, edits and deletes shops, checking the backend after each
 * step. The Before method stores a user in the backend and saves it locally, so each test runs
 * signed in with its own session token. openList, row and delete work on the shop list screen. The
 * delete test also removes a record directly, so the list's delete meets a record the server no
 * longer has.
 */
package com.torlalix.zixun.activity.material;

import static com.torlalix.zixun.TestSupport.shows;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.Publishing;
import com.torlalix.zixun.bean.User;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/** 园林资材店: publish (one-tap fill, cover, scopes from /types.json), list, edit, delete. */
public class MaterialShopTest extends Publishing {

    @Before
    public void start() throws Exception {
        // nanoTime in the token gives every test run a different session.
        User.saveUser(new User(BackendServer.start().put("users", new JSONObject().put("nickname", "tpub园林")
                .put("mobilePhoneNumber", "13600003333").put("sessiontoken", "tpub-token" + System.nanoTime()))), RuntimeEnvironment.getApplication());
    }

    private static ListView openList() throws Exception {
        ListView rows = Robolectric.buildActivity(MyMateriaGroundListActivity.class).setup().get()
                .findViewById(R.id.materialGroupList_dataList);
        // The wait ends once the adapter is set, and row depends on that to iterate the list.
        assertTrue("user/assets read", until(() -> rows.getAdapter() != null));
        return rows;
    }

    /**
     * Creates each row from the adapter and returns the first one showing name. It returns null
     * when no row shows it, which is what the absence checks assert.
     */
    private static View row(ListView rows, String name) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (shows(row, name)) {
                return row;
            }
        }
        return null;
    }

    private static void delete(ListView rows, String name) throws Exception {
        row(rows, name).findViewById(R.id.materialGroup_deleteButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_sure).performClick();
        // The wait ends either when the row disappears or when the 不存在 message shows, which covers
        // both a successful delete and one the server refuses.
        until(() -> row(rows, name) == null || shown((Activity) rows.getContext(), "不存在"));
    }

    @Test
    public void shopPublishedListedAndEdited() throws Exception {
        MaterialGroupActivity add = Robolectric.buildActivity(AddMateriaGroupActivity.class).setup().get();
        tap(add.findViewById(R.id.title_next));
        // The one-tap fill locates the shop, and a latitude above 0 is taken as proof that it did.
        assertTrue("one-tap fill locates", until(() -> add.latitude > 0));
        tap(add.addButton);
        assertTrue(shown(add, "请选择店面图"));
        shootAndCrop(add, add.findViewById(R.id.materialGroup_backgroundLayout));
        tap(add.addButton);
        assertTrue(shown(add, "请选择主营范围"));
        tap(add.findViewById(R.id.materialGroup_scopeLayout));
        ScopeChooseActivity scopes = open(add, ScopeChooseActivity.class);
        chooseTags(scopes, R.id.scopeChoose_scopeLayout, "资材", "肥料", "工具");
        tap(scopes.nextText);
        assertTrue(shown(add, "肥料"));
        tap(add.addButton);
        assertTrue(until(add::isFinishing));
        // No name was typed, so the shop is saved under the user's nickname followed by 的店铺.
        JSONObject saved = stored("assets", "name", "tpub园林的店铺");
        assertEquals("13600003333", saved.getString("contact_number"));
        assertTrue(saved.getString("cover").endsWith(".jpg"));
        // Of the three chosen tags, 资材 becomes the key and the other two become its entries, so
        // the length is 2.
        assertEquals(2, saved.getJSONArray("tags").getJSONObject(0).getJSONArray("资材").length());

        ListView rows = openList();
        View row = row(rows, "tpub园林的店铺");
        assertTrue("listed with its scopes", shows(row, "工具"));
        row.findViewById(R.id.materialGroup_editorButton).performClick();
        EditMateriaGroupActivity edit = open((Activity) rows.getContext(), EditMateriaGroupActivity.class);
        // The contact defaults to the nickname, and retyping it is the only change in the edit.
        assertEquals("tpub园林", edit.contactInput.getContent());
        assertTrue(shown(edit, "北京市东城区天安门广场"));
        type(edit.contactInput, "tpub钱七");
        tap(edit.editorButton);
        assertTrue(until(edit::isFinishing));
        JSONObject edited = stored("assets", "objectId", saved.getString("objectId"));
        assertEquals("tpub钱七", edited.getString("contact"));
        assertEquals("tpub园林的店铺", edited.getString("name"));
    }

    @Test
    public void deleteRemovesRowOnlyWhenServerAgrees() throws Exception {
        BackendServer server = BackendServer.start();
        String mine = "private:" + User.getUser(RuntimeEnvironment.getApplication()).getObjectId();
        server.put("assets", new JSONObject().put("name", "tpub待删店").put("owner_id", mine));
        server.put("assets", new JSONObject().put("name", "tpub别人的店").put("owner_id", "private:other"));
        String goneId = server.put("assets", new JSONObject().put("name", "tpub已删店").put("owner_id", mine)).getString("objectId");
        ListView rows = openList();
        assertNull("only the user's own shops", row(rows, "tpub别人的店"));
        delete(rows, "tpub待删店");
        // The record is gone from the backend, so stored finds nothing.
        assertNull(stored("assets", "name", "tpub待删店"));
        assertNull("row removed", row(rows, "tpub待删店"));

        send("DELETE", "/api/v1/assets/" + goneId); // deleted elsewhere meanwhile: status 0, the row stays
        // This record was already deleted directly, so the delete gets status 0. The list keeps
        // the row and shows 不存在.
        delete(rows, "tpub已删店");
        assertTrue(shown((Activity) rows.getContext(), "不存在"));
        assertNotNull(row(rows, "tpub已删店"));
    }
}
