/*
 * Lists security history records and lets the user filter them by record type (tabs) and by zone
 * (a popup list). The history and zone lists come from the SecurityModule given to the
 * constructor. ReadListTask loads them once, only after the fragment is both resumed and visible.
 * It then pushes the filtered result from getData into SecurityHistoryAdapter. CurrentType and
 * CurrentArea are the shared filter state: every tab click, zone pick and finished read runs
 * getData again with both of them applied.
 */
package com.example.wallapp.fragment.security;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.SecurityModule;
import com.example.wallapp.bean.SecurityModule.History;
import com.example.wallapp.bean.SecurityZone;
import com.example.wallapp.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Description：历史记录界面(Fragment)
 */


@SuppressLint("ValidFragment")
public class SecurityHistoryFragment extends Fragment implements OnClickListener {

	/**
	 * Binds the current filtered History list to rows; the list is held by reference and replaced
	 * as a whole through Refresh, so when getData returns the module's own list the rows show that
	 * list directly.
	 */
	public class SecurityHistoryAdapter extends BaseAdapter {


		/**
		 * Row views cached on each row through setTag, so a recycled row skips the findViewById
		 * lookups.
		 */
		public class Holder {
			public TextView tv_ZoneName;
			public TextView tv_Time;
			public TextView tv_Content;
			public TextView tv_Function;
		}
		
		private ArrayList<History> historyList = null;
		
		public SecurityHistoryAdapter(ArrayList<History> historyList) {
			this.historyList = historyList;
		}
		
