/*
 * Lists the cloud files handled by BaiduPCSActionvoid and lets the user delete them one at a time
 * or in a batch. refresh() fetches a list of maps through the action's callback. The adapter draws
 * "file_name" and "time" with a checkbox tied to the "isSelected" text flag. Deletes take each
 * name from the static PCSDemoInfos.fileTitle, set just before the call. Rows load no thumbnail,
 * the item menu has no open entry, and broadcasts on its own refresh action reload the list.
 */
package com.example.folder;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brik.android.Progress;
import com.example.upload.UploadActivity;
import com.example.yunshenghuo.PCSDemoInfos;
import com.example.yunshenghuo.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class FolderVoidActivity extends ListActivity {
	private LayoutInflater flater;
	private IntentFilter refreshFilter;
	private BroadcastReceiver refreshReceiver;
	private Intent intent = null;
	private ImageButton refresh = null;
	private Progress pro = new Progress();
	
	/**
	 * Fixed to one action type, unlike the image screen, which chooses its action from an intent
	 * extra.
	 */
	BaiduPCSActionvoid contentNote = new BaiduPCSActionvoid();
	
	/**
	 * Replaced whole by refresh(); the adapter reads this field on every call.
	 */
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	
	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, so each checkbox listener is bound to its own
			// position.
			View v = flater.inflate(R.layout.foldervoid_list, null);
			ImageView iv = v.findViewById(R.id.tag);
			
			TextView fileName = v.findViewById(R.id.file_name);
			TextView time = v.findViewById(R.id.time);
			
			CheckBox cb = v.findViewById(R.id.checkBox1);
			// Restored before the listener is attached, so it doesn't write back into the map.
			cb.setChecked("true".equals(list.get(position).get("isSelected")));
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Stores "true" or "false", matching the exact "true" test in batchDelete.
					list.get(position).put("isSelected", isChecked+"");
					Log.d("1", "isSelected"+isChecked);
				}
			});
			
			fileName.setText(list.get(position).get("file_name"));
			time.setText(list.get(position).get("time"));
			String path = list.get(position).get("path");
			Log.d("f path = ", path);
			return v;
		}
	};

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foldervoid_content);
		flater = LayoutInflater.from(this);
		// Attached before data arrives, so the list starts empty until the first refresh()
		// returns.
		getListView().setAdapter(mAdapter);
		pro.pro = findViewById(R.id.pro);

		registerReceiver();	
		refresh = findViewById(R.id.btnrefresh);
		// The view with id upload opens the batch delete confirmation.
		findViewById(R.id.upload).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				batchDelete();
				
			}
		});
		// Created on the main thread in onCreate, so the Handler is bound to the main looper; set
		// before the first refresh().
		PCSDemoInfos.uiThreadHandler = new Handler();
		PCSDemoInfos.statu = 2;
		refresh();
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
	}
	
	protected void onListItemClick(ListView l, View v, final int position, long id) {
		super.onListItemClick(l, v, position, id);
		PCSDemoInfos.fileTitle = list.get(position).get("file_name");
		AlertDialog.Builder onListItemClickAlert = new AlertDialog.Builder(
				FolderVoidActivity.this);
		onListItemClickAlert.setTitle("操作选择");
		// Index 0 deletes the clicked file; index 1 has no case, so choosing it only closes the
		// dialog.
		String[] menu_list = { "删除", "取消" };
		onListItemClickAlert.setItems(menu_list,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							contentNote.delete(FolderVoidActivity.this);
							break;
						}
					}
				});
		onListItemClickAlert.show();
	
	}
	public void batchDelete(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage("你确定要删除选择全部吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each entry flagged "true" causes one delete call, with fileTitle set to that
				// entry's name first. Example: two selected rows lead to two calls, in list order.
				for (int i = 0; i < list.size(); i++) {
					if("true".equals(list.get(i).get("isSelected"))){
						PCSDemoInfos.fileTitle = list.get(i).get("file_name");
						Log.d("1", "delect "+PCSDemoInfos.fileTitle);
						contentNote.delete(FolderVoidActivity.this);
					}
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();	
			}
		});
		AlertDialog alertDialog = builder.create();
		
		alertDialog.show();
	}

	/**
	 * Shows progress and hides it in both branches. A null list leads to a prompt to log in, and
	 * an empty list to a note that the cloud has no content.
	 */
	private void refresh() {
		pro.showPro();
		contentNote.list(new Callback() {
			@Override
			public void getList(final  ArrayList<HashMap<String, String>> list) {
				if (list!=null) {						
					// The callback parameter shadows the field, hence the qualified assignment.
					FolderVoidActivity.this.list = list;
					mAdapter.notifyDataSetChanged();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pro.hidePro();
							if(list.size()==0){
								Toast.makeText(getApplicationContext(), "云端无内容，请先上传吧~", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pro.hidePro();
							Toast.makeText(getApplicationContext(), "请先登录~", Toast.LENGTH_SHORT).show();
						}
					});
				}
				
			}
		});
	}
	
	/**
	 * 视频上传按钮
	 * 
	 * @param view
	 */
	public void shangchuanbtn(View view) {
		// Opens the upload screen with extra "void" = 3 and request code 3.
		intent = new Intent(this, UploadActivity.class);
		intent.putExtra("void", 3);
		startActivityForResult(intent, 3);
	}

	/**
	 * 注册广播接收器
	 */
	public void registerReceiver() {
		// Uses its own action string, so only "com.brik.android.vodRefreshReceiver" broadcasts
		// reload this screen; it is unregistered in onDestroy.
		refreshFilter = new IntentFilter();
		refreshReceiver = new RefreshReceiver();
		refreshFilter.addAction("com.brik.android.vodRefreshReceiver");
		registerReceiver(refreshReceiver, refreshFilter);
	}

	public void unregisterReceiver() {
		unregisterReceiver(refreshReceiver);
	}

	/**
	 * Each matching broadcast reloads the list from the cloud.
	 */
	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("1", "jieshou dao guo bo ");
			refresh();
		}
	}

}
