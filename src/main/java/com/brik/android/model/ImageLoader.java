/*
 * Fetches a cloud file on a new thread and decodes it at a reduced sample size. The decoded bitmap
 * is handed to the UI thread. Nothing reaches the view when the download or the decode fails.
 */
package com.brik.android.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.example.yunshenghuo.PCSDemoInfos;

import java.io.File;

import pcs.PcsCloud;

/**
 * Downloads a cloud file into the cache folder and shows it, sampled down, in an ImageView. A
 * file that is no image leaves the view as it was.
 */
public class ImageLoader {
	private Context context;
	/**
	 * new Handler() binds to the looper of the thread that builds the loader, so the loader must
	 * be built on the UI thread for setImageBitmap to run there.
	 */
	private Handler handler = new Handler();

	public ImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * @param size about how many pixels the bitmap may hold
	 */
	public void displayImage(final String path, final ImageView iv, final int size) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each cloud path becomes one flat file name in the cache, for example "/a/b.png"
				// gives "_a_b.png". A second download of the same path writes over the first.
				File f = new File(context.getCacheDir(), path.replace('/', '_'));
				if (!PcsCloud.download(PCSDemoInfos.accessToken, path, f)) {
					return;
				}
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first pass reads only the width and height into opts and builds no bitmap.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(f.getPath(), opts);
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = 1;
				// This doubles the sample size until the pixel count fits. For a 100 x 100 photo
				// with size 2500, 10000/1 > 2500 gives 2, and 10000/4 = 2500 stops the loop, so
				// the result is 50 x 50. The long cast keeps large widths times heights from
				// overflowing int.
				while ((long) opts.outWidth * opts.outHeight
						/ (opts.inSampleSize * opts.inSampleSize) > size) {
					opts.inSampleSize *= 2;
				}
				final Bitmap bm = BitmapFactory.decodeFile(f.getPath(), opts);
				// decodeFile gives null for a file it can't decode, such as a text file, so that
				// view keeps its old drawable.
				if (bm != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							iv.setImageBitmap(bm);
						}
					});
				}
			}
		}).start();
	}
}
