/*
 * Shows a device's music tree as an expandable list and sends a play command when a song is
 * tapped. onCreate first restores the tree from a file keyed by SubnetID_DeviceID through
 * iniMusicData. If that tree has no categories, it starts ReadListTask, which resets the shared
 * CurrentMusicStruct, sends a read request and polls until replies stop; showMusicInfo then takes
 * the received tree and refreshes the adapter. The adapter only ever shows the first category, in
 * one of two layouts chosen by getIsChildren. The update button runs UpdateSDCardTask, which waits
 * on UpdateSdcardState and then reloads the stored tree; the static mLastText holds the
 * highlighted row shared by the views and both click listeners.
 */
package com.example.wallapp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wallapp.bean.CurrentMusicStruct;
import com.example.wallapp.bean.Music;
import com.example.wallapp.bean.MusicStruct;
import com.example.wallapp.dialog.LoadingDialog;
import com.example.wallapp.global.Global;
import com.example.wallapp.widget.XExpandableListView;

import java.util.Calendar;

public class MusicListActivity extends Activity implements View.OnClickListener {

	private XExpandableListView mExpandableListView;
	private MyExpandableListViewAdapter mAdapter;
	
	private ImageView mUpdateSDCardBtn;
	private LinearLayout mBackLayout;
	
	/**
	 * The three selected levels of the tree: category, list and song. The click listeners set the
	 * list and song, and the Number fields of all three form the arguments of SendPlaySong.
	 */
	private MusicStruct mCurrentTypeMusicStruct = new MusicStruct("","","",false);//歌曲分类结构
	private MusicStruct mCurrentListMusicStruct = new MusicStruct("","","",false);//歌曲列表结构
	private MusicStruct mCurrentSongMusicStruct = new MusicStruct("","","",false);//歌曲结构
	
	private Music mMusic;
	/**
	 * Last highlighted row text; each click unselects it before marking the new row, and the view
	 * getters set it to the row matching mMusic.SongName.
	 */
	private static TextView mLastText;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			// Skin 0 selects the day theme and any other value the night theme; it is set before
			// setContentView so the layout inflates with it.
			if (Global.getSkin() == 0) {
				setTheme(R.style.Theme_Splash);
			} else {
				setTheme(R.style.Theme_SplashNight);
			}
			setContentView(R.layout.activity_music_list);
			// 初始化歌曲数据，如果没有歌曲数据则自动读取歌曲
			iniMusicData();
			// 初始化组件
			mUpdateSDCardBtn = findViewById(R.id.updateSDCard);
			mBackLayout = findViewById(R.id.img_musicListBackLayout);
			mExpandableListView = findViewById(R.id.elv_musicList);
			// Created after iniMusicData, so its constructor's getIsChildren sees the restored
			// tree; when a read was started instead, showMusicInfo later calls Refresh to
			// recompute the layout.
			mAdapter = new MyExpandableListViewAdapter();
			mExpandableListView.setAdapter(mAdapter);
			mUpdateSDCardBtn.setOnClickListener(this);
			mBackLayout.setOnClickListener(this);// 设置返回监听
			mExpandableListView.setOnGroupClickListener(onGroupClickListener);
			mExpandableListView.setOnChildClickListener(onChildClickListener);
			mExpandableListView.setXListViewListener(new XExpandableListView.IXListViewListener() {
				public void onRefresh() {
					// Pull-to-refresh rereads the whole list from the device; stopRefresh runs at
					// once rather than when the task ends, and the task's own dialog shows the
					// wait.
					new ReadListTask(MusicListActivity.this).execute(mMusic);
					mExpandableListView.stopRefresh();
					mExpandableListView.setRefreshTime(System.currentTimeMillis());
				}
				public void onLoadMore() {
				}
			});

		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	private void iniMusicData() {
		mMusic = Music.CurrentMusic;
		// The file key joins the two ids with an underscore, e.g. SubnetID 1 and DeviceID 20 give
		// "1_20"; ReadListTask clears the stored list under the same key.
		mMusic.MusicStruct = new MusicStruct().UnSerial(mMusic.SubnetID + "_" + mMusic.DeviceID);// 从文件中还原
		// With no stored categories the selection is left as it was until showMusicInfo sets it;
		// otherwise the first stored category is selected straight away.
		if (mMusic.MusicStruct.ChildStructList.size() == 0) {
			// 自动读取
			new ReadListTask(this).execute(mMusic);
		} else {
			mCurrentTypeMusicStruct=mMusic.MusicStruct.ChildStructList.get(0);
		}
	}

