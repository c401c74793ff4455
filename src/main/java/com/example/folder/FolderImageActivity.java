/*
 * Lists the files of one cloud folder, chosen by the "type" extra, and lets the user open, delete
 * or batch-delete them. onCreate picks a BaiduAction implementation and a row icon from that type.
 * refresh() then asks the action for the file list, and its callback swaps in the new list of maps
 * and redraws the rows. Each map carries "file_name", "time", "path" and an "isSelected" flag
 * stored as the text "true" or "false": checkboxes write the flag and batch delete reads it.
 * Deletes take the file name from the static PCSDemoInfos.fileTitle, so it is set right before
 * each delete call, and a broadcast on the registered action reloads the list.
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
import android.view.Menu;
import android.view.MenuItem;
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
import com.brik.android.ViewImageActivity;
import com.brik.android.model.ImageLoader;
import com.example.upload.UploadActivity;
import com.example.yunshenghuo.PCSDemoInfos;
import com.example.yunshenghuo.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class FolderImageActivity extends ListActivity {
	private LayoutInflater flater;
	private IntentFilter refreshFilter;
	private BroadcastReceiver refreshReceiver;
	/**
	 * Drawable set on each row's tag view before the image loader is asked to fill the same view
	 * from the row's path.
	 */
	private int img_id;
	private ImageButton refresh = null;
	private Intent intent = null;
	private Progress pro = new Progress();
	/**
	 * Chosen in onCreate from the "type" extra; list, delete and refresh all go through it.
	 */
	BaiduAction contentNote;
	/**
	 * Replaced whole by refresh() rather than edited; the adapter reads this field on every call,
	 * so reassigning it and notifying is enough to redraw.
	 */
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private ImageLoader il;
	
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
			// A fresh row is inflated on every call, so each row gets its own listeners bound to
			// its own position.
			View v = flater.inflate(R.layout.folderimg_list, null);
			ImageView iv = v.findViewById(R.id.tag);
			iv.setImageResource(img_id);
			
			TextView fileName = v.findViewById(R.id.file_name);
			TextView time = v.findViewById(R.id.time);
			CheckBox cb = v.findViewById(R.id.checkBox1);
			// Boolean.valueOf is true only for the text "true" in any letter case; a missing key
			// gives null and so false.
			boolean selected = false;
			try {
				selected = Boolean.valueOf(list.get(position).get("isSelected"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Restoring the check happens before the listener is attached, so redrawing does not
			// write back into the map.
			cb.setChecked(selected);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Stores exactly "true" or "false", the form batchDelete compares against.
					list.get(position).put("isSelected", isChecked+"");
					Log.d("1", "isSelected"+isChecked);
				}
			});
			fileName.setText(list.get(position).get("file_name"));
			time.setText(list.get(position).get("time"));
			// Read once when the row is drawn; the "open" choice below uses this captured value.
			String path = list.get(position).get("path");
			Log.d("f path = ", path);
			il.displayImage(path, iv, 80*80);
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The name goes into the shared PCSDemoInfos.fileTitle, since delete gets only
					// the activity.
					PCSDemoInfos.fileTitle = list.get(position).get("file_name");
					// Menu index 0 opens the viewer, 1 deletes; index 2 has no case, so it only
					// closes the dialog.
					AlertDialog.Builder onListItemClickAlert = new AlertDialog.Builder(
							FolderImageActivity.this);
					onListItemClickAlert.setTitle("操作选择");
					String[] menu_list = { "打开", "删除", "取消" };
					onListItemClickAlert.setItems(menu_list,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case 0:
										Intent in =new Intent(FolderImageActivity.this,ViewImageActivity.class);
										// The row's own cloud path, in the folder of this
										// screen's "type".
										in.putExtra("path", path);
										startActivity(in);
										break;
									case 1:
										contentNote.delete(FolderImageActivity.this);
										break;
									}
								}
							});
					onListItemClickAlert.show();
					
				}
			});
			
			return v;
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.folderimg_content);
		this.il = new ImageLoader(this);
		flater = LayoutInflater.from(this);
		// The adapter is attached while the list is still empty, so the screen shows no rows until
		// refresh() delivers data.
		getListView().setAdapter(mAdapter);
		
		TextView title = findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("name"));
		refresh = findViewById(R.id.btnrefresh);
		pro.pro = findViewById(R.id.pro);


		// Registered before the first load, so a reload broadcast sent from then on is received.
		registerReceiver();
		String type = getIntent().getStringExtra("type");
		if ("image".equals(type)) {
			this.contentNote = new BaiduPCSActionimg();
			this.img_id = R.drawable.list_img;
		} else if ("mp3".equals(type)) {
			this.img_id = R.drawable.list_music;
			this.contentNote = new BaiduPCSActionmusic();
		} else if ("mp4".equals(type)) {
			this.img_id = R.drawable.list_void;
			this.contentNote = new BaiduPCSActionvoid();
		}
		findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				batchSelectBtn();
				
			}
		});
		// The view with id upload starts the batch delete confirmation.
		findViewById(R.id.upload).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				batchDelete();
				
			}
		});
		// Created here on the main thread, so the Handler is bound to the main looper; it and
		// statu are set before the first refresh().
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

	/**
	 * Same menu as the row click handler, but the path is read from the list when the choice is
	 * made.
	 */
	protected void onListItemClick(ListView l, View v, final int position, long id) {
		super.onListItemClick(l, v, position, id);
		PCSDemoInfos.fileTitle = list.get(position).get("file_name");
		AlertDialog.Builder onListItemClickAlert = new AlertDialog.Builder(
				FolderImageActivity.this);
		onListItemClickAlert.setTitle("操作选择");
		String[] menu_list = { "打开", "删除", "取消" };
		onListItemClickAlert.setItems(menu_list,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent in =new Intent(FolderImageActivity.this,ViewImageActivity.class);
							in.putExtra("path", list.get(position).get("path"));
							startActivity(in);
							break;
						case 1:
							contentNote.delete(FolderImageActivity.this);
							break;
						}
					}
				});
		onListItemClickAlert.show();
	}


	/**
	 * Shows the progress view, then hides it in both callback branches. A null list leads to a
	 * prompt to log in, and an empty list to a note that the cloud folder has no content.
	 */
	private void refresh() {
		pro.showPro();
		contentNote.list(new Callback() {
			
			@Override
			public void getList(final ArrayList<HashMap<String, String>> list) {
				if (list!=null) {	
					System.out.println(list.size());
					// The parameter shadows the field, so the qualified name is needed to replace
					// the screen's list.
					FolderImageActivity.this.list = list;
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
	 * Only changes the maps; the rows are redrawn by batchSelectBtn.
	 */
	public void batchSetSelect() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).put("isSelected","true");
		}
	}
	public void batchSetUnSelect() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).put("isSelected","false");
		}
	}
	/**
	 * Asks for confirmation first; the positive button walks the whole list.
	 */
	public void batchDelete(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage("你确定要删除选择全部吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// One delete call per selected entry, each after setting fileTitle. Example: flags
				// true, false, true give two calls, for row 0's name and then row 2's.
				for (int i = 0; i < list.size(); i++) {
					if("true".equals(list.get(i).get("isSelected"))){
						PCSDemoInfos.fileTitle = list.get(i).get("file_name");
						Log.d("1", "delect "+PCSDemoInfos.fileTitle);
						contentNote.delete(FolderImageActivity.this);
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
	 * 图片上传按钮
	 * 
	 * @param view
	 */
	public void shangchuanbtn(View view) {
		// Opens the upload screen with extra "image" = 1 and request code 1.
		intent = new Intent(this, UploadActivity.class);
		intent.putExtra("image", 1);
		startActivityForResult(intent, 1);
	}

	/**
	 * 注册广播接收器
	 */
	public void registerReceiver() {
		// Listens for "com.brik.android.imgRefreshReceiver"; paired with the unregister in
		// onDestroy.
		refreshFilter = new IntentFilter();
		refreshReceiver = new RefreshReceiver();
		refreshFilter.addAction("com.brik.android.imgRefreshReceiver");
		registerReceiver(refreshReceiver, refreshFilter);
	}

	public void unregisterReceiver() {
		unregisterReceiver(refreshReceiver);
	}

	/**
	 * Each broadcast on the registered action reloads the list from the cloud.
	 */
	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("1", "jieshou dao guo bo ");
			refresh();
		}
	}

	@Override  
    public boolean onCreateOptionsMenu(Menu menu) {  
		// Item ids 1 and 2 here are the cases handled in onOptionsItemSelected.
		menu.add(Menu.NONE, 1, 1, "全选");
		menu.add(Menu.NONE, 2, 2, "删除");
        return super.onCreateOptionsMenu(menu);  
    } 
	@Override  
    public boolean onOptionsItemSelected(MenuItem item) {  
		switch (item.getItemId()){
		case 1:
			batchSelectBtn();
			break;
		case 2:
			Log.d("1", "删除");
			batchDelete();
			break;
		}  
        // Returns true for every item, including ids with no matching case.
        return true;  
    }
	/**
	 * Marks every entry selected, then sets the adapter again so each row is inflated anew with
	 * its checkbox ticked.
	 */
	public void batchSelectBtn(){
		Log.d("1", "全选");
		batchSetSelect();
		getListView().setAdapter(mAdapter);
	}

}