		public void Refresh(ArrayList<History> historyList) {
			this.historyList = historyList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list, which is the state right after onCreateView, shows as zero rows.
			return historyList != null ? historyList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null == historyList ? null : historyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled convertView already carries its Holder tag from the inflate branch below; any
		 * exception during binding is swallowed and the view is returned as far as it was filled.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				if (null == historyList) {
					return null;
				}	
				History history = historyList.get(position);
				Holder holder = null;
				if (null != convertView) {
					holder = (Holder)convertView.getTag();
				} else {
					holder = new Holder();
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_security_history_items, null);
					holder.tv_ZoneName = convertView.findViewById(R.id.securityHistory_zoneNameText);
					holder.tv_Function = convertView.findViewById(R.id.securityHistory_functionText);
					holder.tv_Content = convertView.findViewById(R.id.securityHistory_alarmContentText);
					holder.tv_Time = convertView.findViewById(R.id.securityHistory_alarmTimeText);
					convertView.setTag(holder);
				}							
				// The zone name is resolved per row through getZoneName, which scans the module's
				// zone list each time.
				holder.tv_ZoneName.setText(getZoneName(history.Area));
				holder.tv_Time.setText(history.Time);
				holder.tv_Content.setText(history.Content);
			} catch (Exception e) {
				e.getMessage();
			}	
			return convertView;
		}
		
		/**
		 * 注释：按防区ID取防区名称，找不到时使用默认防区名称
		 * @param zoneID
		 */
		private String getZoneName(int zoneID) {
			String zoneName = "第一防区";
			for (int i = 0; i < mSecurityModule.mSecurityZoneList.size(); i++) {
				SecurityZone securityZone = mSecurityModule.mSecurityZoneList.get(i);
				if (securityZone.Object1 == zoneID) {
					return securityZone.Name;
				}
			}
			try {
				switch (zoneID) {
				case 1:
					zoneName = getString(R.string.security_firstArea);
					break;
				case 2:
					zoneName = getString(R.string.security_secondArea);
					break;
				case 3:
					zoneName = getString(R.string.security_thirdArea);
					break;
				case 4:
					zoneName = getString(R.string.security_fourthArea);
					break;
				}				
			} catch (Exception e) {
			}
			return zoneName;
		}

	}
	
	/**
	 * Runs one history read: the constructor shows a loading dialog, so it must be built on the UI
	 * thread. onPreExecute starts the read through the module, doInBackground waits for the data
	 * to go quiet, and onPostExecute refreshes the list.
	 */
	private class ReadListTask extends AsyncTask<String, Integer, String> {
		
		private LoadingDialog readAlertDialog = null;

		/**
		 * Loop flag for doInBackground, cleared only in onCancelled.
		 */
		private boolean isAlive = true;

		public ReadListTask(Context context) {
			readAlertDialog = new LoadingDialog(getActivity());
			readAlertDialog.setCanceledOnTouchOutside(false);
			readAlertDialog.show();
			// Cancelling the dialog cancels the task with interrupt; a cancelled AsyncTask calls
			// onCancelled instead of onPostExecute, so the list is not refreshed in that case.
			readAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		}
		
		@Override
		protected void onPreExecute() {
			// Called on the UI thread before polling starts, so the module's history timestamp is
			// in play when doInBackground first reads it.
			SecurityModule.ReadSecurityHistory(mSecurityModule);
			readAlertDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// 等待历史记录数据超过1.5秒没有更新后结束读取
			while (isAlive) {
				try {
					// Milliseconds since historyCalendar was last stamped. Example: a stamp at 10
					// 000 read at 11 200 gives 1200, so the task sleeps 500 ms. At 11 700 it gives
					// 1700 > 1500 and reading ends, so detection can lag the quiet period by up to
					// one sleep.
					long tickCount = Calendar.getInstance().getTimeInMillis() - SecurityModule.historyCalendar.getTimeInMillis();
					if (tickCount > 1500) {
						ArrayList<String> readDataList = mSecurityModule.historyInfo;
						// historyCalendar is static on SecurityModule, so clearing it here affects
						// every other reader of that field.
						SecurityModule.historyCalendar = null;
						break;
					} else {
						Thread.sleep(500);
					}
				} catch (Exception e) {
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread and applies whatever type and area filters are selected at
			// completion time.
			mHistoryAdapter.Refresh(getData());
			readAlertDialog.dismiss();
		}

		@Override
		protected void onCancelled() {
			isAlive = false;
			super.onCancelled();
		}

	}
	
	/**
	 * Kept across onCreateView calls so the old view can be detached from its former parent before
	 * a new one is inflated.
	 */
	private View mView;
	
	private RelativeLayout mAllLayout;
	
	private RelativeLayout mNormalLayout;
	
	private RelativeLayout mAlarmLayout;
	
	private LinearLayout mAreaLayout;

	private ListView mHistoryListView;
	
	private SecurityHistoryAdapter mHistoryAdapter;
	
	private ListView mAreaListView;
	
	private TextView mAreaText;
	
	private TextView mAllText;

	private TextView mNormalText;
	
	private TextView mAlarmText;
	
	private PopupWindow mPopupWindow;
	
	private SecurityModule mSecurityModule;
	
	// 记录类型：0 普通，1 报警，2 全部
	private int CurrentType = 2;
	
	// 防区下拉列表中选中的位置，0 为全部
	private int CurrentArea = 0;
	
	/**
	 * Assigned only in RunTask and never reset, so each fragment instance starts at most one read.
	 */
	private ReadListTask mReadListTask = null;
	
	/**
	 * Set in onResume, which follows onCreateView, so mHistoryAdapter exists whenever this is
	 * true.
	 */
	private boolean isLive = false;
	
	private boolean isVisibleHint = false;
	
	/**
	 * The module passed here is the only source of history and zone data for this fragment.
	 */
	@SuppressLint("ValidFragment")
	public SecurityHistoryFragment(SecurityModule securityModule) {
		mSecurityModule = securityModule;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (null != mView) {
			ViewGroup group = (ViewGroup)mView.getParent();
			if(null != group){
				group.removeView(mView);
			}			
			mView = null;
		}
		mView = inflater.inflate(R.layout.fragment_security_history, container, false);
		mAllLayout = mView.findViewById(R.id.securityHistoryAllLayout);
		mNormalLayout = mView.findViewById(R.id.securityHistoryNormalLayout);
		mAlarmLayout = mView.findViewById(R.id.securityHistoryAlarmLayout);
		mAreaLayout = mView.findViewById(R.id.security_areaPullDownLayout);
		mAreaText = mView.findViewById(R.id.security_areaSelectText);
		mAllText = mView.findViewById(R.id.securityHistoryAllText);
		mNormalText = mView.findViewById(R.id.securityHistoryNormalText);
		mAlarmText = mView.findViewById(R.id.securityHistoryAlarmText);
		mHistoryListView = mView.findViewById(R.id.securityHistoryListView);
		mAreaLayout.setOnClickListener(this);
		mAllLayout.setOnClickListener(this);
		mNormalLayout.setOnClickListener(this);
		mAlarmLayout.setOnClickListener(this);
		mHistoryAdapter = new SecurityHistoryAdapter(null);
		mHistoryListView.setAdapter(mHistoryAdapter);
		// CurrentType survives view recreation, so the tab highlight is re-synced with it on each
		// new view.
		updateState();
		return mView;

	}
	
	// 界面可见且已恢复时才读取一次历史记录
	private void RunTask() {
		// Both flags are needed because setUserVisibleHint can arrive before the view exists;
		// waiting for isLive ensures onPostExecute has an adapter to refresh.
		if (isLive && isVisibleHint) {
			if (null == mReadListTask) {
				mReadListTask = new ReadListTask(getContext());
				mReadListTask.execute();
			}
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisibleHint = isVisibleToUser;
		RunTask();
	}

	@Override
	public void onResume() {
		super.onResume();
		isLive = true;
		RunTask();
	}
	
	// 先按记录类型筛选，再按防区筛选
	private ArrayList<History> getData() {
		ArrayList<History> firstList = new ArrayList<History>();
		ArrayList<History> secondList = new ArrayList<History>();
		secondList.clear();
		firstList.clear();
		if (CurrentType == 2) {
			firstList = mSecurityModule.mHistoryList;
		} else {
			for (int i = 0; i < mSecurityModule.mHistoryList.size(); i++)
			{
				History history = mSecurityModule.mHistoryList.get(i);
				if (history.Type == CurrentType)
				{
					firstList.add(history);
					
				}
			}
		}
		if (CurrentArea == 0) {
			return firstList;
		} else {
			for (int j = 0; j < firstList.size(); j++) {
				History history = firstList.get(j);
				// Popup position i (0 means all areas) is zone i - 1 of the module; History.Area is
				// that zone's number.
				if(history.Area == mSecurityModule.mSecurityZoneList.get(CurrentArea - 1).Object1) {
					secondList.add(history);
				}
			}
			return secondList;
		}
	}
	
	/**
	 * Index 0 is the "all" label and index i + 1 is zone i, matching the CurrentArea convention in
	 * getData; 3 zones give 4 entries.
	 */
	private String[] getAreaList() {
		String[] zoneNameList = new String[mSecurityModule.mSecurityZoneList.size() + 1];
		String name = getResources().getString(R.string.security_all);
		zoneNameList[0] = name;
		for (int i = 0; i < mSecurityModule.mSecurityZoneList.size(); i++) {
			SecurityZone securityZone = mSecurityModule.mSecurityZoneList.get(i);
			zoneNameList[i + 1] = securityZone.Name;
		}
		return zoneNameList;
	}
	
	/**
	 * Clears all three tabs, then highlights only the one matching CurrentType; a value other than
	 * 0, 1 or 2 leaves none highlighted.
	 */
	private void updateState() {
		mAllLayout.setBackground(null);
		mNormalLayout.setBackground(null);
		mAlarmLayout.setBackground(null);
		
		mAllText.setSelected(false);
		mNormalText.setSelected(false);
		mAlarmText.setSelected(false);
		
		switch (CurrentType) {
		case 2:
			mAllText.setSelected(true);
			mAllLayout.setBackgroundResource(R.drawable.hdl_underline_blue);
			break;
		case 0:
			mNormalText.setSelected(true);
			mNormalLayout.setBackgroundResource(R.drawable.hdl_underline_blue);
			break;
		case 1:
			mAlarmText.setSelected(true);
			mAlarmLayout.setBackgroundResource(R.drawable.hdl_underline_blue);
			break;		
		}
		
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			try {
				// position indexes the array from getAreaList, so position 0 is the "all" entry.
				CurrentArea = position;
				mHistoryAdapter.Refresh(getData());
				// getAreaList is rebuilt here, so the label comes from the module's zone list at
				// click time.
				mAreaText.setText(getAreaList()[position]);
				mPopupWindow.dismiss();
			}catch (Exception e) {
				e.getMessage();
			}
		}
	};
	
	private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// Restores full window opacity after showAreaListS10 or showAreaListS57 dimmed it to
			// 0.5.
			darkenBackground(1f);
		}
	};
	
	/**
	 * Takes a snapshot of zone names when built; a new instance is created each time the popup
	 * opens, so zone changes appear on the next open.
	 */
	private class AreaAdapter extends BaseAdapter {

		private String[] areaList = null;
		
		public AreaAdapter() {
			areaList = getAreaList();
		}

		@Override
		public int getCount() {
			return null != areaList ? areaList.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return null != areaList ? areaList[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				String area = areaList[position];
				TextView tvArea = null;
				if(null != convertView) {
					tvArea = (TextView) convertView.getTag();
				} else {
					// The tag holds the TextView itself rather than a holder object.
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.hdl_pop_rooms_items_group, null);
					tvArea = convertView.findViewById(R.id.pop_tv_groups);
					convertView.setTag(tvArea);
				}
				tvArea.setText(area);
			} catch (Exception e) {
				e.getMessage();
			}
			return convertView;
		}
		
	}
	
	/**
	 * 注释：显示防区列表
	 * @param showAsDownView
	 * @param location
	 */
	void showAreaList(View showAsDownView,int[] location) {
		try {
			 //横屏
			if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				showAreaListS10(showAsDownView,location);
			} else {	//竖屏
				showAreaListS57(showAsDownView,location);
			}
		}catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * 注释：横屏显示防区列表
	 * @param showAsDownView
	 * @param location
	 */
	void showAreaListS10(View showAsDownView,int[] location) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.hdl_pop_for_left, null, false);
		mAreaListView = view.findViewById(R.id.pop_listView_room) ;
		mAreaListView.setAdapter(new AreaAdapter());
		mAreaListView.setOnItemClickListener(onItemClickListener);
		DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();  
		int screen_Width = dm.widthPixels;
		int screen_Height = dm.heightPixels;

		// Landscape popup is one fifth of the screen wide and half as tall; on 1280x800 that is
		// 256x400.
		mPopupWindow = new PopupWindow(view,screen_Width/5, screen_Height/2, true);
		// A non-null background plus outside touch lets a tap outside the focusable popup dismiss
		// it, which in turn fires onDismissListener.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);  
		mPopupWindow.setTouchable(true);
		mPopupWindow.update();
		// Placed 25 px from the window's left edge, with its top at the vertical middle of the
		// anchor (its screen y plus half its height).
		mPopupWindow.showAtLocation(showAsDownView, Gravity.TOP| Gravity.LEFT,25,location[1]+(showAsDownView.getHeight()/2) );
		
		mPopupWindow.setOnDismissListener(onDismissListener); 
		darkenBackground(0.5f);
	}

	/**
	 * 注释：竖屏显示防区列表
	 * @param showAsDownView
	 * @param location
	 */
	void showAreaListS57(View showAsDownView,int[] location) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.hdl_pop_for_left, null, false);
		mAreaListView = view.findViewById(R.id.pop_listView_room) ;
		mAreaListView.setAdapter(new AreaAdapter());
		mAreaListView.setOnItemClickListener(onItemClickListener);
		DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();  
		int screen_Width = dm.widthPixels;
		int screen_Height = dm.heightPixels;
		
		// Portrait popup is half the screen wide and half as tall; on 720x1280 that is 360x640.
		mPopupWindow = new PopupWindow(view,screen_Width/2, screen_Height/2, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);  
		mPopupWindow.setTouchable(true);
		mPopupWindow.update();
		mPopupWindow.showAtLocation(showAsDownView, Gravity.TOP| Gravity.LEFT,25,location[1]+(showAsDownView.getHeight()/2) );
		mPopupWindow.setOnDismissListener(onDismissListener); 
		darkenBackground(0.5f);
	}

	/**
	 * 注释：背景透明度
	 * @param bgAlpha
	 */
	void darkenBackground(Float bgAlpha){
		// Dims the whole activity window by changing its alpha; FLAG_DIM_BEHIND is added on every
		// call and never cleared here.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getActivity().getWindow().setAttributes(lp);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	


	/**
	 * Each tab sets CurrentType, re-highlights and refilters while keeping the selected zone; the
	 * zone row instead opens the popup.
	 */
	@Override
	public void onClick(View v) {
		
		if(v.equals(mAllLayout))
		{
			CurrentType = 2;
			updateState();
			mHistoryAdapter.Refresh(getData());
		}
		else if(v.equals(mNormalLayout))
		{
			CurrentType = 0;
			updateState();
			mHistoryAdapter.Refresh(getData());
		}		
		else if(v.equals(mAlarmLayout))
		{
			CurrentType = 1;
			updateState();
			mHistoryAdapter.Refresh(getData());
		}
		else if(v.equals(mAreaLayout))
		{
			int location[] = new int[2];      //坐标点(x：0 ； y：1)
			v.getLocationInWindow(location);  //获取当前控件在窗口中的x,y坐标
	        // This overwrites the coordinates from getLocationInWindow, so screen coordinates are
	        // what showAreaList receives.
	        v.getLocationOnScreen(location);
	        showAreaList(v, location);
		}
	}
	
}
