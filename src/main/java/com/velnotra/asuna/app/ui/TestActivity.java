/*
 * Empty menu screen: no header, the test_menu layout, no UI setup and no click handling.
 */
package com.velnotra.asuna.app.ui;

import com.velnotra.asuna.R;

/**
 * @class TestActivity
 */
public class TestActivity extends MenuActivityBase {
	@Override
	protected Header getHeader() {
		return null;
	}
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.test_menu;
	}

	@Override
	protected void initUI() {
		
	}

	@Override
	protected void onClickSwitch(int viewId) {

	}
}
