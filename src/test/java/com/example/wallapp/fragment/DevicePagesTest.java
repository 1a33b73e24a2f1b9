package com.example.wallapp.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.wallapp.MainActivity;
import com.example.wallapp.R;
import com.example.wallapp.TestApp;
import com.example.wallapp.bean.Common;
import com.example.wallapp.bean.Curtain;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Favorite;
import com.example.wallapp.bean.GroupControl;
import com.example.wallapp.bean.Lamp;
import com.example.wallapp.bean.Room;
import com.example.wallapp.bean.Scene;
import com.example.wallapp.dialog.GroupControlDialog;
import com.example.wallapp.dialog.LightGroupDialog;
import com.example.wallapp.dialog.RGBLightDialog;
import com.example.wallapp.global.Global;
import com.tortavex.interfaces.DeviceCurtainPush;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/** The living room's Scene, Light and Curtain tabs, their dialogs and the light groups. */
@RunWith(RobolectricTestRunner.class)
public class DevicePagesTest {
    private MainActivity main;

    @After
    public void stop() throws InterruptedException {
        TestApp.stop();
        // A curtain's reply starts its travel on a thread of its own (100 ms a step); end those with the test.
        for (Common c : Room.CurrentRoom == null ? new ArrayList<Common>() : Room.CurrentRoom.GetCommonByTypes(DeviceTypes.窗帘)) {
            Thread travel = ((Curtain) c).mThread;
            if (travel != null) {
                travel.interrupt();
                travel.join(1000);
            }
        }
    }

    /** Starts the app, opens the living room on the control page, taps the tab with this label. */
    private <T extends Fragment> T tab(int label, Class<T> kind) {
        main = TestApp.start();
        TestApp.openRoom(main, "Living room", main.getString(label));
        return shown(main.getSupportFragmentManager(), kind);
    }

    private static <T extends Fragment> T shown(FragmentManager fm, Class<T> kind) {
        T found = null;
        for (Fragment f : fm.getFragments()) {
            if (kind.isInstance(f) && !f.isHidden()) found = kind.cast(f);
            T inner = f.isAdded() ? shown(f.getChildFragmentManager(), kind) : null;
            if (inner != null) found = inner;
        }
        return found;
    }

    /** The living room's device or scene with this name. */
    @SuppressWarnings("unchecked")
    private static <T extends Common> T device(String name) {
        for (Common c : Room.CurrentRoom.deviceArrayList) {
            if (name.equals(c.Name)) return (T) c;
        }
        throw new AssertionError("no " + name);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A finger put down and lifted at this point of the view, in fractions of its size (rounded up to a pixel). */
    private static void touch(View v, float fx, float fy) {
        ShadowLooper.idleMainLooper(); // laid out
        long t = SystemClock.uptimeMillis();
        float x = (float) Math.ceil(fx * v.getWidth()), y = (float) Math.ceil(fy * v.getHeight());
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Drags a SeekBar of the dialog to this progress. */
    private static void slide(Dialog d, int id, int progress) {
        SeekBar bar = d.findViewById(id);
        d.onWindowFocusChanged(true); // as the window manager does once it is shown; this sizes the dialog
        ShadowLooper.idleMainLooper();
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        touch(bar, (bar.getPaddingLeft() + track * progress / (float) bar.getMax()) / bar.getWidth(), 0.5f);
        assertEquals(progress, bar.getProgress());
    }

    private static void tapOutside(Dialog d) {
        long t = SystemClock.uptimeMillis();
        d.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, -200, -200, 0));
    }

