/*
 * Shows the user's favorite curtains as cards that can be opened, paused, closed, dragged to a
 * position or removed from favorites. Two callbacks stored in Global drive it: the push callback
 * rebuilds every card through iniView, and the update callback only repaints existing cards
 * through updateState. iniView picks a one-per-row or two-per-row grid by orientation and builds a
 * card per curtain with one of the add*Curtain methods. Each card gets a ViewHolder that the
 * curtain keeps in mFavoriteViewHolder and that every button and bar carries as its tag. Taps and
 * slider releases then send commands for that curtain.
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
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.Commands;
import com.example.wallapp.bean.ControlData;
import com.example.wallapp.bean.Curtain;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Favorite;
import com.example.wallapp.bean.SendDatas;
import com.example.wallapp.dialog.TipDialog;
import com.example.wallapp.global.Global;
import com.example.wallapp.widget.MyProgress_1;
import com.tortavex.interfaces.FavoriteCurtainPush;
import com.tortavex.interfaces.FavoriteCurtainUpdata;

/**
 * Serves as the single click listener for every card's buttons and finds which curtain a click
 * belongs to through the clicked view's tag.
 */
public class FavoriteCurtainFragment extends Fragment implements View.OnClickListener {

	/**
	 * Root view inflated in onCreateView and returned to the fragment manager.
	 */
	private View mView;
	/**
	 * Container that holds the rows of curtain slots; it is null until onCreateView runs, which is
	 * why both builders check it first.
	 */
	private LinearLayout contentLayout;

	private final String TAG = "FavoriteCurtainFragment";

