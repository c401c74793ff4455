/*
 * Cloud actions fixed to the app's music folder.
 */
package com.example.folder;

public class BaiduPCSActionmusic extends BaiduAction {
	public BaiduPCSActionmusic() {
		super("/apps/kuaichuan_002/我的音乐/");
	}
}
