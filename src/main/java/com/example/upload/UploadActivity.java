/*
 * Opens the system picker, then hands the chosen content's stream and display name to a folder
 * action. The activity finishes at once while the upload thread goes on.
 */
package com.example.upload;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.widget.Toast;

import com.example.folder.BaiduAction;
import com.example.folder.BaiduPCSActionimg;
import com.example.folder.BaiduPCSActionvoid;

import java.io.FileNotFoundException;

/**
 * Picks a photo ("image" extra) or a video ("void" extra) and uploads it to the cloud folder of
 * its kind, under its own name.
 */
public class UploadActivity extends Activity {
	/**
	 * This is true only when the "image" extra equals 1. An absent extra reads as 0 and means
	 * video.
	 */
	private boolean image;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		image = getIntent().getIntExtra("image", 0) == 1;
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType(image ? "image/*" : "video/*");
		// Request code 1 is not checked again in onActivityResult.
		startActivityForResult(pick, 1);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel or an empty result skips the upload, and the activity still finishes.
		if (resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			// The last path segment is the fallback when the provider gives no display name, for
			// example ".../picked.png" gives "picked.png".
			String name = uri.getLastPathSegment();
			Cursor c = getContentResolver().query(uri,
					new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					name = c.getString(0);
				}
				c.close();
			}
			Log.d("1", "upload " + name);
			// The folder and the refresh action both follow image, so a photo lands in the photo
			// folder and refreshes the photo screens.
			BaiduAction action = image ? new BaiduPCSActionimg() : new BaiduPCSActionvoid();
			try {
				// openInputStream throws FileNotFoundException for a URI it can't open, and then
				// only the failure toast shows.
				action.upload(this, getContentResolver().openInputStream(uri), name,
						image ? BaiduAction.IMG_REFRESH : BaiduAction.VOD_REFRESH);
			} catch (FileNotFoundException e) {
				Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
			}
		}
		finish();
	}
}