	/**
	 * Its dialog is shown in the constructor, so it is visible before execute; on a normal end
	 * onPostExecute dismisses it and hands the result to showMusicInfo.
	 */
	private class ReadListTask extends AsyncTask<Music, Integer, String> {

		private LoadingDialog readAlertDialog;
		private boolean isAlive=true;

		public ReadListTask(Context context) {
			readAlertDialog = new LoadingDialog(context);
			readAlertDialog.setCanceledOnTouchOutside(false);
			readAlertDialog.show();
			readAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialogInterface) {
					// Cancelling the dialog cancels the task; the polling loop checks
					// isCancelled(), as onCancelled runs only after the loop has ended.
					cancel(true);
				}
			});
		}

		@Override
		protected String doInBackground(Music... param) {
			try {
				Music music = param[0];
				// 重置歌曲结构体
				CurrentMusicStruct.RootMusicStruct = new MusicStruct();
				CurrentMusicStruct.NextCommand = "Receive";
				CurrentMusicStruct.SubnetID = music.SubnetID;
				CurrentMusicStruct.DeviceID = music.DeviceID;
				CurrentMusicStruct.InetAddress = Global.BroadcastIP;
				CurrentMusicStruct.Port = 6000;
				CurrentMusicStruct.TypeMusicStruct.Number = "001";
				// 发送读取歌曲列表请求
				music.SendReadMusicList();
				// 清除已存储的歌曲数据
				music.CleanMusicList(music.SubnetID + "_" + music.DeviceID);
				// 记录当前时间
				Calendar cal = Calendar.getInstance();

				// Polls every 100 ms. The loop ends on "Finish", on cancel, or
				// after 2000 ms with no new data. Each receipt resets the clock, so a steady
				// stream of replies keeps it running.
				while (isAlive && !isCancelled()) {
					// Checked before the timeout, so a finished read returns at once even when
					// ReceiveCount is still nonzero.
					if ("Finish".equals(CurrentMusicStruct.NextCommand)) {
						// 终止后，直接退出循环
						return null;
					}
					// ReceiveCount works as a flag: nonzero means something arrived since the
					// previous poll. Example: replies stop at 0.5 s, the clock was reset then, and
					// the loop returns on the first poll past about 2.5 s.
					if (CurrentMusicStruct.ReceiveCount == 0) {
						// 当前未接收到数据，并且超出2秒，如果超出2000毫秒（2秒）则退出循环
						if (2000L < Calendar.getInstance().getTimeInMillis() - cal.getTimeInMillis()) {
							return null;
						}
					} else {
						// 当前已经接收到数据，则接收数量要重置
						cal = Calendar.getInstance();
						// Zeroed so the next poll sees only replies that arrive after this one.
						CurrentMusicStruct.ReceiveCount = 0;
					}
					try {
						Thread.sleep(100);
					} catch (Exception ex) {}
				}
			} catch (Exception ex) {}
			// Timeout, "Finish" and caught exceptions all return normally, so onPostExecute runs
			// and showMusicInfo uses whatever had arrived.
			return null;
		}

		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			readAlertDialog.dismiss();
			showMusicInfo();
			CurrentMusicStruct.NextCommand = "Stop";
		}

		@Override
		protected void onPreExecute() {
			readAlertDialog.show();
		}

		@Override
		protected void onCancelled() {
			isAlive=false;
			CurrentMusicStruct.NextCommand = "Stop";// 退出后就关闭接收程序
			super.onCancelled();
		}
	}

	/**
	 * Polls UpdateSdcardState every 300 ms: state 1 keeps restarting a 5 s window, state 2 ends at
	 * once, and any other value ends once 5 s pass. Example: state stays 1 for 12 s, then turns 2,
	 * so it returns after about 12 s.
	 */
	private class UpdateSDCardTask extends AsyncTask<Music, Integer, String> {

		private LoadingDialog readAlertDialog;
		private boolean isAlive=true;

		public UpdateSDCardTask(Context context) {
			readAlertDialog = new LoadingDialog(context);
			readAlertDialog.setCanceledOnTouchOutside(false);
			readAlertDialog.show();
			readAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialogInterface) {
					cancel(true);
				}
			});
		}

		@Override
		protected String doInBackground(Music... param) {
			try {
				Music music = param[0];
				music.SendUpdateSDCard();
				// 记录当前时间
				Calendar cal = Calendar.getInstance();
				while (true) {
					try {
						if (5000L >= Calendar.getInstance().getTimeInMillis() - cal.getTimeInMillis()) {
							Log.e("11111111", "music.UpdateSdcardState="+ music.UpdateSdcardState);
							if (music.UpdateSdcardState == 1) {
								cal = Calendar.getInstance();// 正在更新，则不断刷新时间
							} else if (music.UpdateSdcardState == 2) {// 更新完成，则赶快跳出循环
								return null;
							}
							Thread.sleep(300);
						} else {
							return null;
						}
					} catch (Exception e) {
						// An interrupted sleep or any other error inside the poll goes straight to
						// the next pass, so only the timeout or state 2 ends the loop.
						continue;
					}
				}

			} catch (Exception ex) {
				return null;
			}
		}

		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			readAlertDialog.dismiss();
			// Reloads the list from the stored file after the update finishes or times out, and
			// redraws it in the layout the reloaded tree needs.
			iniMusicData(); // 重新读取SD卡中列表
			mAdapter.Refresh();
		}

		@Override
		protected void onPreExecute() {
			readAlertDialog.show();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Runs on the UI thread from onPostExecute; an empty result returns before the adapter is
	 * refreshed, leaving the earlier category selected.
	 */
	private void showMusicInfo() {
		// 赋值
		CurrentMusicStruct.RootMusicStruct.Serial();
		mMusic.MusicStruct = CurrentMusicStruct.RootMusicStruct;
		if (mMusic.MusicStruct.ChildStructList.size() == 0) {
			return;
		}
		// 取第一个歌曲分类
		mCurrentTypeMusicStruct=mMusic.MusicStruct.ChildStructList.get(0);
		// 去掉没有歌曲的列表
		for (int i = 0; i < mCurrentTypeMusicStruct.ChildStructList.size(); i++) {
			MusicStruct listStruct =mCurrentTypeMusicStruct.ChildStructList.get(i);
			if (listStruct.ChildStructList.size() == 0) {
				mCurrentTypeMusicStruct.ChildStructList.remove(listStruct);
				i--;
			}
		}
		
		if (mAdapter != null) mAdapter.Refresh();
	}

	public void onClick(View v) {
		if (v.equals(mBackLayout)) {
			finish();
		} else if (v.equals(mUpdateSDCardBtn)) {
			new UpdateSDCardTask(this).execute(mMusic);
		}
	}

	/**
	 * isExistsChildren is cached; the constructor and Refresh are the only places that recompute
	 * it, and Refresh recomputes it before notifying, so the counts and views follow one layout.
	 */
	private class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
		private boolean isExistsChildren=true;

		public MyExpandableListViewAdapter() {
			isExistsChildren=getIsChildren();
		}

		@Override
		public int getGroupCount() {
			// Two-level mode: lists are groups and songs are children. Flat mode: the first list's
			// songs are the groups. Example: lists [L1 with 1 song, L2 with 5] give flat mode and
			// a single group, L1's song.
			if(isExistsChildren){
				return mCurrentTypeMusicStruct != null ? mCurrentTypeMusicStruct.ChildStructList.size() : 0;
			}else{
				if(mCurrentTypeMusicStruct!=null){
					if(mCurrentTypeMusicStruct.ChildStructList.size()>0){
						return mCurrentTypeMusicStruct.ChildStructList.get(0).ChildStructList.size();
					}else{
						return 0;
					}
				}else{
					return 0;
				}
			}
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if(isExistsChildren){
				return mCurrentTypeMusicStruct.ChildStructList.get(groupPosition).ChildStructList.size();
			}else{
				return 0;
			}
			
		}

		@Override
		public Object getGroup(int groupPosition) {
			if(isExistsChildren){
				return mCurrentTypeMusicStruct.ChildStructList.get(groupPosition);
			}else{
				return mCurrentTypeMusicStruct.ChildStructList.get(0).ChildStructList.get(groupPosition);
			}
			
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			if(isExistsChildren){
				return mCurrentTypeMusicStruct.ChildStructList.get(groupPosition).ChildStructList.get(childPosition);
			}else{
				return null;
			}
			
			
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions and hasStableIds is false, so the list view does not rely on
			// them across data changes.
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			try {
				Holder holder = null;
				if (convertView != null) {
					holder = (Holder) convertView.getTag();
				} else {
					convertView = LayoutInflater.from(MusicListActivity.this).inflate(R.layout.hdl_pop_rooms_items_group, null);
					holder = new Holder();
					holder.tv_layout = convertView.findViewById(R.id.pop_tv_groups_layout);
					holder.tv = convertView.findViewById(R.id.pop_tv_groups);
					convertView.setTag(holder);
				}
				// In two-level mode the highlight follows expansion; in flat mode it marks the
				// song whose name equals mMusic.SongName.
				if(isExistsChildren){
					if (!isExpanded) {
						holder.tv.setSelected(false);
					} else {
						holder.tv.setSelected(true);
					}
					holder.tv.setText(mCurrentTypeMusicStruct.ChildStructList.get(groupPosition).Name);
				}else{
					holder.tv.setText(mCurrentTypeMusicStruct.ChildStructList.get(0).ChildStructList.get(groupPosition).Name);
					if(mMusic.SongName.equals(mCurrentTypeMusicStruct.ChildStructList.get(0).ChildStructList.get(groupPosition).Name)){
						holder.tv.setSelected(true);
						mLastText = holder.tv;
					}
				}
			} catch (Exception ex) {
				ex.getMessage();
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			Holder holder = null;
			try {
				// Child rows are inflated fresh on every call and convertView is ignored, so each
				// tag holds a new Holder that the child click listener reads.
				convertView = LayoutInflater.from(MusicListActivity.this).inflate(R.layout.hdl_pop_rooms_items_child,null);
				holder = new Holder();
				holder.tv = convertView.findViewById(R.id.pop_tv_child);
				holder.tv_layout = convertView.findViewById(R.id.pop_tv_child_laout);
				holder.tv.setText(mCurrentTypeMusicStruct.ChildStructList.get(groupPosition).ChildStructList.get(childPosition).Name);
				convertView.setTag(holder);
				
				if(mMusic.SongName.equals(mCurrentTypeMusicStruct.ChildStructList.get(groupPosition).ChildStructList.get(childPosition).Name)){
					holder.tv.setSelected(true);
					mLastText = holder.tv;
				}
				
			} catch (Exception ex) {
				ex.getMessage();
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Posts through a Handler created with the adapter in onCreate, so notifyDataSetChanged
		 * runs on the UI thread even when Refresh is called elsewhere.
		 */
		public void Refresh() {
			isExistsChildren=getIsChildren();
			handler.sendEmptyMessage(0);
		}

		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				MyExpandableListViewAdapter.this.notifyDataSetChanged();

			}
		};
	}

	class Holder {
		public TextView tv;
		public LinearLayout tv_layout;
	}

	/**
	 * Plays only in flat mode, where the group index is the song's index in the first list;
	 * returning false lets the list still expand and collapse groups in two-level mode.
	 */
	private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			try {
				if (!getIsChildren()) {
					if (mLastText != null) {
						mLastText.setSelected(false);
					}
					Holder mHolder = (Holder) v.getTag();
					mHolder.tv.setSelected(true);
					mLastText = mHolder.tv;
					
					mCurrentListMusicStruct=mCurrentTypeMusicStruct.ChildStructList.get(0);
					mCurrentSongMusicStruct=mCurrentListMusicStruct.ChildStructList.get(groupPosition);
					mMusic.SendPlaySong(mCurrentTypeMusicStruct.Number, mCurrentListMusicStruct.Number, mCurrentSongMusicStruct.Number);
				}
			} catch (Exception e) {
				e.getMessage();
			}
			return false;
		}
	};

	/**
	 * In two-level mode the group index selects the list and the child index the song within it.
	 */
	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			try {
					
				if (mLastText != null) {
					mLastText.setSelected(false);
				}
				
				Holder mHolder = (Holder) v.getTag();
				mHolder.tv.setSelected(true);
				mLastText = mHolder.tv;

				mCurrentListMusicStruct=mCurrentTypeMusicStruct.ChildStructList.get(groupPosition);
				mCurrentSongMusicStruct=mCurrentListMusicStruct.ChildStructList.get(childPosition);
				mMusic.SendPlaySong(mCurrentTypeMusicStruct.Number, mCurrentListMusicStruct.Number, mCurrentSongMusicStruct.Number);
			} catch (Exception ex) {
				ex.getMessage();
			}
			return false;
		}
	};
	
	/**
	 * Hides the navigation bar in sticky immersive mode on KitKat and later; onWindowFocusChanged
	 * calls it again whenever the window regains focus.
	 */
	public void hideVirtualButtons() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

		}
	}
	
	/**
	 * True only when the first category's first list holds more than one song; no category or no
	 * list throws and yields false, so one song or none gives the flat layout.
	 */
	private boolean getIsChildren() {
		//是否存在2级目录，如果不存在，只显示1级目录
		try{	
			return this.mCurrentTypeMusicStruct.ChildStructList.get(0).ChildStructList.size()>1;
		}catch(Exception ex){
			return false;
		}
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		hideVirtualButtons();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		setResult(101);// 关闭后，退回的信息
	}
	
}
