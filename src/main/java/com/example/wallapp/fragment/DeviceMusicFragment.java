/*
 * Builds one control row per music device of the room and keeps the rows in step with the devices.
 * ini inflates each row, stores its views in a ViewHolder kept on the Music object, and tags each
 * button with that holder so the single onClick can find its device; it then asks the device for
 * its state and play mode. Replies come back through UpdateUI, which redraws every row with
 * updateState on the UI thread. Taps and volume drags send commands and make the touched device
 * Music.CurrentMusic.
 */
package com.example.wallapp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.wallapp.MusicListActivity;
import com.example.wallapp.R;
import com.example.wallapp.bean.Common;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Music;
import com.example.wallapp.bean.Room;
import com.tortavex.interfaces.DeviceMusicPush;
import com.example.wallapp.global.Global;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 背景音乐: one row per music device of the room (name, source, song, mode, previous/play-pause/next,
 * song list, volume). Replies reach the rows through Global.mDeviceMusicPush.
 */
@SuppressLint("ValidFragment")
public class DeviceMusicFragment extends Fragment implements OnClickListener, DeviceMusicPush {

    /**
     * Set only through the constructor; ini and UpdateUI both query it with GetCommonByTypes on
     * each call.
     */
    private Room mRoom;
    private View mView;
    private LinearLayout contentLayout;
    /**
     * Holds the source popup last shown; each showSourceLayout call replaces it, and the item
     * listeners dismiss whichever popup this field holds when they run.
     */
    private PopupWindow mPopupWindow;

