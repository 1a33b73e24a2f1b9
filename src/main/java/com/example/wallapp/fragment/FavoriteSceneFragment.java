/*
 * Shows the favorite scenes as tiles, two per row in portrait and three per row in landscape,
 * rebuilt from Favorite.getInstance().mSceneList each time the view is created, resumed, unhidden
 * or pushed an update through Global.mFavoriteScenePush. Each build gives every Scene a fresh
 * ViewHolder and the shared static handler, so code holding the Scene can later post messages that
 * change its tile's delay display and highlight. Taps on a tile, its collect area or its delay
 * area all reach onClick through the holder stored as the view's tag. The static lastScene is
 * shared by onClick and the handler and tracks the one highlighted tile.
 */
package com.example.wallapp.fragment;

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
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Favorite;
import com.example.wallapp.bean.Scene;
import com.example.wallapp.dialog.SceneDelayedDialog;
import com.example.wallapp.dialog.TipDialog;
import com.example.wallapp.fragment.DeviceSceneFragment.ViewHolder;
import com.example.wallapp.global.Global;
import com.tortavex.interfaces.FavoriteScenePush;

public class FavoriteSceneFragment extends Fragment implements View.OnClickListener {
    
    private View mView;
    /**
     * Holds the inflated rows of tiles; each build clears it before adding rows again.
     */
    private LinearLayout contentLayout;
    /**
     * Scene whose tile is highlighted. Being static, it is shared with the static handler and
     * outlives any one fragment instance; a tile tap or a what==0 message first unhighlights it,
     * then replaces it.
     */
    private  static Scene lastScene;  
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       mView = inflater.inflate(R.layout.hdl_fragment_favorite, container, false);
       contentLayout = mView.findViewById(R.id.favorite);
       // Registered on every view creation so other screens can ask this fragment to rebuild its
       // list; removed again when the view is destroyed.
       Global.mFavoriteScenePush = favoritePush;
       init();
       return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only our own push is cleared, not one a newer instance registered meanwhile.
        if (Global.mFavoriteScenePush == favoritePush)
            Global.mFavoriteScenePush = null;
    }
    
    /**
     * Rebuilds the tile list for the current orientation. Both build methods start by clearing
     * contentLayout, so calling this repeatedly (creation, resume, unhide, push, removal) never
     * duplicates tiles.
     */
    private void init () {
    	try {
	       if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
    		   initS10();//横屏
	       } else {
	           initS57();//竖屏
	       }
    	} catch ( Exception e ) {
    		e.getMessage();
    	}
   }
    /**
     * Portrait build with two slots per row. Slot choice looks only at the last row: slot 1 if
     * INVISIBLE, else slot 2 if INVISIBLE, else a new row is inflated and its slot 1 used. For
     * three scenes: scene 0 inflates row A and takes A1, scene 1 takes A2, scene 2 finds both
     * visible, inflates row B and takes B1. This relies on freshly inflated slots being INVISIBLE.
     */
    private void initS57() {
	  	try {
	        contentLayout.removeAllViews();
	        // With no favorites the tile list stays empty and Global.mFavoritePush is told about
	        // DeviceTypes.场景 instead.
	        if (Favorite.getInstance().mSceneList.size() < 1) {
	            Global.mFavoritePush.UpdateUI(DeviceTypes.场景);
	            return;
	        }
	        Scene scene = null;
	        for ( int i = 0; i < Favorite.getInstance().mSceneList.size();i++  ) {
	            scene =  Favorite.getInstance().mSceneList.get(i);
	            // The scene keeps this handler and, below, its new holder, so messages posted for
	            // the scene reach the tile built in this pass rather than one from an earlier
	            // build.
	            scene.mFavoriteSceneHandler = favoriteSceneHandler;
	           ViewHolder holder = null;
	           // First scene of a build: the list was just cleared, so one row is inflated to give
	           // the lookup below a last child.
	           if ( contentLayout.getChildCount() == 0 ) {
	               // Passing contentLayout as root attaches the row as its last child, which
	               // getChildAt then reads back.
	               getActivity().getLayoutInflater().inflate(R.layout.hdl_fragment_favorite_scene_items, contentLayout);    
	           }     
	           holder = new ViewHolder();
	           holder.scene = scene;
	           scene.mFavoriteViewHolder = holder;
	           View child = contentLayout.getChildAt(contentLayout.getChildCount() - 1 );
	           if ( child.findViewById(R.id.hdl_collect_scene_1).getVisibility() == View.INVISIBLE) {
	        	   holder.mRelativeLayout = child.findViewById(R.id.hdl_collect_scene_1);
	               holder.mTextView = child.findViewById(R.id.hdl_collect_scene_1_txt);
	               holder.mCollImgLayout = child.findViewById(R.id.hdl_collect_scene_1_col_layout);
	               holder.mCollImg = child.findViewById(R.id.hdl_collect_scene_1_col);
	               holder.mDelayImgLayout = child.findViewById(R.id.hdl_collect_scene_1_delay_layout);
	               holder.mDelayImg = child.findViewById(R.id.hdl_collect_scene_1_delay);
	               holder.mSceneImg = child.findViewById(R.id.hdl_collect_scene_1_img);
	               holder.mDelayTextView = child.findViewById(R.id.hdl_collect_scene_1_delay_txt);
	           } else if ( child.findViewById(R.id.hdl_collect_scene_2).getVisibility() == View.INVISIBLE) {
	               holder.mRelativeLayout = child.findViewById(R.id.hdl_collect_scene_2);
	               holder.mTextView = child.findViewById(R.id.hdl_collect_scene_2_txt);
	               holder.mCollImg = child.findViewById(R.id.hdl_collect_scene_2_col);
	               holder.mCollImgLayout = child.findViewById(R.id.hdl_collect_scene_2_col_layout);
	               holder.mDelayImg = child.findViewById(R.id.hdl_collect_scene_2_delay);
	               holder.mDelayImgLayout = child.findViewById(R.id.hdl_collect_scene_2_delay_layout);
	               holder.mSceneImg = child.findViewById(R.id.hdl_collect_scene_2_img);
	               holder.mDelayTextView = child.findViewById(R.id.hdl_collect_scene_2_delay_txt);
	         } else {
	              getActivity().getLayoutInflater().inflate(R.layout.hdl_fragment_favorite_scene_items, contentLayout);
	              child = contentLayout.getChildAt(contentLayout.getChildCount() - 1 );
	              holder.mRelativeLayout = child.findViewById(R.id.hdl_collect_scene_1);
	              holder.mTextView = child.findViewById(R.id.hdl_collect_scene_1_txt);
	              holder.mCollImg = child.findViewById(R.id.hdl_collect_scene_1_col);
	              holder.mCollImgLayout = child.findViewById(R.id.hdl_collect_scene_1_col_layout);
	              holder.mDelayImg = child.findViewById(R.id.hdl_collect_scene_1_delay);
	              holder.mDelayImgLayout = child.findViewById(R.id.hdl_collect_scene_1_delay_layout);
	              holder.mDelayTextView = child.findViewById(R.id.hdl_collect_scene_1_delay_txt);
	              holder.mSceneImg = child.findViewById(R.id.hdl_collect_scene_1_img);
	          }     
	          // Delay index 0 shows the default delay icon; any other index shows the selected
	          // icon.
	          if (holder.scene.getDelayedIndex() == 0) {
	              holder.mDelayImg.setImageResource(R.drawable.hdl_delay_def);
	          } else {
	              holder.mDelayImg.setImageResource(R.drawable.hdl_delay_sel);
	          }      
	          // Making the slot VISIBLE is what marks it as taken for the next scene's slot
	          // search.
	          holder.mRelativeLayout.setVisibility(View.VISIBLE);
	          // Each click target carries the holder as its tag, so onClick can recover the scene
	          // and tell which part was tapped.
	          holder.mRelativeLayout.setTag(holder);
	          holder.mRelativeLayout.setOnClickListener(this);
	          
	          holder.mCollImgLayout.setTag(holder);
	          holder.mCollImgLayout.setOnClickListener(this);
	          
	          // mDelayImg gets the tag but no listener; taps are taken by its surrounding layout.
	          holder.mDelayImg.setTag(holder);
	          holder.mDelayImgLayout.setTag(holder);
	          holder.mDelayImgLayout.setOnClickListener(this);
	          
	          // Every rebuild clears the highlight on all tiles; lastScene is not reset, so the
	          // next tap or what==0 message unhighlights through it as usual.
	          holder.mSceneImg.setSelected(false);
	          holder.mCollImg.setSelected(true);
	          holder.mTextView.setText(scene.Name);
	          holder.mTextView.setSelected(false);
	          // Skin 0 takes the day image array, any other skin the night array, both indexed by
	          // SceneImageIndex.
	          if ( Global.getSkin() == 0 ) {
	              holder.mSceneImg.setImageResource(scene.img[scene.SceneImageIndex]);
	          } else {
	              holder.mSceneImg.setImageResource(scene.img_night[scene.SceneImageIndex]);
	          }
	     }
	  } catch (Exception e) {
        e.getMessage();
  	  }
    }
    /**
     * Landscape build, the same as initS57 but with three slots per row. For five scenes: row A
     * takes scenes 0, 1 and 2, then scene 3 finds all three slots visible, inflates row B and
     * takes B1, and scene 4 takes B2.
     */
    private void initS10() {
	  	try {
	        contentLayout.removeAllViews();
	        if (Favorite.getInstance().mSceneList.size() < 1) {
	            Global.mFavoritePush.UpdateUI(DeviceTypes.场景);
	            return;
	        }
	        Scene scene = null;
	        for ( int i = 0; i < Favorite.getInstance().mSceneList.size();i++  ) {
	            scene =  Favorite.getInstance().mSceneList.get(i);
	            scene.mFavoriteSceneHandler = favoriteSceneHandler;
	           ViewHolder holder = null;
	           if ( contentLayout.getChildCount() == 0 ) {
	               getActivity().getLayoutInflater().inflate(R.layout.hdl_fragment_favorite_scene_items, contentLayout);    
	           }     
	           holder = new ViewHolder();
	           holder.scene = scene;
	           scene.mFavoriteViewHolder = holder;
	           View child = contentLayout.getChildAt(contentLayout.getChildCount() - 1 );
	           if ( child.findViewById(R.id.hdl_collect_scene_1).getVisibility() == View.INVISIBLE) {
	        	   holder.mRelativeLayout = child.findViewById(R.id.hdl_collect_scene_1);
	               holder.mTextView = child.findViewById(R.id.hdl_collect_scene_1_txt);
	               holder.mCollImgLayout = child.findViewById(R.id.hdl_collect_scene_1_col_layout);
	               holder.mCollImg = child.findViewById(R.id.hdl_collect_scene_1_col);
	               holder.mDelayImgLayout = child.findViewById(R.id.hdl_collect_scene_1_delay_layout);
	               holder.mDelayImg = child.findViewById(R.id.hdl_collect_scene_1_delay);
	               holder.mSceneImg = child.findViewById(R.id.hdl_collect_scene_1_img);
	               holder.mDelayTextView = child.findViewById(R.id.hdl_collect_scene_1_delay_txt);
	           } else if ( child.findViewById(R.id.hdl_collect_scene_2).getVisibility() == View.INVISIBLE) {
	               holder.mRelativeLayout = child.findViewById(R.id.hdl_collect_scene_2);
	               holder.mTextView = child.findViewById(R.id.hdl_collect_scene_2_txt);
	               holder.mCollImg = child.findViewById(R.id.hdl_collect_scene_2_col);
	               holder.mCollImgLayout = child.findViewById(R.id.hdl_collect_scene_2_col_layout);
	               holder.mDelayImg = child.findViewById(R.id.hdl_collect_scene_2_delay);
	               holder.mDelayImgLayout = child.findViewById(R.id.hdl_collect_scene_2_delay_layout);
	               holder.mSceneImg = child.findViewById(R.id.hdl_collect_scene_2_img);
	               holder.mDelayTextView = child.findViewById(R.id.hdl_collect_scene_2_delay_txt);
	         }  else if ( child.findViewById(R.id.hdl_collect_scene_3).getVisibility() == View.INVISIBLE) {
	        	   holder.mRelativeLayout = child.findViewById(R.id.hdl_collect_scene_3);
	               holder.mTextView = child.findViewById(R.id.hdl_collect_scene_3_txt);
	               holder.mCollImg = child.findViewById(R.id.hdl_collect_scene_3_col);
	               holder.mCollImgLayout = child.findViewById(R.id.hdl_collect_scene_3_col_layout);
	               holder.mDelayImg = child.findViewById(R.id.hdl_collect_scene_3_delay);
	               holder.mDelayImgLayout = child.findViewById(R.id.hdl_collect_scene_3_delay_layout);
	               holder.mSceneImg = child.findViewById(R.id.hdl_collect_scene_3_img);
	               holder.mDelayTextView = child.findViewById(R.id.hdl_collect_scene_3_delay_txt);
	         }   else {
	              getActivity().getLayoutInflater().inflate(R.layout.hdl_fragment_favorite_scene_items, contentLayout);
	              child = contentLayout.getChildAt(contentLayout.getChildCount() - 1 );
	              holder.mRelativeLayout = child.findViewById(R.id.hdl_collect_scene_1);
	              holder.mTextView = child.findViewById(R.id.hdl_collect_scene_1_txt);
	              holder.mCollImg = child.findViewById(R.id.hdl_collect_scene_1_col);
	              holder.mCollImgLayout = child.findViewById(R.id.hdl_collect_scene_1_col_layout);
	              holder.mDelayImg = child.findViewById(R.id.hdl_collect_scene_1_delay);
	              holder.mDelayImgLayout = child.findViewById(R.id.hdl_collect_scene_1_delay_layout);
	              holder.mDelayTextView = child.findViewById(R.id.hdl_collect_scene_1_delay_txt);
	              holder.mSceneImg = child.findViewById(R.id.hdl_collect_scene_1_img);
	          }     
	          if (holder.scene.getDelayedIndex() == 0) {
	              holder.mDelayImg.setImageResource(R.drawable.hdl_delay_def);
	          } else {
	              holder.mDelayImg.setImageResource(R.drawable.hdl_delay_sel);
	          }      
	          holder.mRelativeLayout.setVisibility(View.VISIBLE);
	          holder.mRelativeLayout.setTag(holder);
	          holder.mRelativeLayout.setOnClickListener(this);
	          
	          holder.mCollImgLayout.setTag(holder);
	          holder.mCollImgLayout.setOnClickListener(this);
	          
	          holder.mDelayImg.setTag(holder);
	          holder.mDelayImgLayout.setTag(holder);
	          holder.mDelayImgLayout.setOnClickListener(this);
	          
	          holder.mSceneImg.setSelected(false);
	          holder.mCollImg.setSelected(true);
	          holder.mTextView.setText(scene.Name);
	          holder.mTextView.setSelected(false);
	          if ( Global.getSkin() == 0 ) {
	              holder.mSceneImg.setImageResource(scene.img[scene.SceneImageIndex]);
	          } else {
	              holder.mSceneImg.setImageResource(scene.img_night[scene.SceneImageIndex]);
	          }
	     }
	  } catch (Exception e) {
        e.getMessage();
  	  }
    }
    /**
     * Receives delay updates for the Scene in msg.obj, chosen by msg.what: negative hides the
     * countdown and restores the delay icon; zero does the same and moves the highlight to this
     * scene; positive shows the remaining time, formatted by Global.getDelayed from
     * getCurrentDelayedTime, in place of the icon. It works through the scene's current holder, so
     * it updates whichever build last assigned it.
     */
    private static Handler favoriteSceneHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                Scene scene = (Scene) msg.obj;
                if (msg.what < 0 ) {
                    scene.mFavoriteViewHolder.mDelayTextView.setVisibility(View.GONE);
                    scene.mFavoriteViewHolder.mDelayImg.setVisibility(View.VISIBLE);
                } else if ( msg.what == 0 ) {
                    scene.mFavoriteViewHolder.mDelayTextView.setVisibility(View.GONE);
                    scene.mFavoriteViewHolder.mDelayImg.setVisibility(View.VISIBLE);
                    // The highlight moves exactly as in a tile tap: the previous scene's image and
                    // name are unselected before this one's are selected.
                    if ( lastScene != null ) {
                        lastScene.mFavoriteViewHolder.mSceneImg.setSelected(false);
                        lastScene.mFavoriteViewHolder.mTextView.setSelected(false);
                    }
                    lastScene = scene;
                    lastScene.mFavoriteViewHolder.mSceneImg.setSelected(true);
                    lastScene.mFavoriteViewHolder.mTextView.setSelected(true);
                } else {
                    // Each positive message rewrites the text, so repeated messages show the time
                    // counting down.
                    scene.mFavoriteViewHolder.mDelayTextView.setText(Global.getDelayed(scene.getCurrentDelayedTime()));
                    scene.mFavoriteViewHolder.mDelayTextView.setVisibility(View.VISIBLE);
                    scene.mFavoriteViewHolder.mDelayImg.setVisibility(View.GONE);
                }   
            } catch (Exception e) {
                e.getMessage();
            }
        };
    };

    
    
    /**
     * Refreshes only the delay icon of the scene's current tile, using the same index-0 rule as
     * the build methods.
     */
    private void setState(Scene scene) {
        ViewHolder holder = scene.mFavoriteViewHolder;
        if (holder.scene.getDelayedIndex() == 0) {
            holder.mDelayImg.setImageResource(R.drawable.hdl_delay_def);
        } else {
            holder.mDelayImg.setImageResource(R.drawable.hdl_delay_sel);
        }
    }

    /**
     * Rebuilding on resume picks up favorite changes made while the fragment was paused.
     */
    public void onResume() {
        super.onResume();
        init();
    };
    
    /**
     * Push registered in Global by onCreateView; the rebuild is posted to the activity's UI
     * thread, so callers need not be on it.
     */
    private FavoriteScenePush favoritePush = new FavoriteScenePush() {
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
    
    /**
     * Opens the delay picker for the scene; reached when the delay area is tapped while no
     * countdown is shown.
     */
    private void showDelayed(Scene scene) {
        new SceneDelayedDialog(getActivity(), scene).show();
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment shown again through a transaction is not resumed, so becoming visible
        // rebuilds here as well.
        if ( !hidden ) {
        	init();
        }
    }
    
    /**
     * Asks for confirmation before removing a scene from favorites; cancelling only closes the
     * dialog.
     */
    private void showDialog(final Scene scene) {
        TipDialog dialog = new TipDialog(getActivity());
        dialog.setClickListener(new TipDialog.ClickListenerInterface() {
            
                @Override
                public void SureClick(TipDialog dialog) {
                    // Unfavorite first, then rebuild so the tile disappears, then tell the device
                    // scene list, if one is registered, so its collect state matches.
                    scene.setFavorite(false, true);
                    init();
                    if ( Global.mDeviceScenePush != null ) {
                        Global.mDeviceScenePush.UpdateUI();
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

    @Override
    public void onClick(View v) {
    	 try {
             // Every click target was given its holder as tag during the build, so the scene is
             // recovered from the tapped view itself.
             ViewHolder holder = (ViewHolder)v.getTag();
             Scene scene = holder.scene;
             // Which part was tapped is found by comparing the clicked view with the holder's
             // views.
             if ( v.equals(holder.mRelativeLayout) ) {
                 // Tile tap: the scene gets the value from TIMES_VALUES at its delay index, so
                 // index 0 reads TIMES_VALUES[0], and its tile becomes the highlighted one.
                 scene.setCurrentDelayedTime(scene.TIMES_VALUES[scene.getDelayedIndex()]);
                 if ( lastScene != null ) {
                     lastScene.mFavoriteViewHolder.mSceneImg.setSelected(false);
                     lastScene.mFavoriteViewHolder.mTextView.setSelected(false);
                 }
                   lastScene = scene;
                   lastScene.mFavoriteViewHolder.mSceneImg.setSelected(true);
                   lastScene.mFavoriteViewHolder.mTextView.setSelected(true);
             } else if (v.equals(holder.mCollImgLayout)) {
                showDialog(scene);
             } else if (v.equals(holder.mDelayImgLayout)) {
                 // While the countdown text is visible, a tap passes -1 to setCurrentDelayedTime;
                 // otherwise the delay picker opens.
                 if ( holder.mDelayTextView.getVisibility() == View.VISIBLE ) {
                     scene.setCurrentDelayedTime(-1);
                 } else {
                     showDelayed(scene);
                 }
             } 
        } catch (Exception e) {
            e.getMessage();
        }
        
    }
    
}
