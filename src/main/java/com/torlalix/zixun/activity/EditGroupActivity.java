/*
 * Opens the shared GroupActivity screen in edit mode with an edit title, prefilled from the
 * MiaoPuFactory extra the launching intent must carry.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;

import com.torlalix.zixun.bean.MiaoPuFactory;

public class EditGroupActivity extends GroupActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("编辑苗圃场");
        showEditorLayout();
        Bundle bundle = getIntent().getExtras();
        MiaoPuFactory group = (MiaoPuFactory) bundle.getSerializable("MiaoPuFactory");
        fillGroupInfo(group);
    }
}
