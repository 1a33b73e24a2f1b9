/*
 * Shows a room's scenes as a grid of tiles and keeps each tile in step with its scene's selection,
 * favorite mark and delay countdown. onCreateView registers the push listener, then builds the
 * grid from the room's scene-type items. In landscape each row takes four tiles, in portrait two.
 * Each tile gets a ViewHolder that is linked both ways with its Scene, so that clicks, the shared
 * static handler and external pushes can reach the same views. The handler and the push listener
 * both depend on these links, so they can only act after the grid has been built.
 */
package com.example.wallapp.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.Common;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Room;
import com.example.wallapp.bean.Scene;
import com.example.wallapp.dialog.SceneDelayedDialog;
import com.example.wallapp.global.Global;
import com.tortavex.interfaces.DeviceScenePush;

import java.util.ArrayList;

/**
 * The lint suppression covers the constructor that takes a Room. The room is held only in a field
 * and is not put into the fragment's arguments.
 */
@SuppressLint("ValidFragment")
public class DeviceSceneFragment extends Fragment implements View.OnClickListener {

	/**
	 * This is the root inflated in onCreateView. contentLayout is found inside it.
	 */
	private View mView;

	/**
	 * Holds the inflated tile rows. The build methods clear it and refill it, one row layout per
	 * group of tiles.
	 */
	private LinearLayout contentLayout;

	/**
	 * Scene source for building and refreshing. onClick also uses its LastScene as the tile
	 * currently highlighted.
	 */
	private Room mRoom;

	public DeviceSceneFragment(Room room) {
		this.mRoom = room;
	}

