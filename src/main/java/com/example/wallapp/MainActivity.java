/*
 * Runs a wall panel's main screen: a three-page ViewPager (home, control, video) under a
 * screensaver overlay, built by a chain of messages on mHandler. onCreate sets the skin theme and
 * layout, then posts INI_CONFIG_DATA; IniAll loads configuration, whose onStop posts
 * LOADING_MAIN_VIEW; IniView builds the pages and posts LOADING_CONFIG_DATA; iniData gathers the
 * lighting rooms. A second handler ticks every second and compares mCalendar, the last touch time,
 * with Global.SleepTime to turn the backlight off and show the screensaver. Each touch resets
 * mCalendar, and the lifecycle methods switch the idle check on and off through Global.Sleep.
 */
package com.example.wallapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.example.wallapp.adapter.HDLFragmentPagerAdapter;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Room;
import com.example.wallapp.bean.Storey;
import com.example.wallapp.fragment.ControlPageFragment;
import com.example.wallapp.fragment.HomePageFragment;
import com.example.wallapp.fragment.ScreensaverFragment;
import com.example.wallapp.fragment.VideoPageFragment;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.ConfigManager;
import com.example.wallapp.util.LReceiveAndSend;
import com.tortavex.interfaces.FavoritePush;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends FragmentActivity
{
	/**
	 * 初始化 ConfigManager
	 */
	public static final int INI_CONFIG_DATA = 0;
	
	/**
	 * 开始加载配置数据
	 */
	public static final int LOADING_CONFIG_DATA = 1;
	
	/**
	 * 开始显示主界面 
	 */
	public static final int LOADING_MAIN_VIEW = 2;
	
	/**
	 * 隐藏掉屏保
	 */
	public static final int HIDE_SCREENSAVER_VIEW = 3;
	
	/**
	 * 显示屏保
	 */
	public static final int SHOW_SCREENSAVER_VIEW = 4;
	
	
	/**
	 * 当前activity
	 */
	public static MainActivity mCurrentActivity;

	/**
	 * Published as Global.mFavoritePush; its UpdateUI refreshes the home page favorites, so it
	 * relies on mHomeFragment, which IniView assigns.
	 */
	private FavoritePush favoritePush;

	/**
	 * 存储 控制页面fragment
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();

	private HomePageFragment mHomeFragment=null;

	/** 屏保背景布局 */
	private static LinearLayout ScreensaverLayout;

	/**
	 * Static and assigned in IniView, so the screensaver cases in mHandler use it only after the
	 * main view is built.
	 */
	public static ViewPager mViewPager;

	/**
	 * Bound to the looper of the thread running onCreate, so every startup step and screensaver
	 * change runs there in posting order.
	 */
	public Handler mHandler;

	/** 最后一次操作的时间 */
	public static Calendar mCalendar;

	/**
	 * Drives the once-a-second idle check; it re-posts itself until onDestroy clears it.
	 */
	private Handler timer;

	protected void onCreate(Bundle savedInstanceState)
	{
		// The pages and their fragments are built with their rooms and handlers by the startup chain
		// below, so none is restored from a saved state (they have no empty constructor).
		super.onCreate(null);
		try
		{
			mCurrentActivity = this;
			
			Global.CurrentActivity = this;
			// A skin value of 0 picks the day splash theme and any other value the night one;
			// setTheme comes before setContentView so the layout inflates with it.
			if (Global.getSkin() == 0)
			{
				setTheme(R.style.Theme_Splash);
			}
			else
			{
				setTheme(R.style.Theme_SplashNight);
			}

			setContentView(R.layout.activity_main);
			
			iniHandler(); /* 初始化 事件*/
			iniTimerHandler();
			iniFavoritePush();
		}
		catch (Exception ex)
		{
			ex.getMessage();
		}
	}





	private void iniHandler()
	{
		mHandler = new Handler(Looper.myLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				try
				{
					switch (msg.what)
					{
						case INI_CONFIG_DATA:
							IniAll();
							break;
						case LOADING_CONFIG_DATA:
							iniData();
							break;
						case LOADING_MAIN_VIEW:
							IniView();
							break;
						case HIDE_SCREENSAVER_VIEW:
							// The pager is brought back to the front so it draws above the hidden
							// overlay and gets touches again.
							ScreensaverLayout.setVisibility(View.GONE);
							mViewPager.bringToFront();
							break;
						case SHOW_SCREENSAVER_VIEW:
							ScreensaverLayout.setVisibility(View.VISIBLE);
							ScreensaverLayout.bringToFront();
							break;
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		
		// Starts the startup chain; the message is handled on a later pass of the looper, after
		// onCreate returns.
		mHandler.sendEmptyMessage(INI_CONFIG_DATA);
	}

	private void iniTimerHandler()
	{
		timer = new Handler(Looper.myLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);

				// A SleepTime of 0 or less turns auto-lock off, and Global.Sleep is false between
				// onStop and onResume.
				if (Global.SleepTime > 0)
				{
					if (Global.Sleep)
					{
						Calendar cal = Calendar.getInstance();

						// SleepTime is in seconds: with 60 the limit is 60000 ms, so 61 s after
						// the last touch the backlight goes off, and is switched off again on each
						// later tick until a touch.
						if ((cal.getTimeInMillis() - mCalendar.getTimeInMillis()) > (Global.SleepTime * 1000))
						{
							Global.BackLightState(0);
							// The GONE check keeps the show message from being re-posted every
							// second once the overlay is visible.
							if (ScreensaverLayout.getVisibility() == View.GONE && Global.getScreensaverPasswordState())
							{
								mCurrentActivity.mHandler.sendEmptyMessage(SHOW_SCREENSAVER_VIEW);
							}
						}
					}
				}

				// Re-posting after the work keeps the check running at about one tick per second.
				timer.sendEmptyMessageDelayed(0, 1000);
			}
		};

		timer.sendEmptyMessage(0);
	}

	private void iniFavoritePush()
	{
		favoritePush = new FavoritePush()
		{
			@Override
			public void UpdateUI(DeviceTypes types)
			{
				mHomeFragment.iniFavoriteState();
			}
		};

		Global.mFavoritePush = favoritePush;
	}

	
	/**
	 * 初始化 ConfigManager
	 */
	private void IniAll()
	{
		mCalendar = Calendar.getInstance();
		// The all_room string is passed to the loader; onStop posts the next step through
		// mHandler, so IniView runs on the handler's looper whichever thread calls onStop.
		ConfigManager.iniHDLData(getResources().getString(
				R.string.all_room), new ConfigManager.ConfigLoadStateListener() {

			@Override
			public void onStart() {
				Log.e("MainActivity", "开始解析配置数据");

			}

			@Override
			public void onLoadChange(String message) {
				Log.e("MainActivity", message);
			}

			@Override
			public void onStop() {
				mHandler.sendEmptyMessage(LOADING_MAIN_VIEW);
			}
		});

	}
	

	/**
	 * 加载主界面
	 */
	private void IniView()
	{
		ScreensaverLayout = findViewById(R.id.screensaverLayout);

		// Clearing first keeps a repeated LOADING_MAIN_VIEW from adding the pages twice.
		mFragmentList.clear();

		// 控制页面fragment

			mHomeFragment=new HomePageFragment();
			mFragmentList.add(mHomeFragment);

			mFragmentList.add(new ControlPageFragment());
			mFragmentList.add(new VideoPageFragment());



		// 初始化页面

		mViewPager = findViewById(R.id.view_pager);
		// Larger than the three pages, so no page fragment is destroyed while swiping.
		mViewPager.setOffscreenPageLimit(4);
		// List order sets the page indexes (0 home, 1 control, 2 video) that onPageSelected
		// switches on.
		mViewPager.setAdapter(new HDLFragmentPagerAdapter(
				getSupportFragmentManager(), mFragmentList));
		mViewPager.addOnPageChangeListener(onChangeListener);
		mViewPager.setCurrentItem(0);
		// Places a ScreensaverFragment in the overlay's content layout before the data step runs.
		LoadScreensaverPwd();

		mHandler.sendEmptyMessage(LOADING_CONFIG_DATA); //加载配置数据
	}

	private void LoadScreensaverPwd()
	{
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.screensaverContentLayout, new ScreensaverFragment());
		// The commit is asynchronous, so the fragment attaches on a later pass of the main thread.
		transaction.commit();
	}
	
	/**
	 * 界面滑动监听事件
	 */
	private ViewPager.OnPageChangeListener onChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Page 0 refreshes each favorite push that is set plus the home favorites, page 1 each
			// device push that is set, and page 2 nothing.
			switch (position) {
			case 0:
				if (Global.mFavoriteLightPush != null) {
					Global.mFavoriteLightPush.UpdateUI();
				}
				if (Global.mFavoriteCurtainPush != null) {
					Global.mFavoriteCurtainPush.UpdateUI();
				}
				if (Global.mFavoriteScenePush != null) {
					Global.mFavoriteScenePush.UpdateUI();
				}

				mHomeFragment.iniFavoriteState();
				break;
			case 1:
				if (Global.mDeviceLightPush != null) {
					Global.mDeviceLightPush.UpdateUI();
				}
				if (Global.mDeviceCurtainPush != null) {
					Global.mDeviceCurtainPush.UpdateUI();
				}
				if (Global.mDeviceACPush != null) {
					Global.mDeviceACPush.UpdateUI();
				}
				if (Global.mDeviceScenePush != null) {
					Global.mDeviceScenePush.UpdateUI();
				}
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};


	@Override
	protected void onResume()
	{
		super.onResume();
		try
		{
			Global.CurrentActivity = this;
			// The auto-lock time is read again on each resume so a changed setting applies, and
			// mCalendar is reset so time spent away doesn't count as idle.
			Global.SleepTime = Global.getAutoLock();
			Global.Sleep = true;
			mCalendar = Calendar.getInstance();
			hideVirtualButtons();
			Global.BackLightState(1);
			LReceiveAndSend.ReadLocationID();
		}
		catch (Exception ex)
		{
			ex.getMessage();
		}
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		// Stops the idle check and leaves the backlight on while the screen is in the background.
		Global.Sleep = false;
		LReceiveAndSend.OpenReset(0);
		Global.BackLightState(1);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Ends this activity's idle-check ticks, which would otherwise re-post forever.
		timer.removeCallbacksAndMessages(null);
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		hideVirtualButtons();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

	}

	/**
	 * 隐藏虚拟按键
	 */
	@SuppressLint("InlinedApi")
	public static void hideVirtualButtons()
	{
		// Immersive sticky mode needs API 19 (KITKAT); on older versions nothing changes;
		// mCurrentActivity must already be set by onCreate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			mCurrentActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	private final String TAG = "MainActivity";
	private void iniData()
	{
		try {
			// 初始化照明所有房间
			Room.mLightRoomList.clear();

			for (int i = 0; i < Storey.mStoreyList.size(); i++) {
				// 楼层
				Storey itemStorey = Storey.mStoreyList.get(i);

				if (!itemStorey.Types.equals(DeviceTypes.所有房间)) {
					for (int j = 0; j < itemStorey.RoomList.size(); j++) {
						// 房间
						Room itemRoom = itemStorey.RoomList.get(j);
						if (itemRoom.GetCommonByTypes(DeviceTypes.灯光).size() != 0) {
							Room.mLightRoomList.add(itemRoom);
						}
					}
				}
			}

			// Once the rooms are loaded, the screensaver is shown at once if its password state is
			// set and the overlay is hidden.
			if (ScreensaverLayout.getVisibility() == View.GONE && Global.getScreensaverPasswordState()) {
				mCurrentActivity.mHandler.sendEmptyMessage(SHOW_SCREENSAVER_VIEW);
			}
		} catch (Exception ex) {

			Log.e("eeeeeeee", "Room.mLightRoomList error =" + ex.getMessage());
			ex.getMessage();

		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		try
		{
			// Every touch, consumed or not, restarts the idle time that the timer measures.
			mCalendar = Calendar.getInstance();
			
			if (!Global.CurrentScreenState)
			{
				Global.BackLightState(1);
				// While Global.CurrentScreenState is false, the touch only turns the backlight on
				// and is consumed, so it doesn't reach the pages.
				return true;
			}
		}
		catch (Exception ex)
		{
			ex.getMessage();
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}

}
