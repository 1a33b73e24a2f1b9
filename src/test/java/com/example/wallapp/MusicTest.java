/*
 * Robolectric tests for the living room's music row and the song library it opens, run against the
 * simulated bus from TestApp. The bus keeps per-device state arrays and a library of path strings
 * such as "Pop/Hits/Hit 1". Each test calls start(), opens the row with musicRow() and clicks
 * controls. It then waits with TestApp.await until the row or the bus state shows the change.
 * commands() turns the frames the app sent into text so exact command sequences can be compared,
 * and library(), names() and drag() open, read and pull the MusicListActivity list.
 */
package com.example.wallapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The living room's 音乐 tab (music device 1/25) and the song library it opens. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    private MainActivity main;

    @After
    public void stop() {
        // Runs after every test, including failed ones, so the next test's start() begins from a
        // stopped app.
        TestApp.stop();
    }

    /** Starts the app with no library file left by an earlier test, so the library is read from the player. */
    private void start() {
        new File(TestApp.DATA, "MusicList1_25").delete();
        main = TestApp.start();
    }

    /** The music row of the living room's 音乐 tab, after the first replies have filled it. */
    private View musicRow() {
        View page = TestApp.openRoom(main, "Living room", main.getString(R.string.music));
        View row = ((ViewGroup) page.findViewById(R.id.music_device_content)).getChildAt(0);
        assertTrue(row.isShown());
        // An empty song name means the player's first replies have not arrived yet, so waiting for
        // any text keeps later assertions from racing the initial status read.
        TestApp.await(() -> text(row, R.id.tv_musicSongName).length() > 0);
        return row;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int icon(View root, int id) {
        // Compares the drawable's source resource id, so checks like ==
        // R.drawable.hdl_icon_music_mode2 test which icon was set rather than the bitmap content.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The text commands sent with this opcode, without the destination and the closing CR. */
    private static List<String> commands(int opcode) {
        List<String> out = new ArrayList<>();
        for (int[] f : TestApp.sent(opcode)) {
            StringBuilder s = new StringBuilder();
            // Each int of the frame becomes one char, skipping the first two entries and the last
            // one; a frame of 13 ints yields a 10-character command such as "*Z1STATUS?".
            for (int i = 2; i < f.length - 1; i++) s.append((char) f[i]);
            out.add(s.toString());
        }
        return out;
    }

    /** The song library, opened from the row's play-list button as the app starts it. */
    private MusicListActivity library(View row) {
        row.findViewById(R.id.img_musicPlayList).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each call to
        // library() sees only the activity its own click started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MusicListActivity.class.getName(), intent.getComponent().getClassName());
        MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class, intent).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog is captured right after setup, because later dialogs (update,
        // refresh) replace what getLatestDialog returns.
        TestApp.await(() -> !loading.isShowing());
        return list;
    }

    /** The names in the library list (groups, and children of expanded groups), in order. */
    private static List<String> names(ExpandableListView list) {
        List<String> names = new ArrayList<>();
        // Positions start after the header views, and each row is built fresh with getView(i,
        // null, list), so only groups and children of expanded groups are counted.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            TextView tv = v.findViewById(R.id.pop_tv_child);
            // A child row has pop_tv_child; when that lookup is null the row is a group and its
            // pop_tv_groups text is used instead.
            names.add((tv != null ? tv : (TextView) v.findViewById(R.id.pop_tv_groups)).getText().toString());
        }
        return names;
    }

    /**
     * Sends down, a move to the midpoint, a move to the end and up, 50 ms apart with one down
     * time. On the seek bar this sets the progress, and on the list a downward pull of 390 px
     * triggers a refresh.
     */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void musicTabControlsThePlayer() {
        start();
        View row = musicRow();
        assertEquals("Living room music", text(row, R.id.tv_musicName));
        assertEquals("Song A", text(row, R.id.tv_musicSongName));
        assertEquals("49%", text(row, R.id.tv_musicVolumeProgress)); // player volume 40 of 0(loud)..79
        // The bus state array for device 1/25 is read by index: [0] source (8 is Bluetooth), [1]
        // volume, [2] play state (2 playing, 3 paused), [3] play mode.
        assertTrue(commands(0x192E).containsAll(List.of("*Z1STATUS?", "*Z1PLAYMODE?")));

        row.findViewById(R.id.img_musicNext).performClick();
        TestApp.await(() -> text(row, R.id.tv_musicSongName).equals("Song B"));
        row.findViewById(R.id.img_musicLast).performClick();
        TestApp.await(() -> text(row, R.id.tv_musicSongName).equals("Song A"));

        assertEquals(View.VISIBLE, row.findViewById(R.id.img_musicPause).getVisibility()); // a skip plays
        row.findViewById(R.id.img_musicPauseLayout).performClick();
        // Waits on the bus rather than the icon, so the following visibility check runs only after
        // the player has reported the paused state back.
        TestApp.await(() -> TestApp.bus().state("music", 1, 25, 0)[2] == 3); // paused
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_musicPlay).getVisibility());

        row.findViewById(R.id.img_musicMode).performClick();
        TestApp.await(() -> icon(row, R.id.img_musicMode) == R.drawable.hdl_icon_music_mode2);

        row.findViewById(R.id.music_type_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_bluetooth).performClick();
        TestApp.await(() -> TestApp.bus().state("music", 1, 25, 0)[0] == 8);
        TestApp.await(() -> icon(row, R.id.hdl_icon_music_type) == R.drawable.hdl_icon_music_bluetooth);

        SeekBar volume = row.findViewById(R.id.seekbar_musicVolume);
        drag(volume, 2, 5, volume.getWidth() * 0.8f, 5);
        int progress = volume.getProgress();
        assertTrue(progress > 60);
        assertEquals(progress + "%", text(row, R.id.tv_musicVolumeProgress));
        // The expected player volume uses integer division, e.g. progress 80 gives 79 - 79 * 80 /
        // 100 = 79 - 63 = 16.
        TestApp.await(() -> TestApp.bus().state("music", 1, 25, 0)[1] == 79 - 79 * progress / 100);
        // LinkedHashSet keeps the first occurrence of each command in send order, so repeated
        // sends collapse. removeIf then drops the status queries ending in "?" and leaves only the
        // control commands.
        List<String> controls = new ArrayList<>(new LinkedHashSet<>(commands(0x192E))); // resends dropped
        controls.removeIf(c -> c.endsWith("?"));
        assertEquals(List.of("*S1NEXT", "*S1PREV", "*S1PLAYSTOP", "*S1MODE+", "*Z1SRC8", "*Z1VOL" + (79 - 79 * progress / 100)),
                controls);
    }

    /** A player on another source than its zone's number (Bluetooth, 8): opening the tab again still reads zone 1. */
    @Test
    public void readsAskTheZoneWhateverTheSource() {
        start();
        // The source is set before the row opens, so the app's first reads already see a player
        // not on source 1.
        TestApp.bus().state("music", 1, 25, 0)[0] = 8;
        View row = musicRow();
        TestApp.await(() -> icon(row, R.id.hdl_icon_music_type) == R.drawable.hdl_icon_music_bluetooth);
        // Opening the tab a second time repeats the reads, and these reads are checked as well.
        musicRow();
        List<String> reads = commands(0x192E);
        reads.removeIf(c -> !c.endsWith("?"));
        // Comparing as a set ignores order and repeats but still fails if any other query was
        // sent.
        assertEquals(Set.of("*Z1STATUS?", "*Z1PLAYMODE?"), new HashSet<>(reads));
    }

    @Test
    public void songLibraryBrowsesPlaysAndRefreshes() {
        start();
        View row = musicRow();
        MusicListActivity activity = library(row);
        ExpandableListView list = activity.findViewById(R.id.elv_musicList);
        // the first type's lists, each with its songs
        list.expandGroup(0);
        assertEquals(List.of("Favourites", "Song A", "Song B"), names(list));

        // With group 0 expanded, the rows after the headers are Favourites at +0, Song A at +1 and
        // Song B at +2.
        int songB = list.getHeaderViewsCount() + 2;
        list.performItemClick(list.getAdapter().getView(songB, null, list), songB, songB);
        assertEquals("*Z011SONG0010010022", commands(0x1970).get(commands(0x1970).size() - 1));
        TestApp.await(() -> text(row, R.id.tv_musicSongName).equals("Song B"));

        activity.findViewById(R.id.updateSDCard).performClick();
        Dialog updating = ShadowDialog.getLatestDialog();
        assertTrue(updating.isShowing());
        TestApp.await(() -> !updating.isShowing());
        assertTrue(commands(0x192E).contains("*S1UPDATELIST"));

        // pull to refresh reads the list again from the player
        TestApp.bus().library.add("Pop/Favourites/Song D");
        drag(list, 100, 10, 100, 400);
        Dialog reading = ShadowDialog.getLatestDialog();
        // Reference inequality shows that the pull opened a new dialog, not the finished update
        // dialog.
        assertTrue(reading != updating); // a new loading dialog
        TestApp.await(() -> !reading.isShowing());
        list.expandGroup(0);
        assertEquals(List.of("Favourites", "Song A", "Song B", "Song D"), names(list));

        activity.findViewById(R.id.img_musicListBackLayout).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void repliesSetTheStateShown() {
        start();
        // a playing player in mode 4, whose only list holds 12 songs (numbers 001..012)
        int[] player = TestApp.bus().state("music", 1, 25, 0);
        player[2] = 2;
        player[3] = 4;
        TestApp.bus().library.clear();
        for (int i = 1; i <= 12; i++) TestApp.bus().library.add("Pop/Hits/Hit " + i);
        View row = musicRow();
        TestApp.await(() -> text(row, R.id.tv_musicSongName).equals("Hit 1")
                && icon(row, R.id.img_musicMode) == R.drawable.hdl_icon_music_mode4);
        assertEquals(View.GONE, row.findViewById(R.id.img_musicPlay).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_musicPause).getVisibility());

        ExpandableListView list = library(row).findViewById(R.id.elv_musicList);
        list.expandGroup(0);
        List<String> expected = new ArrayList<>(List.of("Hits"));
        for (int i = 1; i <= 12; i++) expected.add("Hit " + i);
        assertEquals(expected, names(list));
    }

    @Test
    public void oneSongListShowsItsSongAndAnSdCardUpdateShowsTheStoredList() {
        start();
        TestApp.bus().library.clear();
        TestApp.bus().library.add("Pop/Hits/Hit 1");
        View row = musicRow();
        MusicListActivity first = library(row);
        ExpandableListView list = first.findViewById(R.id.elv_musicList);
        assertEquals(List.of("Hit 1"), names(list)); // a one-song list: its song is the row
        // a second library reads the player again, which now has two songs, and stores them
        TestApp.bus().library.add("Pop/Hits/Hit 2");
        // A second MusicListActivity is opened from the same row, and its list is pulled, so the
        // player is read again while first stays open.
        drag(library(row).findViewById(R.id.elv_musicList), 100, 10, 100, 400);
        Dialog reading = ShadowDialog.getLatestDialog();
        TestApp.await(() -> !reading.isShowing());
        // the first library's SD-card update reloads the stored list: a list with its songs
        first.findViewById(R.id.updateSDCard).performClick();
        Dialog updating = ShadowDialog.getLatestDialog();
        TestApp.await(() -> !updating.isShowing());
        list.expandGroup(0);
        assertEquals(List.of("Hits", "Hit 1", "Hit 2"), names(list));
    }

    @Test
    public void libraryLoadingEndsWithNoPlayerAnswering() {
        start();
        View row = musicRow();
        // The library is emptied after the row is filled, so only the list request goes
        // unanswered.
        TestApp.bus().library.clear(); // the player answers no list request
        long t = System.currentTimeMillis();
        ExpandableListView list = library(row).findViewById(R.id.elv_musicList);
        // The loading dialog ends by a timeout of at least two seconds rather than a reply, and
        // the list is left empty.
        assertTrue(System.currentTimeMillis() - t >= 2000);
        assertEquals(List.of(), names(list));
    }
}
