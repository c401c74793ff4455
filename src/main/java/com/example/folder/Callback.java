/*
 * Takes the rows from BaiduAction.list, with null meaning no token.
 */
package com.example.folder;

import java.util.ArrayList;
import java.util.HashMap;

public interface Callback {
	void getList(ArrayList<HashMap<String, String>> list);
}
