/*
 * Shows the favorite lamps as tiles and lets the user switch them, adjust them or remove them from
 * favorites. Tiles are packed into inflated row layouts: up to two per row in portrait and up to
 * three in landscape. A slot that is still INVISIBLE counts as free. Each Lamp keeps its tile's
 * ViewHolder in mFavoriteViewHolder, which setState uses to show on/off. The listener stored in
 * Global.mFavoriteLightPush, onResume, onHiddenChanged and the remove dialog all rebuild the tiles
 * through init. onResume also queues state-read commands for the lamps' devices.
 */
package com.example.wallapp.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.Commands;
import com.example.wallapp.bean.ControlData;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Favorite;
import com.example.wallapp.bean.Lamp;
import com.example.wallapp.bean.SendDatas;
import com.example.wallapp.dialog.LightDialog;
import com.example.wallapp.dialog.RGBLightDialog;
import com.example.wallapp.dialog.TipDialog;
import com.example.wallapp.fragment.DeviceLampFragment.ViewHolder;
import com.example.wallapp.global.Global;
import com.tortavex.interfaces.FavoriteLightPush;

import java.util.ArrayList;

public class FavoriteLightFragment extends Fragment implements View.OnClickListener {
	private View mView;
	private LinearLayout contentLayout;
	private final String TAG = "FavoriteLampFragment";
	/**
	 * UpdateUI may be called off the main thread, so the rebuild is posted to the UI thread;
	 * Android views may only be changed there.
	 */
	private FavoriteLightPush favoritePush = new FavoriteLightPush() {

		@Override
		public void UpdateUI() {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					init();
				}
			});
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.hdl_fragment_favorite, container,
				false);
		contentLayout = mView.findViewById(R.id.favorite);
		// This fragment's listener replaces whatever was registered before, each time a view is
		// created, and is removed again when the view is destroyed.
		Global.mFavoriteLightPush = favoritePush;
		return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only our own listener is cleared, not one a newer instance registered meanwhile.
		if (Global.mFavoriteLightPush == favoritePush)
			Global.mFavoriteLightPush = null;
	}

	/**
	 * Picks the row builder from the current orientation. Any exception thrown while building is
	 * caught and ignored, so a failed rebuild leaves whatever tiles were added up to that point.
	 */
	private void init() {
		try {
			Configuration configuration =  this.getActivity().getResources().getConfiguration();
			 if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				 initS10();
			 }else{
				 initS57();
			 }
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Builds portrait rows with two slots each. Example with three lamps: lamp 0 inflates row A
	 * and takes slot 1, lamp 1 takes A's slot 2, and lamp 2 finds both slots visible, so it
	 * inflates row B and takes its slot 1.
	 */
	private void initS57() {
		try {
			contentLayout.removeAllViews();
			// With no favorite lamps the content stays empty, and Global.mFavoritePush is told
			// about DeviceTypes.灯光 instead.
			if (Favorite.getInstance().mLampList.size() < 1) {
				Global.mFavoritePush.UpdateUI(DeviceTypes.灯光);
				return;
			}
			for (int i = 0; i < Favorite.getInstance().mLampList.size(); i++) {
				Lamp lamp = Favorite.getInstance().mLampList.get(i);
				// The first lamp needs a row to look into, because the slot checks below always
				// read the last child.
				if (contentLayout.getChildCount() == 0) {
					this.getActivity()
							.getLayoutInflater()
							.inflate(R.layout.hdl_fragment_favorite_light_items,
									contentLayout);
				}
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.lamp = lamp;
				// The back reference is replaced by the new holder on every rebuild, so setState
				// always reaches the tile currently on screen.
				lamp.mFavoriteViewHolder = viewHolder;
				View childview = contentLayout.getChildAt(contentLayout
						.getChildCount() - 1);
				// Slots are marked VISIBLE once filled, so this check is what moves the next lamp
				// on to the following slot.
				if (childview.findViewById(R.id.hdl_collect_light_1)
						.getVisibility() == View.INVISIBLE) {
					viewHolder.mRelativeLayout = childview
							.findViewById(R.id.hdl_collect_light_1);
					viewHolder.mTextView = childview
							.findViewById(R.id.hdl_collect_light_1_txt);
					viewHolder.mCollImgLayout = childview
							.findViewById(R.id.hdl_collect_light_1_col_layout);
					viewHolder.mCollImg = childview
							.findViewById(R.id.hdl_collect_light_1_col);
					viewHolder.mMoreImgLayout = childview
							.findViewById(R.id.hdl_collect_light_1_delay_layout);
					viewHolder.mMoreImg = childview
							.findViewById(R.id.hdl_collect_light_1_delay);
					viewHolder.mLightImg = childview
							.findViewById(R.id.hdl_collect_light_1_img);
				} else if (childview.findViewById(R.id.hdl_collect_light_2)
						.getVisibility() == View.INVISIBLE) {
					viewHolder.mRelativeLayout = childview
							.findViewById(R.id.hdl_collect_light_2);
					viewHolder.mTextView = childview
							.findViewById(R.id.hdl_collect_light_2_txt);
					viewHolder.mCollImgLayout = childview
							.findViewById(R.id.hdl_collect_light_2_col_layout);
					viewHolder.mCollImg = childview
							.findViewById(R.id.hdl_collect_light_2_col);
					viewHolder.mMoreImgLayout = childview
							.findViewById(R.id.hdl_collect_light_2_delay_layout);
					viewHolder.mMoreImg = childview
							.findViewById(R.id.hdl_collect_light_2_delay);
					viewHolder.mLightImg = childview
							.findViewById(R.id.hdl_collect_light_2_img);
				} else {
					// Every slot in the last row is taken, so a fresh row is appended and its
					// first slot used.
					this.getActivity()
							.getLayoutInflater()
							.inflate(R.layout.hdl_fragment_favorite_light_items,
									contentLayout);
					childview = contentLayout.getChildAt(contentLayout
							.getChildCount() - 1);
					viewHolder.mRelativeLayout = childview
							.findViewById(R.id.hdl_collect_light_1);
					viewHolder.mTextView = childview
							.findViewById(R.id.hdl_collect_light_1_txt);
					viewHolder.mCollImgLayout = childview
							.findViewById(R.id.hdl_collect_light_1_col_layout);
					viewHolder.mCollImg = childview
							.findViewById(R.id.hdl_collect_light_1_col);
					viewHolder.mMoreImgLayout = childview
							.findViewById(R.id.hdl_collect_light_1_delay_layout);
					viewHolder.mMoreImg = childview
							.findViewById(R.id.hdl_collect_light_1_delay);
					viewHolder.mLightImg = childview
							.findViewById(R.id.hdl_collect_light_1_img);
				}
				// Each clickable view carries the holder as its tag, so onClick can get back to
				// the lamp. The collect icon is drawn selected because every lamp here is a
				// favorite.
				viewHolder.mRelativeLayout.setVisibility(View.VISIBLE);
				viewHolder.mRelativeLayout.setTag(viewHolder);
				viewHolder.mRelativeLayout.setOnClickListener(this);
				viewHolder.mCollImg.setTag(viewHolder);
				viewHolder.mCollImg.setSelected(true);
				viewHolder.mCollImgLayout.setTag(viewHolder);
				viewHolder.mCollImgLayout.setOnClickListener(this);
				viewHolder.mMoreImg.setTag(viewHolder);
				viewHolder.mMoreImgLayout.setTag(viewHolder);
				viewHolder.mMoreImgLayout.setOnClickListener(this);
				viewHolder.mTextView.setText(lamp.Name);
				// Skin 0 uses the day icon set and any other value the night set; ImageIndex must
				// be valid for both arrays.
				if(Global.getSkin() ==0){
					viewHolder.mLightImg.setImageResource(Lamp.img[lamp.ImageIndex]);
				}else{
					viewHolder.mLightImg.setImageResource(Lamp.img_night[lamp.ImageIndex]);
				}

				setState(lamp);
			}
		} catch (Exception e) {
			e.getMessage();
		}

	}
	/**
	 * Same as initS57 but with three slots per row. With four lamps, row A fills slots 1 to 3 and
	 * the fourth lamp inflates row B.
	 */
	private void initS10() {
		try {
			contentLayout.removeAllViews();
			if (Favorite.getInstance().mLampList.size() < 1) {
				Global.mFavoritePush.UpdateUI(DeviceTypes.灯光);
				return;
			}
			for (int i = 0; i < Favorite.getInstance().mLampList.size(); i++) {
				Lamp lamp = Favorite.getInstance().mLampList.get(i);
				if (contentLayout.getChildCount() == 0) {
					this.getActivity()
							.getLayoutInflater()
							.inflate(R.layout.hdl_fragment_favorite_light_items,
									contentLayout);
				}
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.lamp = lamp;
				lamp.mFavoriteViewHolder = viewHolder;
				View childview = contentLayout.getChildAt(contentLayout
						.getChildCount() - 1);
				if (childview.findViewById(R.id.hdl_collect_light_1)
						.getVisibility() == View.INVISIBLE) {
					viewHolder.mRelativeLayout = childview
							.findViewById(R.id.hdl_collect_light_1);
					viewHolder.mTextView = childview
							.findViewById(R.id.hdl_collect_light_1_txt);
					viewHolder.mCollImgLayout = childview
							.findViewById(R.id.hdl_collect_light_1_col_layout);
					viewHolder.mCollImg = childview
							.findViewById(R.id.hdl_collect_light_1_col);
					viewHolder.mMoreImgLayout = childview
							.findViewById(R.id.hdl_collect_light_1_delay_layout);
					viewHolder.mMoreImg = childview
							.findViewById(R.id.hdl_collect_light_1_delay);
					viewHolder.mLightImg = childview
							.findViewById(R.id.hdl_collect_light_1_img);
				} else if (childview.findViewById(R.id.hdl_collect_light_2)
						.getVisibility() == View.INVISIBLE) {
					viewHolder.mRelativeLayout = childview
							.findViewById(R.id.hdl_collect_light_2);
					viewHolder.mTextView = childview
							.findViewById(R.id.hdl_collect_light_2_txt);
					viewHolder.mCollImgLayout = childview
							.findViewById(R.id.hdl_collect_light_2_col_layout);
					viewHolder.mCollImg = childview
							.findViewById(R.id.hdl_collect_light_2_col);
					viewHolder.mMoreImgLayout = childview
							.findViewById(R.id.hdl_collect_light_2_delay_layout);
					viewHolder.mMoreImg = childview
							.findViewById(R.id.hdl_collect_light_2_delay);
					viewHolder.mLightImg = childview
							.findViewById(R.id.hdl_collect_light_2_img);
				}else if (childview.findViewById(R.id.hdl_collect_light_3)
						.getVisibility() == View.INVISIBLE) {
					viewHolder.mRelativeLayout = childview
							.findViewById(R.id.hdl_collect_light_3);
					viewHolder.mTextView = childview
							.findViewById(R.id.hdl_collect_light_3_txt);
					viewHolder.mCollImgLayout = childview
							.findViewById(R.id.hdl_collect_light_3_col_layout);
					viewHolder.mCollImg = childview
							.findViewById(R.id.hdl_collect_light_3_col);
					viewHolder.mMoreImgLayout = childview
							.findViewById(R.id.hdl_collect_light_3_delay_layout);
					viewHolder.mMoreImg = childview
							.findViewById(R.id.hdl_collect_light_3_delay);
					viewHolder.mLightImg = childview
							.findViewById(R.id.hdl_collect_light_3_img);
				} 
				else {
					this.getActivity()
							.getLayoutInflater()
							.inflate(R.layout.hdl_fragment_favorite_light_items,
									contentLayout);
					childview = contentLayout.getChildAt(contentLayout
							.getChildCount() - 1);
					viewHolder.mRelativeLayout = childview
							.findViewById(R.id.hdl_collect_light_1);
					viewHolder.mTextView = childview
							.findViewById(R.id.hdl_collect_light_1_txt);
					viewHolder.mCollImgLayout = childview
							.findViewById(R.id.hdl_collect_light_1_col_layout);
					viewHolder.mCollImg = childview
							.findViewById(R.id.hdl_collect_light_1_col);
					viewHolder.mMoreImgLayout = childview
							.findViewById(R.id.hdl_collect_light_1_delay_layout);
					viewHolder.mMoreImg = childview
							.findViewById(R.id.hdl_collect_light_1_delay);
					viewHolder.mLightImg = childview
							.findViewById(R.id.hdl_collect_light_1_img);
				}
				viewHolder.mRelativeLayout.setVisibility(View.VISIBLE);
				viewHolder.mRelativeLayout.setTag(viewHolder);
				viewHolder.mRelativeLayout.setOnClickListener(this);
				viewHolder.mCollImg.setTag(viewHolder);
				viewHolder.mCollImg.setSelected(true);
				viewHolder.mCollImgLayout.setTag(viewHolder);
				viewHolder.mCollImgLayout.setOnClickListener(this);
				viewHolder.mMoreImg.setTag(viewHolder);
				viewHolder.mMoreImgLayout.setTag(viewHolder);
				viewHolder.mMoreImgLayout.setOnClickListener(this);
				viewHolder.mTextView.setText(lamp.Name);
				if(Global.getSkin() ==0){
					viewHolder.mLightImg.setImageResource(Lamp.img[lamp.ImageIndex]);
				}else{
					viewHolder.mLightImg.setImageResource(Lamp.img_night[lamp.ImageIndex]);
				}

				setState(lamp);
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Only the first ControlData of each lamp is used. Runs of consecutive lamps on the same
	 * subnet and device collapse to one request. For devices (1,5),(1,5),(2,3) two reads are
	 * queued, but for (1,5),(2,3),(1,5) three are queued.
	 */
	private void sendReadState() {
		int SubnetID = 0;int DeviceID = 0;
		for (int i = 0; i < Favorite.getInstance().mLampList.size(); i++) {
			Lamp lamp = Favorite.getInstance().mLampList.get(i);
			ControlData data = lamp.ControlDataList.get(0);
			// Skip lamps on the same device as the previous one
			if(SubnetID==data.SubnetID && DeviceID==data.DeviceID){
				continue;
			}
			SubnetID = data.SubnetID;
			DeviceID = data.DeviceID;
			// The read has an empty payload and is queued for the broadcast address on port 6000.
			SendDatas.AddSendData(Commands.调节读取.getCommand(),
					SubnetID, DeviceID,
					new byte[]{}, 0,
					Global.BroadcastIP, 6000);	
			
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tiles are rebuilt first so that mFavoriteViewHolder references exist before any state
		// update for these lamps arrives.
		init();
		sendReadState();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing the fragment again rebuilds the tiles to pick up favorites changed elsewhere; no
		// state read is sent on this path.
		if (!hidden)
			init();
	}

	/**
	 * Confirming clears the lamp's favorite flag, rebuilds this list without it, and tells the
	 * device lamp screen to refresh if its listener is registered. Cancel only closes the dialog.
	 */
	private void showDialog(final Lamp lamp) {
		TipDialog dialog = new TipDialog(this.getActivity());
		dialog.setClickListener(new TipDialog.ClickListenerInterface() {

			@Override
			public void SureClick(TipDialog dialog) {
				lamp.setFavorite(false, true);
				init();
				if (Global.mDeviceLightPush != null) {
					Global.mDeviceLightPush.UpdateUI();
				}
				dialog.dismiss();
			}

			@Override
			public void CancelClick(TipDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * A zero value in the first ControlData's Object2 shows the icon and label unselected (off);
	 * any other value shows them selected. Switch-type lamps get no more button. Exceptions, for
	 * example a lamp without a holder, are swallowed.
	 */
	private static void setState(Lamp lamp) {
		try {
			if (lamp.ControlDataList.get(0).Object2 == 0) {
				lamp.mFavoriteViewHolder.mLightImg.setSelected(false);
				lamp.mFavoriteViewHolder.mTextView.setSelected(false);
			} else {
				lamp.mFavoriteViewHolder.mLightImg.setSelected(true);
				lamp.mFavoriteViewHolder.mTextView.setSelected(true);
			}
			if(lamp.LightType==Lamp.CONTROL_TYPE_SWITCH){
				lamp.mFavoriteViewHolder.mMoreImgLayout.setVisibility(View.GONE);
			}else{
				lamp.mFavoriteViewHolder.mMoreImgLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// The clicked view's tag is the holder set during init. Comparing the view against the
			// holder's fields tells which part of the tile was tapped.
			ViewHolder viewHolder = (ViewHolder) v.getTag();
			Lamp lamp = viewHolder.lamp;
			if (v.equals(viewHolder.mCollImgLayout)) {
				showDialog(lamp);
			} else if (v.equals(viewHolder.mRelativeLayout)) {
				int Object2;
				ControlData data = lamp.ControlDataList.get(0);
				// The toggle turns off to on and on to off. With LastOpenBrightness 0 and Object2
				// 0, the lamp gets 100. With LastOpenBrightness 60 and Object2 0, it gets 60. Any
				// nonzero Object2 gives 0.
				if (lamp.LastOpenBrightness == 0) {
					Object2 = data.Object2 == 0 ? 100 : 0;
				} else {
					Object2 = data.Object2 == 0 ? lamp.LastOpenBrightness : 0;
				}
				// The local value is updated before sending, so setState can redraw the tile right
				// away instead of waiting for a device reply.
				data.Object2 = Object2; 
				lamp.SendLightControlData(Object2);
				setState(lamp);
			} else if (v.equals(viewHolder.mMoreImgLayout)) {
				// RGB-type lamps open RGBLightDialog; every other type with a visible more button
				// opens LightDialog.
				if(lamp.LightType == Lamp.CONTROL_TYPE_RGB){
					new RGBLightDialog(this.getActivity(), lamp).show();
				}else{
					new LightDialog(this.getActivity(), lamp).show();
				}
			}

		} catch (Exception e) {
			// Any failure while handling the click, such as a view without a holder tag, is only
			// logged.
			Log.e(TAG, "light send control data error = " + e.getMessage());
		}
	}
	
}