    private static String file(String name) {
        try {
            return new String(Files.readAllBytes(new File(TestApp.DATA, "DB/" + name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The seconds of a countdown shown as mm:ss. */
    private static int seconds(TextView countdown) {
        assertEquals(View.VISIBLE, countdown.getVisibility());
        String[] mmss = countdown.getText().toString().split(":");
        return Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
    }

    private static int[] last(List<int[]> frames) {
        return frames.get(frames.size() - 1);
    }

    /** A frame from TestApp.sent(): destination subnet, device, then the payload. */
    private static void assertFrame(int[] frame, int... expected) {
        assertArrayEquals(expected, frame);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void sceneRunsAtOnceAndItsStarActsDirectly() {
        tab(R.string.scene, DeviceSceneFragment.class);
        Scene movie = device("Movie");
        assertEquals("Movie", movie.mViewHolder.mTextView.getText().toString());
        movie.mViewHolder.mRelativeLayout.performClick();
        assertTrue(movie.mViewHolder.mTextView.isSelected());
        assertFrame(TestApp.sent(0x0031).get(0), 1, 11, 1, 20, 0, 0);
        assertFrame(TestApp.sent(0x0031).get(1), 1, 15, 1, 0, 0, 0);
        assertFrame(TestApp.sent(0xE3E0).get(0), 1, 12, 1, 2, 0, 0);
        // the dimmer's answer turns the ceiling light on in the Light tab
        Lamp ceiling = device("Ceiling light");
        TestApp.await(() -> ceiling.mViewHolder.mLightImg.isSelected());

        movie.mViewHolder.mCollImgLayout.performClick();
        assertFalse(movie.mViewHolder.mCollImg.isSelected());
        assertFalse(Favorite.getInstance().mSceneList.contains(movie));
        TestApp.await(() -> file("Scene_1_Movie").contains("\"Favorite\":false"));
    }

    @Test
    public void sceneDelayIsSetThenCountsDownAndACancelStopsIt() {
        tab(R.string.scene, DeviceSceneFragment.class);
        Scene welcome = device("Welcome");
        welcome.mViewHolder.mDelayImgLayout.performClick();
        Dialog delay = ShadowDialog.getLatestDialog();
        ((SeekBar) delay.findViewById(R.id.seekbar_delayed)).setProgress(1); // 30 s
        tapOutside(delay);
        assertFalse(delay.isShowing());
        assertEquals(1, welcome.getDelayedIndex());
        TestApp.await(() -> file("Scene_1_Welcome").contains("\"DelayedIndex\":1"));

        TextView countdown = welcome.mViewHolder.mDelayTextView;
        welcome.mViewHolder.mRelativeLayout.performClick();
        ShadowLooper.idleMainLooper();
        int left = seconds(countdown);
        assertTrue(left == 30 || left == 29); // the first tick comes a few ms after the start
        idle(10);
        assertEquals(left - 10, seconds(countdown));
        welcome.mViewHolder.mDelayImgLayout.performClick(); // on the countdown: cancel
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, countdown.getVisibility());
        idle(40);
        assertTrue(TestApp.sent(0x0031).isEmpty());

        welcome.mViewHolder.mRelativeLayout.performClick();
        idle(28);
        assertTrue(TestApp.sent(0x0031).isEmpty());
        idle(3);
        assertFrame(TestApp.sent(0x0031).get(0), 1, 11, 1, 100, 0, 0);
        assertEquals(View.GONE, countdown.getVisibility());
    }

    @Test
    public void lightsSwitchDimAndSetColourTemperature() {
        DeviceLampFragment page = tab(R.string.light, DeviceLampFragment.class);
        // on open: a level read per dimmer module (RGB too), a colour read for the DALI light
        assertTrue(TestApp.sent(0x0033).stream().anyMatch(f -> f.length == 2 && f[0] == 1 && f[1] == 17));
        assertFrame(TestApp.sent(0xE472).get(0), 1, 16, 1);

        Lamp ceiling = device("Ceiling light");
        ceiling.mViewHolder.mRelativeLayout.performClick();
        assertFrame(TestApp.sent(0x0031).get(0), 1, 11, 1, 80, 0, 0); // off -> last brightness
        assertTrue(ceiling.mViewHolder.mLightImg.isSelected());
        page.getView().findViewById(R.id.lamp_off).performClick();
        List<int[]> off = TestApp.sent(0x0031);
        assertFrame(off.get(1), 1, 11, 1, 0, 0, 0);
        assertFrame(off.get(3), 1, 16, 1, 0, 0, 0);
        assertFrame(TestApp.sent(0xE45C).get(0), 1, 17, 1, 0, 0xFE, 0, 0, 3, 255, 255, 255);
        assertFalse(ceiling.mViewHolder.mLightImg.isSelected());

        Lamp dali = device("Downlights");
        assertEquals(View.GONE, ((Lamp) device("Wall lamp")).mViewHolder.mMoreImg.getVisibility()); // a relay
        dali.mViewHolder.mMoreImgLayout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.color_temp_layout).getVisibility());
        slide(dialog, R.id.seekbar_dialog_lamp_brightness, 50);
        assertFrame(last(TestApp.sent(0x0031)), 1, 16, 1, 50, 0, 0);
        slide(dialog, R.id.group_control_colorTemp, 13);
        assertEquals("4000k", text(dialog, R.id.group_control_colorTemp_text));
        assertFrame(last(TestApp.sent(0xE45C)), 1, 16, 1, 50, 0xFE, 0, 0, 2, 15, 160, 0, 0, 0);
        TestApp.await(() -> dali.mViewHolder.mLightImg.isSelected());
        assertEquals(4000, dali.ColorTmp);
        // switched off and on again, it comes back at the level last set
        dialog.findViewById(R.id.img_dialog_lamp_close).performClick();
        dali.mViewHolder.mRelativeLayout.performClick();
        dali.mViewHolder.mRelativeLayout.performClick();
        assertFrame(last(TestApp.sent(0x0031)), 1, 16, 1, 50, 0, 0);
    }

    @Test
    public void fadeSpeedIsKeptWhenTheLightDialogIsClosedByItsButtonOrByTappingOutside() {
        tab(R.string.light, DeviceLampFragment.class);
        Lamp ceiling = device("Ceiling light");
        ceiling.mViewHolder.mMoreImgLayout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.color_temp_layout).getVisibility());
        slide(dialog, R.id.seekbar_dialog_lamp_speed, 30);
        assertEquals("30" + main.getString(R.string.second), text(dialog, R.id.tv_dialog_lamp_speed));
        dialog.findViewById(R.id.img_dialog_lamp_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(30, ceiling.ControlDataList.get(0).Object4);
        TestApp.await(() -> file("Equipment_LightDimming_1_11_01").contains("\"DelayTimeLow\":30"));

        ceiling.mViewHolder.mMoreImgLayout.performClick();
        dialog = ShadowDialog.getLatestDialog();
        slide(dialog, R.id.seekbar_dialog_lamp_speed, 20);
        tapOutside(dialog);
        assertFalse(dialog.isShowing());
        assertEquals(20, ceiling.ControlDataList.get(0).Object4);
        TestApp.await(() -> file("Equipment_LightDimming_1_11_01").contains("\"DelayTimeLow\":20"));
        assertTrue(TestApp.sent(0x0031).isEmpty()); // the speed itself is never sent
    }

    @Test
    public void rgbLightTakesTheColourUnderTheThumbAndTheBrightness() {
        tab(R.string.light, DeviceLampFragment.class);
        Lamp strip = device("LED strip");
        strip.mViewHolder.mMoreImgLayout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RGBLightDialog);
        View arc = dialog.findViewById(R.id.rgb_seekArc);
        ShadowLooper.idleMainLooper();
        // the lowest point of the ring is hue 180, cyan
        float ring = 0.4f * (arc.getHeight() - arc.getPaddingTop() - arc.getPaddingBottom()) / arc.getHeight();
        touch(arc, 0.5f, 0.5f + ring);
        assertFrame(last(TestApp.sent(0xE45C)), 1, 17, 1, 0, 0xFE, 0, 0, 3, 0, 255, 255);
        slide(dialog, R.id.seekbar_dialog_rgblamp_brightness, 60);
        assertEquals("60%", text(dialog, R.id.tv_dialog_rgblamp_brightness));
        assertFrame(last(TestApp.sent(0xE45C)), 1, 17, 1, 60, 0xFE, 0, 0, 3, 0, 255, 255);
        // the module's echo: on, in cyan
        TestApp.await(() -> strip.mViewHolder.mLightImg.isSelected());
        assertEquals(Color.CYAN, strip.mColor);
        assertEquals(60, strip.LastOpenBrightness);
        assertTrue(strip.SendRGBCommand(60, Color.CYAN)); // a queued command reports success
    }

    /** The light tab's group popup. */
    private PopupWindow groups(DeviceLampFragment page) {
        page.getView().findViewById(R.id.img_light_group_btn).performClick();
        return popup();
    }

    @Test
    public void lightGroupIsMadeFromTickedLampsAppliedAndSaved() {
        PopupWindow groups = groups(tab(R.string.light, DeviceLampFragment.class));
        assertEquals(1, ((ListView) groups.getContentView().findViewById(R.id.pop_group_list)).getCount());
        groups.getContentView().findViewById(R.id.light_group_addBtn).performClick();
        Dialog pick = ShadowDialog.getLatestDialog();
        assertTrue(pick instanceof LightGroupDialog);
        ViewGroup rooms = pick.findViewById(R.id.light_group_contentLayout);
        View living = null;
        for (int i = 0; i < rooms.getChildCount(); i++) {
            if (((TextView) rooms.getChildAt(i).findViewById(R.id.pop_tv_groups)).getText().toString().equals("1F-Living room")) {
                living = rooms.getChildAt(i);
            }
        }
        living.findViewById(R.id.pop_tv_groups).performClick();
        ViewGroup lamps = living.findViewById(R.id.group_childContentLayout);
        assertEquals(View.VISIBLE, lamps.getVisibility());
        assertEquals(3, lamps.getChildCount()); // dimming, DALI, RGB; not the relay
        for (int i = 0; i < lamps.getChildCount(); i++) {
            CheckBox box = (CheckBox) lamps.getChildAt(i);
            if (box.getText().toString().equals("Downlights")) box.performClick();
        }
        pick.findViewById(R.id.light_group_confirm).performClick();

        Dialog group = ShadowDialog.getLatestDialog();
        assertTrue(group instanceof GroupControlDialog);
        assertEquals(View.VISIBLE, group.findViewById(R.id.light_group_bottom_layout).getVisibility());
        group.findViewById(R.id.read_mode).performClick(); // 80 %, 6500 K
        assertFrame(last(TestApp.sent(0x0031)), 1, 16, 1, 80, 0, 0);
        assertFrame(last(TestApp.sent(0xE45C)), 1, 16, 1, 80, 0xFE, 0, 0, 2, 25, 100, 0, 0, 0);
        assertEquals("6500k", text(group, R.id.group_control_colorTemp_text));

        group.findViewById(R.id.light_group_save).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.group_control_edit)).setText("Evening");
        save.findViewById(R.id.group_control_confirm).performClick();
        assertFalse(save.isShowing());
        assertEquals(2, GroupControl.getGroupArrayList().size());
        assertEquals(1, GroupControl.getGroupArrayList().get(1).Mode);
        TestApp.await(() -> file("GroupControl").contains("\"Name\":\"Evening\""));
    }

    @Test
    public void savedGroupIsResentOnTapAndDeletedOnlyOnConfirm() {
        DeviceLampFragment page = tab(R.string.light, DeviceLampFragment.class);
        ListView list = groups(page).getContentView().findViewById(R.id.pop_group_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Living room lights", ((TextView) row.findViewById(R.id.pop_tv_groups)).getText().toString());
        list.performItemClick(row, 0, 0);
        Dialog group = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, group.findViewById(R.id.light_group_bottom_layout).getVisibility());
        List<int[]> level = TestApp.sent(0x0031);
        assertFrame(level.get(0), 1, 11, 1, 80, 0, 0);
        assertFrame(level.get(1), 1, 16, 1, 80, 0, 0);
        assertFrame(TestApp.sent(0xE45C).get(1), 1, 16, 1, 80, 0xFE, 0, 0, 2, 16, 104, 0, 0, 0); // 4200 K
        group.findViewById(R.id.light_group_finish).performClick();

        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        Dialog delete = ShadowDialog.getLatestDialog();
        delete.findViewById(R.id.txt_cancel).performClick();
        assertFalse(delete.isShowing());
        assertEquals(1, GroupControl.getGroupArrayList().size());
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_sure).performClick();
        assertTrue(GroupControl.getGroupArrayList().isEmpty());
        TestApp.await(() -> file("GroupControl").equals("[]"));
    }

    @Test
    public void groupWithNoLampsSendsNothingAndABlankNameIsNotSaved() {
        PopupWindow groups = groups(tab(R.string.light, DeviceLampFragment.class));
        groups.getContentView().findViewById(R.id.light_group_addBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.light_group_confirm).performClick();
        Dialog group = ShadowDialog.getLatestDialog();
        assertTrue(group.isShowing());
        assertEquals(View.GONE, group.findViewById(R.id.color_temp_layout).getVisibility()); // no DALI light
        group.findViewById(R.id.cozy_mode).performClick();
        assertTrue(TestApp.sent(0x0031).isEmpty());
        assertTrue(TestApp.sent(0xE45C).isEmpty());

        group.findViewById(R.id.light_group_save).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        save.findViewById(R.id.group_control_confirm).performClick();
        ((EditText) save.findViewById(R.id.group_control_edit)).setText("   ");
        save.findViewById(R.id.group_control_confirm).performClick();
        assertTrue(save.isShowing());
        assertEquals(1, GroupControl.getGroupArrayList().size());
    }

    @Test
    public void curtainsOpenStopCloseAndReportTheirTravel() {
        DeviceCurtainFragment page = tab(R.string.curtain, DeviceCurtainFragment.class);
        List<int[]> reads = TestApp.sent(0xE3E2);
        assertFrame(reads.get(reads.size() - 3), 1, 12, 1);
        assertFrame(reads.get(reads.size() - 2), 1, 13, 17);
        assertFrame(reads.get(reads.size() - 1), 1, 14, 17);
        Curtain roller = device("Roller blind");
        TextView rollerText = roller.mViewHolder.tv_pro;
        TestApp.await(() -> rollerText.getText().toString().equals("100%")); // the module reports it closed

        roller.mViewHolder.img_open_layout.performClick(); // up
        assertFrame(TestApp.sent(0xE3E0).get(0), 1, 13, 1, 1);
        assertTrue(roller.mViewHolder.img_open.isSelected());
        TestApp.await(() -> !rollerText.getText().toString().equals("100%")); // rising
        roller.mViewHolder.img_pause_layout.performClick();
        assertFrame(TestApp.sent(0xE3E0).get(1), 1, 13, 1, 0);
        TestApp.await(() -> roller.mViewHolder.img_pause.isSelected() && !roller.IsUpdating);

        Curtain side = device("Side curtain");
        side.mViewHolder.img_close_layout.performClick();
        assertFrame(TestApp.sent(0xE3E0).get(2), 1, 14, 1, 2);
        page.getView().findViewById(R.id.curtain_on).performClick();
        List<int[]> all = TestApp.sent(0xE3E0);
        assertFrame(all.get(3), 1, 12, 1, 1);
        assertFrame(all.get(4), 1, 13, 1, 1);
        assertFrame(all.get(5), 1, 14, 1, 1);

        Curtain window = device("Window curtain");
        window.mViewHolder.layout_collect.performClick();
        assertFalse(window.getFavorite());
        assertFalse(Favorite.getInstance().mCurtainList.contains(window));
        TestApp.await(() -> file("Equipment_Curtain_1_12_01").contains("\"Favorite\":false"));
    }

    /** A move acknowledged while the last one's thread is busy between two steps takes over: it runs to its end. */
    @Test
    public void aNewMoveTakesOverFromTheOneStillTravelling() throws InterruptedException {
        tab(R.string.curtain, DeviceCurtainFragment.class);
        Curtain window = device("Window curtain");
        Curtain.ControlACK(1, 12, new byte[]{1, Curtain.STATE_CLOSE});
        TestApp.await(() -> window.Progress >= 400); // 66 a step, 15 s for the whole way
        Thread closing = window.mThread;
        CountDownLatch busy = new CountDownLatch(1);
        AtomicBoolean done = new AtomicBoolean();
        DeviceCurtainPush page = Global.mDeviceCurtainPush;
        Global.mDeviceCurtainPush = () -> { // a slow page refresh on the closing thread
            if (Thread.currentThread() == closing) {
                busy.countDown();
                while (!done.get()) Thread.onSpinWait();
            }
        };
        busy.await();
        Curtain.ControlACK(1, 12, new byte[]{1, Curtain.STATE_OPEN});
        Thread.sleep(100);
        done.set(true);
        Global.mDeviceCurtainPush = page;
        Thread.sleep(200);
        assertTrue(window.IsUpdating);
        assertEquals(Curtain.STATE_OPEN, window.State);
        TestApp.await(() -> window.Progress == 0 && !window.IsUpdating);
    }

    @Test
    public void curtainSliderSendsTheInversePercentageExceptOnAStateChannel() {
        tab(R.string.curtain, DeviceCurtainFragment.class);
        Curtain side = device("Side curtain"); // one-sided, filling from the left
        touch(side.mViewHolder.pro_unilateral, 0.25f, 0.5f);
        assertFrame(TestApp.sent(0xE3E0).get(0), 1, 14, 17, 75);
        assertEquals("25%", side.mViewHolder.tv_pro.getText().toString());
        Curtain roller = device("Roller blind"); // filling from the top
        touch(roller.mViewHolder.pro_roller, 0.5f, 0.6f);
        assertFrame(TestApp.sent(0xE3E0).get(1), 1, 13, 17, 40);

        Curtain window = device("Window curtain"); // channel 1: open/stop/close only
        touch(window.mViewHolder.pro_left, 0.5f, 0.5f);
        assertEquals(2, TestApp.sent(0xE3E0).size());
        assertEquals(0, window.mViewHolder.pro_left.getProgress());
    }
}