	/**
	 * Rebuilds all cards when pushed; the work is moved onto the UI thread through the hosting
	 * activity because views may only be changed there.
	 */
	private FavoriteCurtainPush favoriteCurtainPush = new FavoriteCurtainPush() {

		@Override
		public void UpdateUI() {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					iniView();
				}
			});
		}
	};

	/**
	 * Repaints the cards that already exist, curtain by curtain, without inflating anything; it
	 * runs on the UI thread of Global.CurrentActivity rather than this fragment's activity.
	 */
	private FavoriteCurtainUpdata favoriteUpdate = new FavoriteCurtainUpdata() {

		@Override
		public void UpdataState() {
			Global.CurrentActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						// The size and the elements are read from the shared Favorite singleton on
						// every pass, so the loop sees the list as it is at that moment.
						for (int i = 0; i < Favorite.getInstance().mCurtainList.size(); i++) {

							Curtain curtain = Favorite.getInstance().mCurtainList
									.get(i);
							updateState(curtain);
						}
					} catch (Exception e) {
						e.getMessage();
					}
				}
			});
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mView = inflater.inflate(R.layout.hdl_fragment_favorite, container,
				false);

		contentLayout = mView.findViewById(R.id.favorite);

		// The callbacks are registered in static Global fields, so the most recently created
		// instance of this fragment is the one that receives pushes, until its view is destroyed.
		Global.mFavoriteCurtainPush = favoriteCurtainPush;
		Global.mFavoriteCurtainUpdate = favoriteUpdate;

		return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A newer instance may have registered its own callbacks meanwhile; only ours are cleared.
		if (Global.mFavoriteCurtainPush == favoriteCurtainPush)
			Global.mFavoriteCurtainPush = null;
		if (Global.mFavoriteCurtainUpdate == favoriteUpdate)
			Global.mFavoriteCurtainUpdate = null;
	}

	/**
	 * Called from onResume, from onHiddenChanged when the fragment is shown, from the push
	 * callback and after a favorite is removed; each call discards and rebuilds the whole list.
	 */
	private void iniView() {
		try {
			int orientation = getActivity().getResources().getConfiguration().orientation;

			// landscape uses two curtains per row
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				iniS10View();
			} else {
				iniS57View();
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Portrait builder, one curtain per row: a row's hdl_curtain_1 slot counts as free while it is
	 * INVISIBLE and becomes VISIBLE once a card is added. For three curtains, the first pass
	 * inflates row 1 and fills its slot, and the second and third passes find the last slot
	 * visible and add rows 2 and 3.
	 */
	private void iniS57View() {
		try {
			if (contentLayout != null) {
				// Old cards are dropped first so that a rebuild does not append duplicates.
				contentLayout.removeAllViews();

				// With no favorite curtains the parent favorites screen is told through
				// Global.mFavoritePush with the curtain device type, and nothing is built here.
				if (Favorite.getInstance().mCurtainList.size() < 1) {
					Global.mFavoritePush.UpdateUI(DeviceTypes.窗帘);
					return;
				}
				for (int i = 0; i < Favorite.getInstance().mCurtainList.size(); i++) {
					// Seeds the first row so that getChildAt(getChildCount() - 1) below always has
					// a row to return.
					if (contentLayout.getChildCount() == 0) {
						getActivity()
								.getLayoutInflater()
								.inflate(
										R.layout.hdl_fragment_favorite_curtain_items,
										contentLayout);
					}

					Curtain curtain = Favorite.getInstance().mCurtainList
							.get(i);

					// The holder links both ways: setState and updateState reach the views through
					// curtain.mFavoriteViewHolder, and the click and seek listeners reach the
					// curtain through holder.curtain.
					DeviceCurtainFragment.ViewHolder holder = new DeviceCurtainFragment.ViewHolder();
					curtain.mFavoriteViewHolder = holder;
					holder.curtain = curtain;

					View lastRow = contentLayout.getChildAt(contentLayout
							.getChildCount() - 1);

					// an invisible slot is still free; otherwise add a new row
					if (lastRow.findViewById(R.id.hdl_curtain_1).getVisibility() != View.INVISIBLE) {
						getActivity().getLayoutInflater().inflate(
								R.layout.hdl_fragment_favorite_curtain_items,
								contentLayout);

						lastRow = contentLayout.getChildAt(contentLayout
								.getChildCount() - 1);
					}

					LinearLayout linearLayout = lastRow
							.findViewById(R.id.hdl_curtain_1);

					// Any CurtainType other than the four handled ones falls back to the general
					// two-bar card.
					if (curtain.CurtainType == Curtain.CURTAIN_TYPE_GENERAL) { // General curtain
						addGeneralCurtain(holder, curtain, linearLayout);
					} else if (curtain.CurtainType == Curtain.CURTAIN_TYPE_ROLLER) { // Roller curtain
						addRollerCurtain(holder, curtain, linearLayout);
					} else if (curtain.CurtainType == Curtain.CURTAIN_TYPE_UNILATERAL_LEFT) { // Unilateral curtain
															// (left)
															// Unilateral
															// curtain (right)
						addUnilateralCurtain(holder, curtain, linearLayout);
					} else if (curtain.CurtainType == Curtain.CURTAIN_TYPE_UNILATERAL_RIGHT) {
						addUnilateralCurtain(holder, curtain, linearLayout);
					} else {
						addGeneralCurtain(holder, curtain, linearLayout);
					}

					// Paints the new card's button selection, bar position, name and percentage
					// from the curtain's current fields.
					setState(curtain);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "iniCurtainItme()===>" + e.getMessage());
		}
	}

	/**
	 * Landscape builder, two slots per row, filled left to right. For three curtains, the first
	 * goes into row 1's hdl_curtain_1, the second into row 1's hdl_curtain_2, and the third finds
	 * both visible, so a new row 2 is inflated and its hdl_curtain_1 is used, leaving row 2's
	 * second slot invisible.
	 */
	private void iniS10View() {
		try {
			if (contentLayout != null) {
				contentLayout.removeAllViews();

				if (Favorite.getInstance().mCurtainList.size() < 1) {
					Global.mFavoritePush.UpdateUI(DeviceTypes.窗帘);
					return;
				}

				for (int i = 0; i < Favorite.getInstance().mCurtainList.size(); i++) {
					if (contentLayout.getChildCount() == 0) {
						getActivity()
								.getLayoutInflater()
								.inflate(
										R.layout.hdl_fragment_favorite_curtain_items,
										contentLayout);
					}

					Curtain curtain = Favorite.getInstance().mCurtainList
							.get(i);

					DeviceCurtainFragment.ViewHolder holder = new DeviceCurtainFragment.ViewHolder();
					curtain.mFavoriteViewHolder = holder;
					holder.curtain = curtain;

					View lastRow = contentLayout.getChildAt(contentLayout
							.getChildCount() - 1);

					// fill the first free (invisible) slot of the last row, or add a new row
					LinearLayout linearLayout = null;
					if (lastRow.findViewById(R.id.hdl_curtain_1).getVisibility() == View.INVISIBLE) {
						linearLayout = lastRow
								.findViewById(R.id.hdl_curtain_1);
					} else if (lastRow.findViewById(R.id.hdl_curtain_2)
							.getVisibility() == View.INVISIBLE) {
						linearLayout = lastRow
								.findViewById(R.id.hdl_curtain_2);
					} else {

						getActivity()
								.getLayoutInflater()
								.inflate(
										R.layout.hdl_fragment_favorite_curtain_items,
										contentLayout);
						lastRow = contentLayout.getChildAt(contentLayout
								.getChildCount() - 1);
						linearLayout = lastRow
								.findViewById(R.id.hdl_curtain_1);
					}

					if (curtain.CurtainType == Curtain.CURTAIN_TYPE_GENERAL) { // General curtain
						addGeneralCurtain(holder, curtain, linearLayout);
					} else if (curtain.CurtainType == Curtain.CURTAIN_TYPE_ROLLER) { // Roller curtain
						addRollerCurtain(holder, curtain, linearLayout);
					} else if (curtain.CurtainType == Curtain.CURTAIN_TYPE_UNILATERAL_LEFT) { // Unilateral curtain
															// (left)
															// Unilateral
															// curtain (right)
						addUnilateralCurtain(holder, curtain, linearLayout);
					} else if (curtain.CurtainType == Curtain.CURTAIN_TYPE_UNILATERAL_RIGHT) {
						addUnilateralCurtain(holder, curtain, linearLayout);
					} else {
						addGeneralCurtain(holder, curtain, linearLayout);
					}

					setState(curtain);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "iniCurtainItme()===>" + e.getMessage());
		}
	}

	/**
	 * Builds the two-bar card inside an empty slot and binds its views, tags and listeners into
	 * the holder.
	 */
	private void addGeneralCurtain(DeviceCurtainFragment.ViewHolder vHolder, Curtain curtain,
			LinearLayout linearLayout) {
		// Making the slot VISIBLE is what marks it as taken for the row-filling checks in both
		// builders.
		linearLayout.setVisibility(View.VISIBLE);
		getActivity().getLayoutInflater().inflate(
				R.layout.hdl_fragment_general_curtain_items, linearLayout);

		// The slot is empty before the inflate, so its first child is the card just added.
		View view = linearLayout.getChildAt(0);

		vHolder.layout_main = view;

		vHolder.layout_collect = view
				.findViewById(R.id.hdl_curtain_collect_layou);
		vHolder.tv_name = view.findViewById(R.id.hdl_curtain_name_txt);

		vHolder.tv_pro = view.findViewById(R.id.hdl_curtain_pro_txt);

		vHolder.img_head = view.findViewById(R.id.hdl_curtain_head);

		vHolder.pro_left = view
				.findViewById(R.id.hdl_curtain_progress_left);
		vHolder.pro_right = view
				.findViewById(R.id.hdl_curtain_progress_right);

		vHolder.img_open_layout = view
				.findViewById(R.id.hdl_curtain_open_layout);
		vHolder.img_pause_layout = view
				.findViewById(R.id.hdl_curtain_pause_layout);
		vHolder.img_close_layout = view
				.findViewById(R.id.hdl_curtain_close_layout);

		vHolder.img_open = view
				.findViewById(R.id.hdl_curtain_open_btn);
		vHolder.img_pause = view
				.findViewById(R.id.hdl_curtain_pause_btn);
		vHolder.img_close = view
				.findViewById(R.id.hdl_curtain_close_btn);

		vHolder.img_collect = view
				.findViewById(R.id.hdl_curtain_col);

		// The two bars share the same drawables and differ only in direction, 0 for the left bar
		// and 2 for the right, so they can be drawn as two halves.
		vHolder.pro_left.setViewBackground(getResources().getDrawable(
				R.drawable.hdl_curtain));
		vHolder.pro_left
				.setProgressBackground(getResources().getDrawable(
						R.drawable.hdl_curtain_background));
		vHolder.pro_left.setDirection(0);

		vHolder.pro_right.setViewBackground(getResources().getDrawable(
				R.drawable.hdl_curtain));
		vHolder.pro_right.setDirection(2);
		vHolder.pro_right
				.setProgressBackground(getResources().getDrawable(
						R.drawable.hdl_curtain_background));

		// Every interactive view carries the holder as its tag; the shared listeners depend on
		// this to find the card and its curtain.
		vHolder.pro_right.setTag(vHolder);
		vHolder.pro_left.setTag(vHolder);

		vHolder.img_open.setTag(vHolder);
		vHolder.img_close.setTag(vHolder);
		vHolder.img_pause.setTag(vHolder);
		vHolder.layout_collect.setTag(vHolder);

		vHolder.img_open_layout.setTag(vHolder);
		vHolder.img_pause_layout.setTag(vHolder);
		vHolder.img_close_layout.setTag(vHolder);

		vHolder.layout_collect.setOnClickListener(this);

		// On this card only the surrounding layouts listen for clicks, not the images inside them.
		vHolder.img_open_layout.setOnClickListener(this);
		vHolder.img_pause_layout.setOnClickListener(this);
		vHolder.img_close_layout.setOnClickListener(this);
		vHolder.layout_collect.setOnClickListener(this);

		vHolder.pro_left.setSeekBarChangeListener(onSeekChangeGeneral);
		vHolder.pro_right.setSeekBarChangeListener(onSeekChangeGeneral);

		// When the first control entry's Object1 is below 17, neither bar accepts touch and the
		// percentage text is hidden, so the curtain is driven only through its open, pause and
		// close buttons.
		if (curtain.ControlDataList.get(0).Object1 < 17) {
			vHolder.pro_left.setEnabledTouch(false);
			vHolder.pro_right.setEnabledTouch(false);

			vHolder.tv_pro.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Builds the single-bar roller card; its up and down buttons are stored as img_open and
	 * img_close, so onClick treats up as open and down as close.
	 */
	private void addRollerCurtain(DeviceCurtainFragment.ViewHolder vHolder, Curtain curtain,
			LinearLayout linearLayout) {
		linearLayout.setVisibility(View.VISIBLE);
		getActivity().getLayoutInflater().inflate(
				R.layout.hdl_fragment_roller_curtain_items, linearLayout);

		View view = linearLayout.getChildAt(0);

		vHolder.layout_main = view;

		vHolder.layout_collect = view
				.findViewById(R.id.hdl_curtain_collect_layou);
		vHolder.tv_name = view.findViewById(R.id.hdl_curtain_name_txt);

		vHolder.tv_pro = view.findViewById(R.id.hdl_curtain_pro_txt);

		vHolder.img_head = view.findViewById(R.id.hdl_curtain_head);

		vHolder.pro_roller = view
				.findViewById(R.id.hdl_curtain_progress);

		vHolder.img_open = view
				.findViewById(R.id.hdl_curtain_up_btn);
		vHolder.img_pause = view
				.findViewById(R.id.hdl_curtain_pause_btn);
		vHolder.img_close = view
				.findViewById(R.id.hdl_curtain_down_btn);

		vHolder.img_collect = view
				.findViewById(R.id.hdl_curtain_col);

		vHolder.img_open_layout = view
				.findViewById(R.id.hdl_curtain_up_layout);
		vHolder.img_pause_layout = view
				.findViewById(R.id.hdl_curtain_pause_layout);
		vHolder.img_close_layout = view
				.findViewById(R.id.hdl_curtain_down_layout);

		// Unlike the other cards, this bar is styled with plain colors rather than drawables, and
		// it uses direction 1.
		vHolder.pro_roller.setViewBackground(getResources().getColor(
				R.color.items_gray));

		vHolder.pro_roller.setProgressBackground(getResources().getColor(
				R.color.yellow));
		vHolder.pro_roller.setDirection(1);

		vHolder.pro_roller.setTag(vHolder);

		vHolder.img_open.setTag(vHolder);
		vHolder.img_close.setTag(vHolder);
		vHolder.img_pause.setTag(vHolder);

		vHolder.img_open_layout.setTag(vHolder);
		vHolder.img_pause_layout.setTag(vHolder);
		vHolder.img_close_layout.setTag(vHolder);

		vHolder.layout_collect.setTag(vHolder);

		vHolder.img_open.setOnClickListener(this);
		vHolder.img_close.setOnClickListener(this);
		vHolder.img_pause.setOnClickListener(this);

		vHolder.img_open_layout.setOnClickListener(this);
		vHolder.img_pause_layout.setOnClickListener(this);
		vHolder.img_close_layout.setOnClickListener(this);
		vHolder.layout_collect.setOnClickListener(this);

		vHolder.pro_roller.setSeekBarChangeListener(onSeekChangeRoller);

		// Unlike the general card, only dragging is disabled here; the percentage text stays
		// visible.
		if (curtain.ControlDataList.get(0).Object1 < 17) {
			vHolder.pro_roller.setEnabledTouch(false);
		}
	}

	/**
	 * Builds the one-sided card with a single bar; it is used for both the left and the right
	 * unilateral types.
	 */
	private void addUnilateralCurtain(DeviceCurtainFragment.ViewHolder vHolder, Curtain curtain,
			LinearLayout linearLayout) {
		linearLayout.setVisibility(View.VISIBLE);
		getActivity().getLayoutInflater().inflate(
				R.layout.hdl_fragment_unilateral_curtain_items, linearLayout);

		View view = linearLayout.getChildAt(0);

		vHolder.layout_main = view;

		vHolder.layout_collect = view
				.findViewById(R.id.hdl_curtain_collect_layou);
		vHolder.tv_name = view.findViewById(R.id.hdl_curtain_name_txt);

		vHolder.tv_pro = view.findViewById(R.id.hdl_curtain_pro_txt);

		vHolder.img_head = view.findViewById(R.id.hdl_curtain_head);

		vHolder.pro_unilateral = view
				.findViewById(R.id.hdl_curtain_progress_unilateral);

		vHolder.img_open_layout = view
				.findViewById(R.id.hdl_curtain_open_layout);
		vHolder.img_pause_layout = view
				.findViewById(R.id.hdl_curtain_pause_layout);
		vHolder.img_close_layout = view
				.findViewById(R.id.hdl_curtain_close_layout);

		vHolder.img_open = view
				.findViewById(R.id.hdl_curtain_open_btn);
		vHolder.img_pause = view
				.findViewById(R.id.hdl_curtain_pause_btn);
		vHolder.img_close = view
				.findViewById(R.id.hdl_curtain_close_btn);

		vHolder.img_collect = view
				.findViewById(R.id.hdl_curtain_col);

		vHolder.pro_unilateral.setViewBackground(getResources().getDrawable(
				R.drawable.hdl_unilateral_curtain));

		vHolder.pro_unilateral
				.setProgressBackground(getResources()
						.getDrawable(
								R.drawable.hdl_unilateral_curtain_background));

		// Reuses the general card's values: the left type gets direction 0 like the left half, and
		// every other type gets 2 like the right half.
		if (curtain.CurtainType == Curtain.CURTAIN_TYPE_UNILATERAL_LEFT) {
			vHolder.pro_unilateral.setDirection(0);
		} else {
			vHolder.pro_unilateral.setDirection(2);
		}

		vHolder.pro_unilateral.setTag(vHolder);

		vHolder.img_open_layout.setTag(vHolder);
		vHolder.img_pause_layout.setTag(vHolder);
		vHolder.img_close_layout.setTag(vHolder);

		vHolder.img_open.setTag(vHolder);
		vHolder.img_close.setTag(vHolder);
		vHolder.img_pause.setTag(vHolder);
		vHolder.layout_collect.setTag(vHolder);

		vHolder.img_open_layout.setOnClickListener(this);
		vHolder.img_pause_layout.setOnClickListener(this);
		vHolder.img_close_layout.setOnClickListener(this);

		vHolder.img_open.setOnClickListener(this);
		vHolder.img_close.setOnClickListener(this);
		vHolder.img_pause.setOnClickListener(this);
		vHolder.layout_collect.setOnClickListener(this);

		vHolder.pro_unilateral.setSeekBarChangeListener(onSeekChangeUnilateral);

		if (curtain.ControlDataList.get(0).Object1 < 17) {
			vHolder.pro_unilateral.setEnabledTouch(false);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Showing the fragment again through a transaction does not call onResume, so the list is
		// rebuilt here to pick up changes made while it was hidden.
		if (!hidden) {
			iniView();
		}
	}

	/**
	 * Sends the dragged position as a two-byte payload: Object1 from the first control entry, then
	 * 100 minus the whole percentage. For Progress 2500 the text reads 25% and the second byte is
	 * 75; Progress 0 sends 100 and Progress 10000 sends 0.
	 */
	private void slideSendCurtain(Curtain curtain) {
		try {
			byte[] Content = null;
			ControlData data = curtain.ControlDataList.get(0);

			Content = new byte[2];

			// The cast keeps only the low 8 bits of Object1.
			Content[0] = (byte) data.Object1;
			// curtain.Progress / 100 is integer division, so hundredths are dropped before the
			// subtraction: 2599 becomes 25 and sends 75.
			Content[1] = (byte) (100 - curtain.Progress / 100);

			SendDatas.AddSendData(Commands.窗帘开关.getCommand(),
					data.SubnetID, data.DeviceID, Content, 0, Global.BroadcastIP, 6000);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Repaints an existing card without rebuilding it. A curtain that has no card yet has a null
	 * holder; the resulting exception is caught here, so the caller's loop goes on with the next
	 * curtain.
	 */
	private static void updateState(Curtain curtain) {
		try {
			DeviceCurtainFragment.ViewHolder vHolder = curtain.mFavoriteViewHolder;

			// Exactly one of the three buttons ends up selected; any state other than stop or open
			// is shown as closed.
			if (curtain.State == Curtain.STATE_STOP) { // Pause
				vHolder.img_pause.setSelected(true);
				vHolder.img_open.setSelected(false);
				vHolder.img_close.setSelected(false);
			} else if (curtain.State == Curtain.STATE_OPEN) { // On
				vHolder.img_open.setSelected(true);
				vHolder.img_pause.setSelected(false);
				vHolder.img_close.setSelected(false);
			} else { // Off
				vHolder.img_close.setSelected(true);
				vHolder.img_open.setSelected(false);
				vHolder.img_pause.setSelected(false);
			}

			// CURTAIN_MODE is painted on the two bars as well, which setState does not do.
			if (curtain.CurtainType == Curtain.CURTAIN_TYPE_GENERAL || curtain.CurtainType == Curtain.CURTAIN_MODE) {
				vHolder.pro_left.setProgress(curtain.Progress);
				vHolder.pro_right.setProgress(curtain.Progress);
			} else if (curtain.CurtainType == Curtain.CURTAIN_TYPE_ROLLER) {
				vHolder.pro_roller.setProgress(curtain.Progress);
			} else if (curtain.CurtainType == Curtain.CURTAIN_TYPE_UNILATERAL_LEFT || curtain.CurtainType == Curtain.CURTAIN_TYPE_UNILATERAL_RIGHT) {
				vHolder.pro_unilateral.setProgress(curtain.Progress);
			}

			vHolder.tv_name.setText(curtain.Name);
			// The percentage is truncated by integer division, so Progress 4567 shows "45%".
			vHolder.tv_pro.setText(curtain.Progress / 100 + "%");

			// The collect icon image follows getFavorite(), so a curtain that is no longer a
			// favorite shows the default icon until the next rebuild removes its card.
			if (curtain.getFavorite()) {
				vHolder.img_collect.setImageResource(R.drawable.hdl_collect_sel);
			} else {
				vHolder.img_collect.setImageResource(R.drawable.hdl_collect_def);
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Paints a card right after it is built and again after each tap; it follows the same state
	 * rules as updateState.
	 */
	private static void setState(Curtain curtain) {
		try {
			DeviceCurtainFragment.ViewHolder vHolder = curtain.mFavoriteViewHolder;

			if (curtain.State == Curtain.STATE_STOP) { // Pause
				vHolder.img_pause.setSelected(true);
				vHolder.img_open.setSelected(false);
				vHolder.img_close.setSelected(false);
			} else if (curtain.State == Curtain.STATE_OPEN) { // On
				vHolder.img_open.setSelected(true);
				vHolder.img_pause.setSelected(false);
				vHolder.img_close.setSelected(false);
			} else { // Off
				vHolder.img_close.setSelected(true);
				vHolder.img_open.setSelected(false);
				vHolder.img_pause.setSelected(false);
			}

			if (curtain.CurtainType == Curtain.CURTAIN_TYPE_GENERAL) {
				vHolder.pro_left.setProgress(curtain.Progress);
				vHolder.pro_right.setProgress(curtain.Progress);
			} else if (curtain.CurtainType == Curtain.CURTAIN_TYPE_ROLLER) {
				vHolder.pro_roller.setProgress(curtain.Progress);
			} else if (curtain.CurtainType == Curtain.CURTAIN_TYPE_UNILATERAL_LEFT || curtain.CurtainType == Curtain.CURTAIN_TYPE_UNILATERAL_RIGHT) {
				vHolder.pro_unilateral.setProgress(curtain.Progress);
			}

			// Selected unconditionally, because every card here is built from the favorites list.
			vHolder.img_collect.setSelected(true);
			vHolder.tv_name.setText(curtain.Name);
			vHolder.tv_pro.setText(curtain.Progress / 100 + "%");
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Asks for confirmation before removing the curtain from favorites; cancel only closes the
	 * dialog.
	 */
	private void showDialog(final Curtain curtain) {
		final TipDialog dialog_control = new TipDialog(getActivity());
		dialog_control.setClickListener(new TipDialog.ClickListenerInterface() {

			@Override
			public void SureClick(TipDialog dialog) {
				// After the favorite flag is cleared, iniView rebuilds the list from Favorite's
				// current curtain list.
				curtain.setFavorite(false, true);
				iniView();
				dialog.dismiss();
			}

			@Override
			public void CancelClick(TipDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog_control.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds on each resume so the cards reflect the latest favorites and curtain states.
		iniView();
	}

	/**
	 * All three events keep the text and curtain.Progress in step with the finger, but only
	 * onTouch_Up sends a command, so a whole drag produces one send at release. Unlike the other
	 * two listeners, this one never calls setProgress on the bar.
	 */
	private MyProgress_1.OnSeekChangeListener onSeekChangeRoller = new MyProgress_1.OnSeekChangeListener() {

		@Override
		public void onTouch_Up(MyProgress_1 view, int Progress) {

			DeviceCurtainFragment.ViewHolder vHolder = (DeviceCurtainFragment.ViewHolder) view.getTag();

			// A bar without a holder tag belongs to no card, so the event is ignored.
			if (vHolder == null) {
				return;
			}

			vHolder.tv_pro.setText(Progress / 100 + "%");
			vHolder.curtain.Progress = Progress;
			slideSendCurtain(vHolder.curtain);
		}

		@Override
		public void onTouch_Down(MyProgress_1 view, int Progress) {
			DeviceCurtainFragment.ViewHolder vHolder = (DeviceCurtainFragment.ViewHolder) view.getTag();

			if (vHolder == null) {
				return;
			}

			vHolder.tv_pro.setText(Progress / 100 + "%");
			vHolder.curtain.Progress = Progress;
		}

		@Override
		public void onProgressChange(MyProgress_1 view, int Progress) {
			DeviceCurtainFragment.ViewHolder vHolder = (DeviceCurtainFragment.ViewHolder) view.getTag();

			if (vHolder == null) {
				return;
			}

			vHolder.tv_pro.setText(Progress / 100 + "%");
			vHolder.curtain.Progress = Progress;
		}
	};

	/**
	 * Whichever half is dragged, both bars are set to the same value so that the two halves move
	 * together.
	 */
	private MyProgress_1.OnSeekChangeListener onSeekChangeGeneral = new MyProgress_1.OnSeekChangeListener() {

		@Override
		public void onTouch_Up(MyProgress_1 view, int Progress) {
			DeviceCurtainFragment.ViewHolder vHolder = (DeviceCurtainFragment.ViewHolder) view.getTag();

			if (vHolder == null) {
				return;
			}

			vHolder.pro_left.setProgress(Progress);
			vHolder.pro_right.setProgress(Progress);
			vHolder.tv_pro.setText(Progress / 100 + "%");
			vHolder.curtain.Progress = Progress;

			// Sending only on release keeps intermediate drag positions off the network.
			slideSendCurtain(vHolder.curtain);
		}

		@Override
		public void onTouch_Down(MyProgress_1 view, int Progress) {
			DeviceCurtainFragment.ViewHolder vHolder = (DeviceCurtainFragment.ViewHolder) view.getTag();

			if (vHolder == null) {
				return;
			}

			vHolder.pro_left.setProgress(Progress);
			vHolder.pro_right.setProgress(Progress);
			vHolder.tv_pro.setText(Progress / 100 + "%");
			vHolder.curtain.Progress = Progress;
		}

		@Override
		public void onProgressChange(MyProgress_1 view, int Progress) {
			DeviceCurtainFragment.ViewHolder vHolder = (DeviceCurtainFragment.ViewHolder) view.getTag();

			if (vHolder == null) {
				return;
			}

			vHolder.pro_left.setProgress(Progress);
			vHolder.pro_right.setProgress(Progress);
			vHolder.tv_pro.setText(Progress / 100 + "%");
			vHolder.curtain.Progress = Progress;
		}
	};

	/**
	 * Same flow as the general listener, applied to the single one-sided bar.
	 */
	private MyProgress_1.OnSeekChangeListener onSeekChangeUnilateral = new MyProgress_1.OnSeekChangeListener() {

		@Override
		public void onTouch_Up(MyProgress_1 view, int Progress) {
			DeviceCurtainFragment.ViewHolder vHolder = (DeviceCurtainFragment.ViewHolder) view.getTag();

			if (vHolder == null) {
				return;
			}

			vHolder.pro_unilateral.setProgress(Progress);

			vHolder.tv_pro.setText(Progress / 100 + "%");
			vHolder.curtain.Progress = Progress;

			slideSendCurtain(vHolder.curtain);
		}

		@Override
		public void onTouch_Down(MyProgress_1 view, int Progress) {
			DeviceCurtainFragment.ViewHolder vHolder = (DeviceCurtainFragment.ViewHolder) view.getTag();

			if (vHolder == null) {
				return;
			}

			vHolder.pro_unilateral.setProgress(Progress);

			vHolder.tv_pro.setText(Progress / 100 + "%");
			vHolder.curtain.Progress = Progress;
		}

		@Override
		public void onProgressChange(MyProgress_1 view, int Progress) {
			DeviceCurtainFragment.ViewHolder vHolder = (DeviceCurtainFragment.ViewHolder) view.getTag();

			if (vHolder == null) {
				return;
			}

			vHolder.pro_unilateral.setProgress(Progress);

			vHolder.tv_pro.setText(Progress / 100 + "%");
			vHolder.curtain.Progress = Progress;
		}
	};

	/**
	 * Maps a tap back to its curtain through the view's holder tag. A view without a tag makes
	 * vHolder null, and the catch at the end swallows the resulting exception.
	 */
	@Override
	public void onClick(View view) {
		try {
			DeviceCurtainFragment.ViewHolder vHolder = (DeviceCurtainFragment.ViewHolder) view.getTag();
			Curtain curtain = vHolder.curtain;
			// A button's layout or its image (the roller and one-sided rows listen on both, and
			// the image then takes the tap) sends its command; the collect layout opens the dialog.
			if (view.equals(vHolder.img_close_layout) || view.equals(vHolder.img_close)) { // Off
				// SendData is given the target state constant; the curtain builds and sends the
				// command itself.
				curtain.SendData(Curtain.STATE_CLOSE);
			} else if (view.equals(vHolder.img_open_layout) || view.equals(vHolder.img_open)) { // On
				curtain.SendData(Curtain.STATE_OPEN);
			} else if (view.equals(vHolder.img_pause_layout) || view.equals(vHolder.img_pause)) { // Pause
				curtain.SendData(Curtain.STATE_STOP);
			} else if (view.equals(vHolder.layout_collect)) {
				showDialog(curtain);
			}

			// Runs after every tap, including the collect tap, and repaints the card from whatever
			// the curtain's fields now hold.
			setState(vHolder.curtain);
		} catch (Exception e) {
			e.getMessage();
		}
	}

}
