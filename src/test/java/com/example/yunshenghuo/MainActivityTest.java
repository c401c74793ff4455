/*
 * Taps each of the three launcher entries and checks the screen and extras of every started
 * intent.
 */
package com.example.yunshenghuo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.example.folder.FolderImageActivity;
import com.example.folder.FolderVoidActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void opensEachEntry() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListView lv = main.getListView();
		// Only the first two entries carry extras, and the video entry is checked by its class
		// alone.
		String[][] expected = { { "image", "我的照片" }, { "mp3", "我的音乐" } };
		for (int i = 0; i < 3; i++) {
			shadowOf(lv).performItemClick(i);
			Intent in = shadowOf(main).getNextStartedActivity();
			if (i < 2) {
				assertEquals(FolderImageActivity.class.getName(), in.getComponent().getClassName());
				assertEquals(expected[i][0], in.getStringExtra("type"));
				assertEquals(expected[i][1], in.getStringExtra("name"));
				// Building the screen with the intent checks that it starts with these extras.
				Robolectric.buildActivity(FolderImageActivity.class, in).setup();
			} else {
				assertEquals(FolderVoidActivity.class.getName(), in.getComponent().getClassName());
				Robolectric.buildActivity(FolderVoidActivity.class, in).setup();
			}
		}
	}
}
