/*
 * Static fields shared by every screen and thread, with no locking. Each reader depends on an
 * earlier step having set them.
 */
package com.example.yunshenghuo;

import android.os.Handler;

/**
 * What the screens share: the handler that list results come back on, the file name that delete
 * works on, and the token of the signed-in user (null until MainActivity signs in).
 */
public class PCSDemoInfos {
	public static Handler uiThreadHandler;
	public static int statu;
	public static String fileTitle;
	public static String accessToken;
}
