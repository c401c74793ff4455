/*
 * Binds cloud operations to one folder path and runs each on its own thread. list hands its rows
 * to a Callback through PCSDemoInfos.uiThreadHandler, so that handler must be set before list is
 * called. delete and upload report through done on the activity's UI thread. done shows a Toast
 * and sends the refresh broadcast named by an action string. Every call reads
 * PCSDemoInfos.accessToken at run time, so a cleared token makes the next call fail.
 */
package com.example.folder;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.example.yunshenghuo.PCSDemoInfos;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import pcs.PcsCloud;

/**
 * The cloud actions on one folder. Each runs off the UI thread; list results come back on
 * PCSDemoInfos.uiThreadHandler, and delete and upload end with a Toast and a refresh broadcast.
 */
public class BaiduAction {
	/**
	 * These are the broadcast actions sent after a delete or an upload, one for photo screens and
	 * one for video screens.
	 */
	public static final String IMG_REFRESH = "com.brik.android.imgRefreshReceiver";
	public static final String VOD_REFRESH = "com.brik.android.vodRefreshReceiver";
	/**
	 * The folder ends with '/', because every cloud path here is folder + file name.
	 */
	private final String folder;

	public BaiduAction(String folder) {
		this.folder = folder;
	}

	/**
	 * One map per file, with "file_name", "time" and "path". The list is null when no user is
	 * signed in.
	 */
	public void list(final Callback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PcsCloud.list gives null when there is no token, and that is the only case where
				// the callback gets null rather than a list.
				File[] files = PcsCloud.list(PCSDemoInfos.accessToken, folder);
				ArrayList<HashMap<String, String>> list = null;
				if (files != null) {
					// Arrays.sort orders Files by path. Since all the files share one folder, the
					// rows come in file-name order, for example a.png before b.txt.
					Arrays.sort(files);
					list = new ArrayList<HashMap<String, String>>();
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					for (File f : files) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("file_name", f.getName());
						map.put("time", format.format(new Date(f.lastModified())));
						// The stored path is built from the folder and the name, not taken from
						// the File, so it is always a cloud path.
						map.put("path", folder + f.getName());
						list.add(map);
					}
				}
				final ArrayList<HashMap<String, String>> result = list;
				PCSDemoInfos.uiThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.getList(result);
					}
				});
			}
		}).start();
	}

	/**
	 * Deletes PCSDemoInfos.fileTitle from this folder, then reloads the screen that asked.
	 */
	public void delete(final Activity activity) {
		// The path is fixed when delete is called, so changing fileTitle afterwards doesn't change
		// which file goes.
		final String path = folder + PCSDemoInfos.fileTitle;
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = PcsCloud.delete(PCSDemoInfos.accessToken, path);
				// A FolderVoidActivity caller gets the video refresh, and every other activity,
				// including music screens, gets the photo refresh.
				done(activity, ok ? "删除成功" : "删除失败",
						activity instanceof FolderVoidActivity ? VOD_REFRESH : IMG_REFRESH);
			}
		}).start();
	}

	/**
	 * Puts the stream in this folder under the given name, then sends the refresh broadcast.
	 */
	public void upload(final Activity activity, final InputStream in, final String name,
			final String refreshAction) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = PcsCloud.upload(PCSDemoInfos.accessToken, in, folder + name);
				done(activity, ok ? "上传成功" : "上传失败", refreshAction);
			}
		}).start();
	}

	/**
	 * Toast and sendBroadcast run through runOnUiThread because the worker thread has no looper to
	 * show a Toast from.
	 */
	private void done(final Activity activity, final String message, final String refreshAction) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				activity.sendBroadcast(new Intent(refreshAction));
			}
		});
	}
}
