/*
 * Reuses GroupActivity's screen with a fixed title and its add button shown.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;

public class AddGroupActivity extends GroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		showTitle("添加苗圃场");
		showAddButton();
	}
}
