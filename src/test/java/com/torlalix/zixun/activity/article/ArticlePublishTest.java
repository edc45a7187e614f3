/*
 * Drives the lease/transfer and clearance publish screens under Robolectric and checks the records
 * that reach the backend, using helpers inherited from Publishing. The fill helper types the
 * fields both screens share. Each test then taps the add button again and again, asserting the
 * next validation message each time, until the form finishes; it then reads the saved record back
 * with stored. The lease test opens its edit screen with the saved JSON wrapped in an Article
 * extra, so the publish half must run first.
 */
package com.torlalix.zixun.activity.article;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.Publishing;
import com.torlalix.zixun.activity.article.clean.AddCleanActivity;
import com.torlalix.zixun.activity.article.lease.AddLeaseTransferActivity;
import com.torlalix.zixun.activity.article.lease.EditLeaseTransferActivity;
import com.torlalix.zixun.bean.Article;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** 招租/转让/清场 articles: publish through the form, edit what the H5 list hands back, required fields. */
public class ArticlePublishTest extends Publishing {

    /**
     * Fills the four text fields both add screens share. The intro is set directly with setText
     * rather than through type. An empty title is accepted, which lets the clearance test reach
     * the title check.
     */
    private static void fill(OrdinaryArticleActivity a, String title) {
        type(a.titleInput, title);
        type(a.contactInput, "王五");
        type(a.telInput, "13900001111");
        a.introInput.setText("场地到期转让");
    }

    @Test
    public void leasePublishedThenEdited() throws Exception {
        OrdinaryArticleActivity add = Robolectric.buildActivity(AddLeaseTransferActivity.class).setup().get();
        fill(add, "tpub苗圃转让");
        tap(add.addButton);
        // The first tap stops at photos even though no category is chosen yet, which shows that
        // photos are checked before the category.
        assertTrue(shown(add, "请先选择照片信息"));
        pickPhotos(add, add.findViewById(R.id.ordinaryArticle_addItemButton), 2);
        tap(add.addButton);
        assertTrue(shown(add, "请先选择类别"));
        tap(add.findViewById(R.id.ordinaryArticle_zhuanButton));
        tap(add.addButton);
        assertTrue("closes once published", until(add::isFinishing));
        JSONObject saved = stored("article", "title", "tpub苗圃转让");
        assertEquals("转让", saved.getString("category"));
        assertEquals("13900001111", saved.getString("contact_number"));

        // the H5 list hands the article to the edit screen (WebViewBridge.editLeaseTransfer)
        Bundle extras = new Bundle();
        // The Article is built from the stored JSON itself, so the edit screen gets the server's
        // field names, including the objectId that the edited record is looked up by afterwards.
        extras.putSerializable("article", new Article(saved));
        OrdinaryArticleActivity edit = Robolectric.buildActivity(EditLeaseTransferActivity.class,
                new Intent().putExtras(extras)).setup().get();
        assertEquals("tpub苗圃转让", edit.titleInput.getContent());
        assertTrue(edit.findViewById(R.id.ordinaryArticle_zhuanButton).isSelected());
        pickPhotos(edit, edit.findViewById(R.id.ordinaryArticle_addItemButton), 1);
        type(edit.titleInput, "tpub苗圃转让(降价)");
        tap(edit.addButton);
        assertTrue(until(edit::isFinishing));
        // The lookup is by objectId rather than by title, so it proves the edit updated the same
        // record instead of adding one. Category and content must survive even though only the
        // title was retyped.
        JSONObject edited = stored("article", "objectId", saved.getString("objectId"));
        assertEquals("tpub苗圃转让(降价)", edited.getString("title"));
        assertEquals("转让", edited.getString("category"));
        assertEquals("description kept", "场地到期转让", edited.getString("content"));
    }

    @Test
    public void clearancePublishedWithFixedCategory() throws Exception {
        OrdinaryArticleActivity clean = Robolectric.buildActivity(AddCleanActivity.class).setup().get();
        // The photo is picked before filling and no category button is tapped, so the first tap
        // can only stop at the empty title. AddCleanActivity supplies the 清场 category itself, as
        // the last assertion checks.
        pickPhotos(clean, clean.findViewById(R.id.ordinaryArticle_addItemButton), 1);
        fill(clean, "");
        tap(clean.addButton);
        assertTrue("category is fixed, the title is next", shown(clean, "请填写标题"));
        type(clean.titleInput, "tpub清场");
        tap(clean.addButton);
        assertTrue(until(clean::isFinishing));
        assertEquals("清场", stored("article", "title", "tpub清场").getString("category"));
    }
}
