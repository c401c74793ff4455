/*
 * Signs in as the list is created, so the token in PCSDemoInfos exists before any screen is
 * opened. Each tap maps its position to a screen: the first two entries open FolderImageActivity
 * with the kind and title to show, and the last opens FolderVoidActivity with no extras.
 */
package com.example.yunshenghuo;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.folder.FolderImageActivity;
import com.example.folder.FolderVoidActivity;

import pcs.PcsCloud;

/**
 * The launcher: signs in, then opens the photo, music and video lists.
 */
public class MainActivity extends ListActivity {
	private String[] names = { "我的照片", "我的音乐", "我的视频" };
	/**
	 * Only two types exist, so position 2 (videos) falls to the else branch.
	 */
	private String[] types = { "image", "mp3" };

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each new MainActivity signs in again and replaces the token every screen reads.
		PCSDemoInfos.accessToken = PcsCloud.signIn();
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent in;
		if (position < types.length) {
			in = new Intent(this, FolderImageActivity.class);
			in.putExtra("type", types[position]);
			in.putExtra("name", names[position]);
		} else {
			in = new Intent(this, FolderVoidActivity.class);
		}
		startActivity(in);
	}
}
