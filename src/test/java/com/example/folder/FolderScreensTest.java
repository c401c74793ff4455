/*
 * Drives the real screens through MainActivity against a cloud kept in a temporary folder. Each
 * test puts files in place, opens a screen and clicks through it. It then waits with settle for
 * the worker threads and their UI posts, and checks both the folder on disk and the rows shown.
 */
package com.example.folder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brik.android.ViewImageActivity;
import com.example.upload.UploadActivity;
import com.example.yunshenghuo.MainActivity;
import com.example.yunshenghuo.PCSDemoInfos;
import com.example.yunshenghuo.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The list screens as MainActivity opens them, over a cloud folder on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderScreensTest {
	/**
	 * These must equal the folders in the BaiduPCSAction classes, because the tests read and write
	 * those folders directly on disk.
	 */
	private static final String PHOTOS = "/apps/kuaichuan_002/我的照片/";
	private static final String MUSIC = "/apps/kuaichuan_002/我的音乐/";
	private static final String VIDEOS = "/apps/kuaichuan_002/我的视频/";
	/** A 100 x 100 PNG, the app's own photo icon. */
	private static final String PHOTO = "res/drawable/list_img.png";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void cloud() {
		// The cloud root is read on every call, so each test gets its own empty cloud in a fresh
		// temporary folder.
		System.setProperty("pcs.root", tmp.getRoot().getPath());
		// Robolectric's native graphics can abort the JVM when first used off the test's thread.
		BitmapFactory.decodeFile(PHOTO);
	}

	@Test
	public void listShowsNameTimeAndThumbnail() throws Exception {
		put(PHOTOS, "a.png");
		// A file that can't be decoded checks that its row keeps the icon it started with.
		Files.write(cloud(PHOTOS + "b.txt").toPath(), "no image".getBytes());
		ListView lv = ((ListActivity) open(0)).getListView();
		assertEquals(2, lv.getAdapter().getCount());
		View photo = row(lv, 0);
		View text = row(lv, 1);
		assertEquals("a.png", ((TextView) photo.findViewById(R.id.file_name)).getText());
		assertEquals("b.txt", ((TextView) text.findViewById(R.id.file_name)).getText());
		// This pattern is the "yyyy-MM-dd HH:mm" format that BaiduAction.list writes.
		assertTrue(((TextView) photo.findViewById(R.id.time)).getText().toString()
				.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		ImageView photoIcon = photo.findViewById(R.id.tag);
		ImageView textIcon = text.findViewById(R.id.tag);
		Object photoBefore = photoIcon.getDrawable();
		Object textBefore = textIcon.getDrawable();
		// The thumbnails load on their own threads, so the drawables change only after settle.
		settle();
		assertNotSame(photoBefore, photoIcon.getDrawable());
		// 50 x 50 means the 100 x 100 photo was sampled with inSampleSize 2. The screen's pixel
		// budget is therefore at least 2500 and below 10000.
		assertEquals(50 * 50, pixels(photoIcon));
		assertSame(textBefore, textIcon.getDrawable());
	}

	@Test
	public void emptyAndNotSignedInMessages() throws Exception {
		// The music folder was never made, and the cloud lists it as empty rather than null, which
		// gives the empty message.
		Activity music = open(1);
		assertEquals("云端无内容，请先上传吧~", ShadowToast.getTextOfLatestToast());
		// With no token, the refresh gets a null list and shows the sign-in message instead.
		PCSDemoInfos.accessToken = null;
		music.findViewById(R.id.btnrefresh).performClick();
		settle();
		assertEquals("请先登录~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openShowsPhoto() throws Exception {
		put(PHOTOS, "a.png");
		ListActivity photos = (ListActivity) open(0);
		row(photos.getListView(), 0).performClick();
		// Item 0 of a photo row's dialog opens the file, and item 1 deletes it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent in = shadowOf(photos).getNextStartedActivity();
		assertEquals(PHOTOS + "a.png", in.getStringExtra("path"));
		// The screen holds far more than 10000 pixels, so the viewer shows the photo unsampled at
		// 100 x 100.
		Activity view = Robolectric.buildActivity(ViewImageActivity.class, in).setup().get();
		settle();
		ViewGroup content = view.findViewById(android.R.id.content);
		assertEquals(100 * 100, pixels((ImageView) content.getChildAt(0)));

		put(MUSIC, "m.mp3");
		ListActivity music = (ListActivity) open(1);
		row(music.getListView(), 0).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(MUSIC + "m.mp3", shadowOf(music).getNextStartedActivity().getStringExtra("path"));
		// A list item click opens the same dialog as a click on the row view.
		shadowOf(music.getListView()).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(MUSIC + "m.mp3", shadowOf(music).getNextStartedActivity().getStringExtra("path"));
	}

	@Test
	public void rowDialogDeletesThatFile() throws Exception {
		put(PHOTOS, "a.png");
		put(PHOTOS, "b.png");
		ListView lv = ((ListActivity) open(0)).getListView();
		row(lv, 0).performClick();
		// The sorted rows put a.png first, so this deletes a.png and leaves b.png.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		settle();
		assertArrayEquals(new String[] { "b.png" }, cloud(PHOTOS).list());
		// The list shrinks only after the refresh broadcast reaches the screen and it lists again.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

		put(VIDEOS, "v.mp4");
		lv = ((ListActivity) open(2)).getListView();
		shadowOf(lv).performItemClick(0);
		// On the video screen, item 0 of the dialog deletes rather than opens.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		settle();
		assertEquals(0, cloud(VIDEOS).list().length);
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void selectAllThenBatchDelete() throws Exception {
		put(PHOTOS, "a.png");
		put(PHOTOS, "b.png");
		ListActivity photos = (ListActivity) open(0);
		ListView lv = photos.getListView();
		// The select button checks every row at once.
		photos.findViewById(R.id.select).performClick();
		assertTrue(((CheckBox) row(lv, 0).findViewById(R.id.checkBox1)).isChecked());
		assertTrue(((CheckBox) row(lv, 1).findViewById(R.id.checkBox1)).isChecked());
		// The button with id upload asks to delete the checked rows. The negative button keeps
		// them and the positive button deletes them.
		photos.findViewById(R.id.upload).performClick();
		latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals(2, cloud(PHOTOS).list().length);
		photos.findViewById(R.id.upload).performClick();
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(0, cloud(PHOTOS).list().length);
		assertEquals(0, lv.getAdapter().getCount());

		put(VIDEOS, "v1.mp4");
		put(VIDEOS, "v2.mp4");
		ListActivity videos = (ListActivity) open(2);
		((CheckBox) row(videos.getListView(), 0).findViewById(R.id.checkBox1)).setChecked(true);
		// The row comes back from off screen as it was left.
		assertTrue(((CheckBox) row(videos.getListView(), 0).findViewById(R.id.checkBox1)).isChecked());
		videos.findViewById(R.id.upload).performClick();
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Only v1.mp4 was checked, so only v1.mp4 is deleted.
		assertArrayEquals(new String[] { "v2.mp4" }, cloud(VIDEOS).list());
	}

	@Test
	public void uploadFromEachScreen() throws Exception {
		// Cancelling must finish the activity and write nothing, so the photo folder is never
		// created.
		UploadActivity cancelled = upload(open(0));
		shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());
		settle();
		assertFalse(cloud(PHOTOS).exists());

		// Each case lists the target folder, the expected picker type and the file name. Entries 0
		// and 2 of MainActivity give the photo and video screens.
		String[][] cases = { { PHOTOS, "image/*", "picked.png" }, { VIDEOS, "video/*", "picked.mp4" } };
		for (int i = 0; i < cases.length; i++) {
			ListActivity screen = (ListActivity) open(i * 2);
			UploadActivity upload = upload(screen);
			Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
			assertEquals(cases[i][1], pick.getType());
			File picked = new File(tmp.getRoot(), cases[i][2]);
			Files.write(picked.toPath(), "picked".getBytes());
			// The file URI's name, for example picked.png, becomes the cloud file name.
			shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
			assertTrue(upload.isFinishing());
			settle();
			assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
			assertArrayEquals(new String[] { cases[i][2] }, cloud(cases[i][0]).list());
			// The screen that started the upload shows the new file once its refresh broadcast has
			// been handled.
			assertEquals(cases[i][2], ((TextView) row(screen.getListView(), 0).findViewById(R.id.file_name)).getText());
		}
	}

	/** Signs in through MainActivity and opens its entry, as a user does. */
	private Activity open(int entry) throws Exception {
		// Each call builds a new MainActivity and so signs in again, which restores a token that a
		// test had cleared.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		shadowOf(main.getListView()).performItemClick(entry);
		Intent in = shadowOf(main).getNextStartedActivity();
		// The screen class comes from the started intent, so the test follows whatever
		// MainActivity chose.
		Activity screen = Robolectric.buildActivity(
				Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in).setup().get();
		settle();
		return screen;
	}

	/** Clicks 上传, the last button of the screen's bar, and starts the screen's UploadActivity. */
	private UploadActivity upload(Activity screen) {
		// This relies on the upload button being the last child of the bar that holds btnrefresh.
		ViewGroup bar = (ViewGroup) screen.findViewById(R.id.btnrefresh).getParent();
		bar.getChildAt(bar.getChildCount() - 1).performClick();
		Intent in = shadowOf(screen).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(UploadActivity.class, in).setup().get();
	}

	private File cloud(String path) {
		return new File(tmp.getRoot(), path);
	}

	private void put(String folder, String name) throws Exception {
		cloud(folder).mkdirs();
		Files.copy(new File(PHOTO).toPath(), cloud(folder + name).toPath());
	}

	private static View row(ListView lv, int i) {
		// Passing null means the adapter builds a fresh row rather than reusing one.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static int pixels(ImageView iv) {
		BitmapDrawable d = (BitmapDrawable) iv.getDrawable();
		return d.getBitmap().getWidth() * d.getBitmap().getHeight();
	}

	private static AlertDialog latest() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Lets the cloud threads finish and runs what they hand to the UI thread. */
	private static void settle() throws InterruptedException {
		// Forty rounds of 10 ms allow about 400 ms. A cloud thread that takes longer ends after
		// the checks run.
		for (int i = 0; i < 40; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
