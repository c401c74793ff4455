/*
 * Cloud actions fixed to the app's photo folder.
 */
package com.example.folder;

public class BaiduPCSActionimg extends BaiduAction {
	public BaiduPCSActionimg() {
		super("/apps/kuaichuan_002/我的照片/");
	}
}
