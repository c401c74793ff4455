/*
 * Shows or hides the view in pro, which callers must set first.
 */
package com.brik.android;

import android.view.View;

public class Progress {
	public View pro;

	public void showPro() {
		pro.setVisibility(View.VISIBLE);
	}

	public void hidePro() {
		pro.setVisibility(View.GONE);
	}
}
