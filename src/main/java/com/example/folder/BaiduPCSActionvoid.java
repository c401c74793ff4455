/*
 * Cloud actions fixed to the app's video folder.
 */
package com.example.folder;

public class BaiduPCSActionvoid extends BaiduAction {
	public BaiduPCSActionvoid() {
		super("/apps/kuaichuan_002/我的视频/");
	}
}