    public DeviceMusicFragment(Room room) {
        mRoom = room;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.hdl_fragment_device_music, container, false);
        contentLayout = mView.findViewById(R.id.music_device_content);
        // Runs after contentLayout is found, since ini adds its rows into it.
        ini(inflater);
        // Registered after the rows exist, so a push always finds their holders.
        Global.mDeviceMusicPush = this;
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are gone: pushes stop coming here until a new view registers again.
        Global.mDeviceMusicPush = null;
    }

    private void ini(LayoutInflater inflater) {
        // Starts from an empty container, so ini leaves one row per music device.
        contentLayout.removeAllViews();
        ArrayList<Common> musics = mRoom.GetCommonByTypes(DeviceTypes.音乐);
        for (int i = 0; i < musics.size(); i++) {
            try {
                // If this cast throws, the catch below skips the device before any row is added,
                // and the loop goes on with the next one.
                final Music music = (Music) musics.get(i);
                View convertView = inflater.inflate(R.layout.hdl_fragment_device_music_items, contentLayout, false);
                contentLayout.addView(convertView);

                ViewHolder holder = new ViewHolder();
                holder.mMusic = music;
                holder.tv_Name = convertView.findViewById(R.id.tv_musicName);
                holder.tv_SongName = convertView.findViewById(R.id.tv_musicSongName);
                holder.tv_Volume = convertView.findViewById(R.id.tv_musicVolumeProgress);
                holder.sb_Volume = convertView.findViewById(R.id.seekbar_musicVolume);
                holder.img_Last = convertView.findViewById(R.id.img_musicLast);
                holder.img_Next = convertView.findViewById(R.id.img_musicNext);
                holder.img_Play = convertView.findViewById(R.id.img_musicPlay);
                holder.img_Pause = convertView.findViewById(R.id.img_musicPause);
                holder.ly_PlayPause = convertView.findViewById(R.id.img_musicPauseLayout);
                holder.img_PlayList = convertView.findViewById(R.id.img_musicPlayList);
                holder.img_Mode = convertView.findViewById(R.id.img_musicMode);
                holder.ly_Source = convertView.findViewById(R.id.music_type_layout);
                holder.img_Source = convertView.findViewById(R.id.hdl_icon_music_type);
                // Linking the holder to the Music lets updateState and the seek bar listener reach
                // this row's views from the device alone.
                music.mViewHolder = holder;

                // All six views carry the same holder as their tag, so onClick reads the holder
                // from the tapped view and tells the buttons apart by comparing it with the
                // holder's fields.
                View[] buttons = {holder.img_Last, holder.img_Next, holder.ly_PlayPause, holder.img_PlayList, holder.img_Mode, holder.ly_Source};
                for (View button : buttons) {
                    button.setTag(holder);
                    button.setOnClickListener(this);
                }
                // The listener captures this row's music, so each seek bar drives only its own
                // device.
                holder.sb_Volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Runs for every progress change, from the user or from setProgress in
                        // updateState, so the label keeps up with the bar.
                        music.mViewHolder.tv_Volume.setText(progress + "%");
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // From here on the device is in use, and SendVolumeControl may send.
                        music.mStartCalendar = Calendar.getInstance();
                        Music.CurrentMusic = music;
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The volume is sent once, when the finger lifts, not for each step of the
                        // drag; a bar released at 40 passes 40 to SetVolume.
                        music.SetVolume(seekBar.getProgress());
                    }
                });

                // Draws the row from the values the Music already holds, before any reply arrives.
                updateState(music);
                /* 读取数据 */
                music.SendReadState();
                // Both reads go out for every device when the page opens; their answers reach the
                // rows later through the push registered in onCreateView.
                music.SendReadPlayMode();
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    private void updateState(Music music) {
        ViewHolder holder = music.mViewHolder;
        // A device whose row was never built has no holder and is skipped, so UpdateUI can walk
        // all music devices of the room without its own null check.
        if (holder == null) {
            return;
        }
        holder.tv_Name.setText(music.Remark);
        // A radio source shows the station name, every other source the song name.
        holder.tv_SongName.setText(music.SourceID == Music.MUSIC_SOURCE_RADIO ? music.FMName : music.SongName);
        // Only the user's drag moves the bar while it is held.
        if (!holder.sb_Volume.isPressed()) {
            holder.sb_Volume.setProgress(music.GetVolume());
        }
        // The label reads the bar, not GetVolume, so while the bar is held it shows the dragged
        // value, such as 35%, rather than the device's reported one.
        holder.tv_Volume.setText(holder.sb_Volume.getProgress() + "%");
        // Exactly one of the two icons is visible: the pause icon while playing, the play icon for
        // every other status.
        boolean playing = music.PlayStatus == Music.PlayStatuses.Play;
        holder.img_Play.setVisibility(playing ? View.GONE : View.VISIBLE);
        holder.img_Pause.setVisibility(playing ? View.VISIBLE : View.GONE);
        // Modes 2, 3 and 4 have their own icons; any other value, 0 and 1 included, shows the auto
        // icon.
        switch (music.PlayMode) {
            case 2:
                holder.img_Mode.setImageResource(R.drawable.hdl_icon_music_mode2);
                break;
            case 3:
                holder.img_Mode.setImageResource(R.drawable.hdl_icon_music_mode3);
                break;
            case 4:
                holder.img_Mode.setImageResource(R.drawable.hdl_icon_music_mode4);
                break;
            default:
                holder.img_Mode.setImageResource(R.drawable.hdl_icon_music_auto);
                break;
        }
        // Both audio inputs share one icon; the SD card and any source not listed show the SD
        // icon.
        switch (music.SourceID) {
            case Music.MUSIC_SOURCE_BLUETOOTH:
                holder.img_Source.setImageResource(R.drawable.hdl_icon_music_bluetooth);
                break;
            case Music.MUSIC_SOURCE_AUDIO_IN:
            case Music.MUSIC_SOURCE_AUDIO_IN2:
                holder.img_Source.setImageResource(R.drawable.hdl_icon_music_record);
                break;
            default:
                holder.img_Source.setImageResource(R.drawable.hdl_icon_music_sd);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every view that has this listener carries a ViewHolder tag, set in ini.
        ViewHolder holder = (ViewHolder) v.getTag();
        Music music = holder.mMusic;
        // Recorded before any command is sent, marking this device as the one last touched.
        Music.CurrentMusic = music;
        if (v.equals(holder.img_Last)) {
            music.SendLastSongControl();
        } else if (v.equals(holder.img_Next)) {
            music.SendNextSongControl();
        } else if (v.equals(holder.ly_PlayPause)) {
            music.SendPlayOrPauseControl();
            // Only the play/pause tap redraws at once, from whatever state the Music holds after
            // the call; the other buttons wait for the device's reply.
            updateState(music);
        } else if (v.equals(holder.img_Mode)) {
            music.SendSetPlayMode();
        } else if (v.equals(holder.ly_Source)) {
            showSourceLayout(v, music);
        } else if (v.equals(holder.img_PlayList)) {
            // Started through the activity, so the result goes to the activity's onActivityResult,
            // not to this fragment.
            Intent mIntent = new Intent(getActivity(), MusicListActivity.class);
            getActivity().startActivityForResult(mIntent, 0);
        }
    }

    /** 音源选择: SD card, Bluetooth or audio input, below the source icon. */
    private void showSourceLayout(View view, final Music music) {
        // Inflated with no parent, because the popup supplies the window.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.hdl_music_source_switching_layout, null, false);
        // The music_reverse entry is hidden, leaving only the three sources below.
        contentView.findViewById(R.id.music_reverse).setVisibility(View.GONE);
        final int[] ids = {R.id.layout_sd, R.id.layout_bluetooth, R.id.layout_autoIn};
        // ids and sources are paired by index: layout_sd sets the SD card, layout_bluetooth sets
        // Bluetooth, and layout_autoIn sets the first audio input; AUDIO_IN2 is not offered here.
        final int[] sources = {Music.MUSIC_SOURCE_SD_CARD, Music.MUSIC_SOURCE_BLUETOOTH, Music.MUSIC_SOURCE_AUDIO_IN};
        for (int i = 0; i < ids.length; i++) {
            // Copied into a final local, so each listener keeps its own source rather than reading
            // the loop counter.
            final int source = sources[i];
            contentView.findViewById(ids[i]).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    music.SetSourceSwitching(source);
                    updateState(music);
                    mPopupWindow.dismiss();
                }
            });
        }
        // The true argument makes the popup focusable, so it takes key and touch input while it is
        // shown.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Outside touches dismiss the popup only when it has a background.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(view);
    }

    @Override
    public void UpdateUI() {
        // Replies arrive on the bus receiver thread; views change only on the UI thread.
        Activity activity = getActivity();
        // A push that arrives after the fragment has left its activity is dropped.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Queried inside the Runnable, so the rows are redrawn from the room's list as it
                // stands when the UI thread runs.
                ArrayList<Common> musics = mRoom.GetCommonByTypes(DeviceTypes.音乐);
                for (int i = 0; i < musics.size(); i++) {
                    updateState((Music) musics.get(i));
                }
            }
        });
    }

    /**
     * One row's views plus its Music; being static, it holds no reference to the fragment.
     */
    public static class ViewHolder {
        Music mMusic = null;
        TextView tv_Name = null;
        TextView tv_SongName = null;
        TextView tv_Volume = null;
        SeekBar sb_Volume = null;
        ImageView img_Last = null;
        ImageView img_Next = null;
        ImageView img_Play = null;
        ImageView img_Pause = null;
        LinearLayout ly_PlayPause = null;
        ImageView img_PlayList = null;
        ImageView img_Mode = null;
        LinearLayout ly_Source = null;
        ImageView img_Source = null;
    }
}