	/**
	 * The push listener is stored in Global before the grid exists. A push that arrives while
	 * ini() is still running walks scenes whose mViewHolder may still be unset; the
	 * NullPointerException that follows is caught inside UpdateUI.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.hdl_fragment_device_scene, container, false);
		contentLayout = mView.findViewById(R.id.device_content);
		Global.mDeviceScenePush = devicePush;
		ini();
		return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The views are gone: pushes stop coming here until a new view registers again.
		Global.mDeviceScenePush = null;
	}

	/**
	 * Chooses the layout density from the current orientation. Any exception, including
	 * getActivity() returning null, is swallowed, and the grid stays empty.
	 */
	private void ini() {
		try {
			if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				iniS10();
			} else {
				iniS57();
			}
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	/**
	 * Landscape build: fills the slots scene_1 to scene_4 of the last row in order, then starts a
	 * new row. For example, 5 scenes fill slots 1 to 4 of row one and slot 1 of row two.
	 */
	private void iniS10() {
		try {
			ArrayList<Common> scenes = this.mRoom.GetCommonByTypes(DeviceTypes.场景);
			// Clearing first keeps a rebuild from stacking new rows under the old ones.
			contentLayout.removeAllViews();
			for (int i = 0; i < scenes.size(); i++) {
				Scene scene = (Scene) scenes.get(i);
				scene.mSceneHandler = sceneHandler;
				// The first scene needs a row to exist before the slot search below can read the
				// last child.
				if (contentLayout.getChildCount() == 0) {
					getActivity().getLayoutInflater().inflate(R.layout.hdl_fragment_device_scene_itmes, contentLayout);
				}
				ViewHolder mViewHolder = new ViewHolder();
				mViewHolder.scene = scene;
				scene.mViewHolder = mViewHolder;
				// Only the last row is searched. Earlier rows are already full, so the slots are
				// taken strictly in order.
				View childView = contentLayout.getChildAt(contentLayout.getChildCount() - 1);
				// A slot that is still INVISIBLE counts as free. Once a tile is assigned, it is
				// set VISIBLE, which marks it as used for the next scene.
				if (childView.findViewById(R.id.hdl_collect_scene_1).getVisibility() == View.INVISIBLE) {
					mViewHolder.mRelativeLayout = childView.findViewById(R.id.hdl_collect_scene_1);
					mViewHolder.mTextView = childView.findViewById(R.id.hdl_collect_scene_1_txt);

					mViewHolder.mCollImgLayout = childView
							.findViewById(R.id.hdl_collect_scene_1_col_layout);
					mViewHolder.mCollImg = childView.findViewById(R.id.hdl_collect_scene_1_col);

					mViewHolder.mDelayImgLayout = childView
							.findViewById(R.id.hdl_collect_scene_1_delay_layout);
					mViewHolder.mDelayImg = childView.findViewById(R.id.hdl_collect_scene_1_delay);

					mViewHolder.mSceneImg = childView.findViewById(R.id.hdl_collect_scene_1_img);

					mViewHolder.mDelayTextView = childView.findViewById(R.id.hdl_collect_scene_1_delay_txt);
				} else if (childView.findViewById(R.id.hdl_collect_scene_2).getVisibility() == View.INVISIBLE) {
					mViewHolder.mRelativeLayout = childView.findViewById(R.id.hdl_collect_scene_2);
					mViewHolder.mTextView = childView.findViewById(R.id.hdl_collect_scene_2_txt);

					mViewHolder.mCollImg = childView.findViewById(R.id.hdl_collect_scene_2_col);
					mViewHolder.mCollImgLayout = childView
							.findViewById(R.id.hdl_collect_scene_2_col_layout);

					mViewHolder.mDelayImg = childView.findViewById(R.id.hdl_collect_scene_2_delay);
					mViewHolder.mDelayImgLayout = childView
							.findViewById(R.id.hdl_collect_scene_2_delay_layout);

					mViewHolder.mSceneImg = childView.findViewById(R.id.hdl_collect_scene_2_img);
					mViewHolder.mDelayTextView = childView.findViewById(R.id.hdl_collect_scene_2_delay_txt);

				} else if (childView.findViewById(R.id.hdl_collect_scene_3).getVisibility() == View.INVISIBLE) {
					mViewHolder.mRelativeLayout = childView.findViewById(R.id.hdl_collect_scene_3);
					mViewHolder.mTextView = childView.findViewById(R.id.hdl_collect_scene_3_txt);

					mViewHolder.mCollImg = childView.findViewById(R.id.hdl_collect_scene_3_col);
					mViewHolder.mCollImgLayout = childView
							.findViewById(R.id.hdl_collect_scene_3_col_layout);

					mViewHolder.mDelayImg = childView.findViewById(R.id.hdl_collect_scene_3_delay);
					mViewHolder.mDelayImgLayout = childView
							.findViewById(R.id.hdl_collect_scene_3_delay_layout);

					mViewHolder.mSceneImg = childView.findViewById(R.id.hdl_collect_scene_3_img);
					mViewHolder.mDelayTextView = childView.findViewById(R.id.hdl_collect_scene_3_delay_txt);
				} else if (childView.findViewById(R.id.hdl_collect_scene_4).getVisibility() == View.INVISIBLE) {
					mViewHolder.mRelativeLayout = childView.findViewById(R.id.hdl_collect_scene_4);
					mViewHolder.mTextView = childView.findViewById(R.id.hdl_collect_scene_4_txt);

					mViewHolder.mCollImg = childView.findViewById(R.id.hdl_collect_scene_4_col);
					mViewHolder.mCollImgLayout = childView
							.findViewById(R.id.hdl_collect_scene_4_col_layout);

					mViewHolder.mDelayImg = childView.findViewById(R.id.hdl_collect_scene_4_delay);
					mViewHolder.mDelayImgLayout = childView
							.findViewById(R.id.hdl_collect_scene_4_delay_layout);

					mViewHolder.mSceneImg = childView.findViewById(R.id.hdl_collect_scene_4_img);
					mViewHolder.mDelayTextView = childView.findViewById(R.id.hdl_collect_scene_4_delay_txt);
				} else {
					// All four slots are visible, so a new row is added. inflate attaches the row
					// to contentLayout, and the new row is then read back as the last child.
					getActivity().getLayoutInflater().inflate(R.layout.hdl_fragment_device_scene_itmes, contentLayout);
					childView = contentLayout.getChildAt(contentLayout.getChildCount() - 1);

					mViewHolder.mRelativeLayout = childView.findViewById(R.id.hdl_collect_scene_1);
					mViewHolder.mTextView = childView.findViewById(R.id.hdl_collect_scene_1_txt);

					mViewHolder.mCollImg = childView.findViewById(R.id.hdl_collect_scene_1_col);
					mViewHolder.mCollImgLayout = childView
							.findViewById(R.id.hdl_collect_scene_1_col_layout);

					mViewHolder.mDelayImg = childView.findViewById(R.id.hdl_collect_scene_1_delay);
					mViewHolder.mDelayImgLayout = childView
							.findViewById(R.id.hdl_collect_scene_1_delay_layout);

					mViewHolder.mDelayTextView = childView.findViewById(R.id.hdl_collect_scene_1_delay_txt);

					mViewHolder.mSceneImg = childView.findViewById(R.id.hdl_collect_scene_1_img);
				}
				// The same holder is set as the tag on each clickable view, so onClick can recover
				// the scene from whichever view was tapped.
				mViewHolder.mRelativeLayout.setVisibility(View.VISIBLE);
				mViewHolder.mRelativeLayout.setTag(mViewHolder);
				mViewHolder.mRelativeLayout.setOnClickListener(this);

				mViewHolder.mCollImgLayout.setTag(mViewHolder);
				mViewHolder.mCollImgLayout.setOnClickListener(this);

				mViewHolder.mDelayImg.setTag(mViewHolder);
				mViewHolder.mDelayImgLayout.setTag(mViewHolder);
				mViewHolder.mDelayImgLayout.setOnClickListener(this);

				mViewHolder.mTextView.setText(scene.Name);
				mViewHolder.mTextView.setSelected(false);
				mViewHolder.mSceneImg.setSelected(false);
				// Only the room's LastScene starts out highlighted. Every other tile is explicitly
				// reset to unselected.
				if (scene.equals(mRoom.LastScene)) {
					mViewHolder.mTextView.setSelected(true);
					mViewHolder.mSceneImg.setSelected(true);
				}
				if (scene.getFavorite()) {
					mViewHolder.mCollImg.setSelected(true);
				} else {
					mViewHolder.mCollImg.setSelected(false);
				}
				// A delayed index of 0 shows the default delay icon. Any other index shows the
				// selected one.
				if (mViewHolder.scene.getDelayedIndex() == 0) {
					mViewHolder.mDelayImg.setImageResource(R.drawable.hdl_delay_def);
				} else {
					mViewHolder.mDelayImg.setImageResource(R.drawable.hdl_delay_sel);
				}
				// Skin 0 picks the day image array, and any other skin picks the night array,
				// indexed by SceneImageIndex. An index outside the array throws, and the catch
				// below ends the loop, so later scenes are not drawn.
				if (Global.getSkin() == 0) {
					mViewHolder.mSceneImg.setImageResource(Scene.img[scene.SceneImageIndex]);
				} else {
					mViewHolder.mSceneImg.setImageResource(Scene.img_night[scene.SceneImageIndex]);
				}
			}

		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	/**
	 * Portrait build, the same as iniS10 except that only slots scene_1 and scene_2 are filled per
	 * row. For example, 5 scenes give rows of 2, 2 and 1.
	 */
	private void iniS57() {
		try {
			ArrayList<Common> scenes = this.mRoom.GetCommonByTypes(DeviceTypes.场景);
			contentLayout.removeAllViews();
			for (int i = 0; i < scenes.size(); i++) {
				Scene scene = (Scene) scenes.get(i);
				scene.mSceneHandler = sceneHandler;
				if (contentLayout.getChildCount() == 0) {
					getActivity().getLayoutInflater().inflate(R.layout.hdl_fragment_device_scene_itmes, contentLayout);
				}
				ViewHolder mViewHolder = new ViewHolder();
				mViewHolder.scene = scene;
				scene.mViewHolder = mViewHolder;
				View childView = contentLayout.getChildAt(contentLayout.getChildCount() - 1);
				if (childView.findViewById(R.id.hdl_collect_scene_1).getVisibility() == View.INVISIBLE) {
					mViewHolder.mRelativeLayout = childView.findViewById(R.id.hdl_collect_scene_1);
					mViewHolder.mTextView = childView.findViewById(R.id.hdl_collect_scene_1_txt);

					mViewHolder.mCollImgLayout = childView
							.findViewById(R.id.hdl_collect_scene_1_col_layout);
					mViewHolder.mCollImg = childView.findViewById(R.id.hdl_collect_scene_1_col);

					mViewHolder.mDelayImgLayout = childView
							.findViewById(R.id.hdl_collect_scene_1_delay_layout);
					mViewHolder.mDelayImg = childView.findViewById(R.id.hdl_collect_scene_1_delay);

					mViewHolder.mSceneImg = childView.findViewById(R.id.hdl_collect_scene_1_img);

					mViewHolder.mDelayTextView = childView.findViewById(R.id.hdl_collect_scene_1_delay_txt);
				} else if (childView.findViewById(R.id.hdl_collect_scene_2).getVisibility() == View.INVISIBLE) {
					mViewHolder.mRelativeLayout = childView.findViewById(R.id.hdl_collect_scene_2);
					mViewHolder.mTextView = childView.findViewById(R.id.hdl_collect_scene_2_txt);

					mViewHolder.mCollImg = childView.findViewById(R.id.hdl_collect_scene_2_col);
					mViewHolder.mCollImgLayout = childView
							.findViewById(R.id.hdl_collect_scene_2_col_layout);

					mViewHolder.mDelayImg = childView.findViewById(R.id.hdl_collect_scene_2_delay);
					mViewHolder.mDelayImgLayout = childView
							.findViewById(R.id.hdl_collect_scene_2_delay_layout);

					mViewHolder.mSceneImg = childView.findViewById(R.id.hdl_collect_scene_2_img);
					mViewHolder.mDelayTextView = childView.findViewById(R.id.hdl_collect_scene_2_delay_txt);

				} else {
					// Both portrait slots are visible, so a new row is started and its first slot
					// is used.
					getActivity().getLayoutInflater().inflate(R.layout.hdl_fragment_device_scene_itmes, contentLayout);
					childView = contentLayout.getChildAt(contentLayout.getChildCount() - 1);

					mViewHolder.mRelativeLayout = childView.findViewById(R.id.hdl_collect_scene_1);
					mViewHolder.mTextView = childView.findViewById(R.id.hdl_collect_scene_1_txt);

					mViewHolder.mCollImgLayout = childView
							.findViewById(R.id.hdl_collect_scene_1_col_layout);
					mViewHolder.mCollImg = childView.findViewById(R.id.hdl_collect_scene_1_col);

					mViewHolder.mDelayImgLayout = childView
							.findViewById(R.id.hdl_collect_scene_1_delay_layout);
					mViewHolder.mDelayImg = childView.findViewById(R.id.hdl_collect_scene_1_delay);

					mViewHolder.mSceneImg = childView.findViewById(R.id.hdl_collect_scene_1_img);

					mViewHolder.mDelayTextView = childView.findViewById(R.id.hdl_collect_scene_1_delay_txt);
				}
				mViewHolder.mRelativeLayout.setVisibility(View.VISIBLE);
				mViewHolder.mRelativeLayout.setTag(mViewHolder);
				mViewHolder.mRelativeLayout.setOnClickListener(this);

				mViewHolder.mCollImgLayout.setTag(mViewHolder);
				mViewHolder.mCollImgLayout.setOnClickListener(this);

				mViewHolder.mDelayImg.setTag(mViewHolder);
				mViewHolder.mDelayImgLayout.setTag(mViewHolder);
				mViewHolder.mDelayImgLayout.setOnClickListener(this);

				mViewHolder.mTextView.setText(scene.Name);
				mViewHolder.mTextView.setSelected(false);
				mViewHolder.mSceneImg.setSelected(false);
				if (scene.equals(mRoom.LastScene)) {
					mViewHolder.mTextView.setSelected(true);
					mViewHolder.mSceneImg.setSelected(true);
				}
				if (scene.getFavorite()) {
					mViewHolder.mCollImg.setSelected(true);
				} else {
					mViewHolder.mCollImg.setSelected(false);
				}
				if (mViewHolder.scene.getDelayedIndex() == 0) {
					mViewHolder.mDelayImg.setImageResource(R.drawable.hdl_delay_def);
				} else {
					mViewHolder.mDelayImg.setImageResource(R.drawable.hdl_delay_sel);
				}
				if (Global.getSkin() == 0) {
					mViewHolder.mSceneImg.setImageResource(Scene.img[scene.SceneImageIndex]);
				} else {
					mViewHolder.mSceneImg.setImageResource(Scene.img_night[scene.SceneImageIndex]);
				}
			}
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	/**
	 * A single static handler is shared by every fragment instance and given to each Scene. It
	 * never touches fragment fields; it reaches views only through scene.mViewHolder and the
	 * statics Room.CurrentRoom and Global.CurrentActivity. msg.obj must be a Scene, and msg.what
	 * chooses the branch.
	 */
	private static Handler sceneHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				Scene scene = (Scene) msg.obj;
				// A negative what, and also 0, hides the countdown text and shows the delay icon
				// again.
				if (msg.what < 0) {// 取消
					scene.mViewHolder.mDelayTextView.setVisibility(View.GONE);
					scene.mViewHolder.mDelayImg.setVisibility(View.VISIBLE);
				} else if (msg.what == 0) {
					scene.mViewHolder.mDelayTextView.setVisibility(View.GONE);
					scene.mViewHolder.mDelayImg.setVisibility(View.VISIBLE);
					// The what == 0 branch moves the highlight from the previous LastScene to this
					// scene. It does so by swapping the image resource and the text color, while
					// onClick and the build methods change the selected state instead.
					if (Room.CurrentRoom.LastScene != null) {
						Room.CurrentRoom.LastScene.mViewHolder.mSceneImg.setImageResource(R.drawable.hdl_scene_def);
						Room.CurrentRoom.LastScene.mViewHolder.mTextView.setTextColor(
								Global.CurrentActivity.getResources().getColor(R.color.device_text_color));
					}
					Room.CurrentRoom.LastScene = scene;
					Room.CurrentRoom.LastScene.mViewHolder.mSceneImg.setImageResource(R.drawable.hdl_scene_sel);
					Room.CurrentRoom.LastScene.mViewHolder.mTextView.setTextColor(
							Global.CurrentActivity.getResources().getColor(R.color.device_text_color_sel));
				} else {
					// A positive what shows the countdown text in place of the delay icon. The
					// text is formatted from the scene's current delayed time.
					scene.mViewHolder.mDelayTextView.setText(Global.getDelayed(scene.getCurrentDelayedTime()));
					scene.mViewHolder.mDelayTextView.setVisibility(View.VISIBLE);
					scene.mViewHolder.mDelayImg.setVisibility(View.GONE);
				}
			} catch (Exception ex) {
				ex.getMessage();
			}

		}
	};

	/**
	 * Receives refresh requests through Global.mDeviceScenePush while this fragment's view exists.
	 */
	private DeviceScenePush devicePush = new DeviceScenePush() {

		@Override
		public void UpdateUI() {
			// The work is posted to the UI thread because views can only be touched there.
			// Global.CurrentActivity must be non-null when UpdateUI is called.
			Global.CurrentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						ArrayList<Common> commons = mRoom.GetCommonByTypes(DeviceTypes.场景);
						for (int i = 0; i < commons.size(); i++) {
							Scene scene = (Scene) commons.get(i);
							// This uses the holder linked during the build. Only the delay icon
							// and the favorite mark are refreshed; the names, highlight and images
							// stay as they were built.
							ViewHolder mViewHolder = scene.mViewHolder;
							if (scene.getDelayedIndex() == 0) {
								mViewHolder.mDelayImg.setImageResource(R.drawable.hdl_delay_def);
							} else {
								mViewHolder.mDelayImg.setImageResource(R.drawable.hdl_delay_sel);
							}
							if (scene.getFavorite()) {
								mViewHolder.mCollImg.setSelected(true);
							} else {
								mViewHolder.mCollImg.setSelected(false);
							}
						}

					} catch (Exception ex) {
						ex.getMessage();
					}
				}
			});
		}
	};

	/**
	 * Opens the delay picker for one scene.
	 */
	private void ShowDelayed(Scene scene) {
		new SceneDelayedDialog(getActivity(), scene).show();
	}

	/**
	 * The tapped view's tag gives the holder. Comparing the view with the holder's fields tells
	 * which part of the tile was tapped.
	 */
	@Override
	public void onClick(View view) {
		try {
			ViewHolder mViewHolder = (ViewHolder) view.getTag();
			Scene scene = mViewHolder.scene;
			if (view.equals(mViewHolder.mRelativeLayout)) {
				// A tile tap passes the delay chosen by the scene's delayed index to the scene.
				// For example, index 0 passes TIMES_VALUES[0].
				scene.setCurrentDelayedTime(scene.TIMES_VALUES[scene.getDelayedIndex()]);
				// The highlight is cleared on the previous LastScene before it is replaced, so
				// only one tile stays selected.
				if (mRoom.LastScene != null) {
					mRoom.LastScene.mViewHolder.mSceneImg.setSelected(false);
					mRoom.LastScene.mViewHolder.mTextView.setSelected(false);
				}
				mRoom.LastScene = scene;
				mRoom.LastScene.mViewHolder.mSceneImg.setSelected(true);
				mRoom.LastScene.mViewHolder.mTextView.setSelected(true);
			} else if (view.equals(mViewHolder.mCollImgLayout)) {
				// The second argument is passed as true. The mark is then set from the value read
				// back after the toggle.
				scene.setFavorite(!scene.getFavorite(), true);
				if (scene.getFavorite()) {
					mViewHolder.mCollImg.setSelected(true);
				} else {
					mViewHolder.mCollImg.setSelected(false);
				}
			} else if (view.equals(mViewHolder.mDelayImgLayout)) {// 延时
				// While the countdown text is showing, a tap sends -1 to the scene. Otherwise it
				// opens the delay dialog.
				if (mViewHolder.mDelayTextView.getVisibility() == View.VISIBLE) {
					scene.setCurrentDelayedTime(-1);
				} else {
					ShowDelayed(scene);
				}
			}
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	/**
	 * Holds one tile's views and its scene. The instance is stored both as the tag on the
	 * clickable views and in Scene.mViewHolder, and all lookups go through these two links.
	 */
	public static class ViewHolder {
		RelativeLayout mRelativeLayout = null;
		LinearLayout mCollImgLayout = null;
		LinearLayout mDelayImgLayout = null;
		ImageView mCollImg = null;
		ImageView mDelayImg = null;
		TextView mTextView = null;
		ImageView mSceneImg = null;
		TextView mDelayTextView = null;
		Scene scene = null;
	}
}
