/*
 * Fills the screen with one ImageView and has ImageLoader fetch the cloud file named by the "path"
 * extra into it.
 */
package com.brik.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.brik.android.model.ImageLoader;

/**
 * Shows the photo at the "path" extra, full screen.
 */
public class ViewImageActivity extends Activity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView iv = new ImageView(this);
		setContentView(iv);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The pixel budget is the screen's own area, for example 1080 x 1920 = 2073600, so only
		// photos larger than the screen get sampled down.
		new ImageLoader(this).displayImage(getIntent().getStringExtra("path"), iv,
				dm.widthPixels * dm.heightPixels);
	}
}
