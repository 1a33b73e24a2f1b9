/*
 * Robolectric tests of the home page, which is page 0 of MainActivity's pager. Each test starts
 * the app through TestApp, from the standard fixture or from a copied and edited folder, and keeps
 * the activity in main. It then clicks or swipes and compares the frames recorded by
 * TestApp.sent(code) against expected destination subnet, device and payload. Polling is checked
 * by advancing the main looper's clock with idleFor, and a test observes the result without
 * waiting in real time. stop() shuts the app down after each test.
 */
package com.example.wallapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextClock;
import android.widget.TextView;

import com.example.wallapp.bean.Favorite;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

/** The home page (page 0 of MainActivity's pager) on the fixture installation. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    /**
     * Set by home(), or directly by the roller-blind test that starts from its own folder.
     */
    private MainActivity main;

    /**
     * A per-test folder that JUnit deletes afterwards, holding the edited copy of the fixture.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private View home() {
        main = TestApp.start();
        // Index 0 relies on the fragment manager listing the home page first.
        return main.getSupportFragmentManager().getFragments().get(0).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @After
    public void stop() {
        TestApp.stop();
    }

    /** A frame from TestApp.sent(): destination subnet, device, then the payload. */
    private static void assertFrame(int[] frame, int... expected) {
        // assertArrayEquals also compares lengths, so expected must list every element of the
        // frame, not a prefix.
        assertArrayEquals(expected, frame);
    }

    @Test
    public void clockAndSensorsArePolledEveryMinute() {
        View home = home();
        // Robolectric's legacy graphics never reports the shown window to the views, which is
        // what starts a TextClock ticking.
        ((TextClock) home.findViewById(R.id.textClock_data)).onVisibilityAggregated(true);
        ((TextClock) home.findViewById(R.id.textClock_week)).onVisibilityAggregated(true);
        // Only the date-time shape is checked, for example 2024-03-05 14:07, since the real clock
        // sets the value.
        assertTrue(text(home, R.id.textClock_data).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertFalse(text(home, R.id.textClock_week).isEmpty());
        assertEquals(View.VISIBLE, home.findViewById(R.id.sensor_tempLayout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.sensor_humidityLayout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.sensor_pm25Layout).getVisibility());

        // Every storey is polled, the all-rooms storey too, so each of the 3 sensors is read twice.
        List<int[]> reads = TestApp.sent(0xE440);
        // Three sensors times two storeys gives six reads in the first round.
        assertEquals(6, reads.size());
        // The first read goes to 1/22 with payload 1, 1.
        assertFrame(reads.get(0), 1, 22, 1, 1);
        // Set before the next round, so the reply to that round carries 21.5.
        TestApp.bus().roomTemperature = 21.5f;
        // Advancing 60 s of looper time runs exactly one more round: 6 + 6 = 12 reads in total.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(12, TestApp.sent(0xE440).size());

        // the stand-in's answer to that round shows, tenths cut off
        TestApp.await(() -> text(home, R.id.sensor_temperatureTextView).equals("21℃"));
    }

    @Test
    public void securityTabsSendTheModeToEveryZoneAndHighlightIt() {
        View home = home();
        int[] tabs = {R.id.home_security_leaveText, R.id.home_security_atHomeText, R.id.home_security_disarmingText};
        // Modes pair with tabs by index: leave sends 2, at home 5, disarm 6.
        int[] modes = {2, 5, 6};
        for (int i = 0; i < 3; i++) {
            home.findViewById(tabs[i]).performClick();
            for (int j = 0; j < 3; j++) {
                // Only the clicked tab stays selected.
                assertEquals(i == j, home.findViewById(tabs[j]).isSelected());
            }
            List<int[]> sent = TestApp.sent(0x0104);
            // sent() accumulates, so after click i there are 2(i+1) frames; for example, the third
            // click gives 6.
            assertEquals(2 * (i + 1), sent.size());
            // one frame to module 1/30 per zone (zones 1 and 2, in file order), carrying the mode
            assertEquals(3, sent.get(2 * i)[2] + sent.get(2 * i + 1)[2]);
            // The zone is taken from the frame itself, so these checks pin the subnet, the device
            // and the mode.
            assertFrame(sent.get(2 * i), 1, 30, sent.get(2 * i)[2], modes[i]);
            assertFrame(sent.get(2 * i + 1), 1, 30, sent.get(2 * i + 1)[2], modes[i]);
        }
    }

    @Test
    public void favouriteSceneRunsOnTap() {
        View home = home();
        // The scene tab is selected by default, so no tab click is needed first.
        assertTrue(home.findViewById(R.id.tv_main_scene).isSelected());
        assertEquals("Movie", text(home, R.id.hdl_collect_scene_1_txt));
        home.findViewById(R.id.hdl_collect_scene_1).performClick();
        // One tap on Movie sends two 0x0031 frames, to 1/11 with 20 and to 1/15 with 0, plus one
        // 0xE3E0 frame to 1/12.
        assertFrame(TestApp.sent(0x0031).get(0), 1, 11, 1, 20, 0, 0);
        assertFrame(TestApp.sent(0x0031).get(1), 1, 15, 1, 0, 0, 0);
        assertFrame(TestApp.sent(0xE3E0).get(0), 1, 12, 1, 2, 0, 0);
    }

    @Test
    public void favouriteLightTogglesOnTap() {
        View home = home();
        home.findViewById(R.id.layout_main_light_ll).performClick();
        assertTrue(home.findViewById(R.id.tv_main_light).isSelected());
        assertEquals("Ceiling light", text(home, R.id.hdl_collect_light_1_txt));
        home.findViewById(R.id.hdl_collect_light_1).performClick();
        assertFrame(TestApp.sent(0x0031).get(0), 1, 11, 1, 80, 0, 0); // off -> last brightness
        home.findViewById(R.id.hdl_collect_light_1).performClick();
        // The second tap turns the same light back off with 0.
        assertFrame(TestApp.sent(0x0031).get(1), 1, 11, 1, 0, 0, 0);
    }

    @Test
    public void favouriteCurtainOpensClosesStops() {
        View home = home();
        home.findViewById(R.id.layout_main_curtain_ll).performClick();
        assertEquals("Window curtain", text(home, R.id.hdl_curtain_name_txt));
        home.findViewById(R.id.hdl_curtain_open_layout).performClick();
        home.findViewById(R.id.hdl_curtain_close_layout).performClick();
        home.findViewById(R.id.hdl_curtain_pause_layout).performClick();
        List<int[]> sent = TestApp.sent(0xE3E0);
        // The clicks in order send 1 for open, 2 for close and 0 for pause.
        assertFrame(sent.get(0), 1, 12, 1, 1);
        assertFrame(sent.get(1), 1, 12, 1, 2);
        assertFrame(sent.get(2), 1, 12, 1, 0);
    }

    @Test
    public void favouriteRollerBlindIconsSend() throws Exception {
        // The edit goes into a per-test copy, so the shared fixture stays unchanged.
        File db = TestApp.copyFixture(tmp.newFolder("db"));
        Path roller = new File(db, "Equipment_CurtainRoller_1_13_17").toPath();
        // A plain text replace that needs this exact spacing in the file to mark the roller blind
        // as a favourite.
        Files.writeString(roller, Files.readString(roller).replace("\"Favorite\": false", "\"Favorite\": true"));
        main = TestApp.start(db);
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        home.findViewById(R.id.layout_main_curtain_ll).performClick();
        // the roller row's icons take the tap themselves
        View buttons = (View) home.findViewById(R.id.hdl_curtain_up_btn).getParent().getParent();
        buttons.findViewById(R.id.hdl_curtain_up_btn).performClick();
        buttons.findViewById(R.id.hdl_curtain_down_btn).performClick();
        buttons.findViewById(R.id.hdl_curtain_pause_btn).performClick();
        List<int[]> sent = TestApp.sent(0xE3E0);
        // Exactly three frames, one per icon tap, with nothing extra from the row.
        assertEquals(3, sent.size());
        assertFrame(sent.get(0), 1, 13, 1, 1);
        assertFrame(sent.get(1), 1, 13, 1, 2);
        assertFrame(sent.get(2), 1, 13, 1, 0);
    }

    /** The home page goes (as when MainActivity restarts): its polling stops, favourite changes don't reach it. */
    @Test
    public void removedHomePageStopsPollingAndTakesNoPushes() {
        home();
        // Only the first round has been sent so far.
        assertEquals(6, TestApp.sent(0xE440).size());
        Fragment page = main.getSupportFragmentManager().getFragments().get(0);
        // commitNow removes the page synchronously, before the favourites change.
        main.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // The page is already gone when these favourite changes run; the test passes only if they
        // throw nothing.
        Favorite.getInstance().mSceneList.get(0).setFavorite(false, true);
        Favorite.getInstance().mLampList.get(0).setFavorite(false, true);
        Favorite.getInstance().mCurtainList.get(0).setFavorite(false, true);
        // 120 s would hold two more rounds if polling were still running, which would make twelve
        // more reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(6, TestApp.sent(0xE440).size());
    }

    @Test
    public void swipeToControlPageAndOpenSecurityAndSettings() {
        View home = home();
        ViewPager pager = main.findViewById(R.id.view_pager);
        long t = SystemClock.uptimeMillis();
        // The swipe goes left from x 300 to 20 in 40 px steps, with event times 10 ms apart.
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        for (int x = 260; x >= 20; x -= 40) {
            main.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 20, 300, 0));
        // The swipe alone moves the pager to the control page.
        assertEquals(1, pager.getCurrentItem());

        home.findViewById(R.id.home_security).performClick();
        // Taken from the started-for-result queue right away, so it is read before the settings
        // click adds its own entry.
        ShadowActivity.IntentForResult security = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SecurityActivity.class.getName(), security.intent.getComponent().getClassName());
        home.findViewById(R.id.home_setting).performClick();
        ShadowActivity.IntentForResult setting = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), setting.intent.getComponent().getClassName());
        // Settings is started with request code 0 and security with 1.
        assertEquals(0, setting.requestCode);
        assertEquals(1, security.requestCode);
    }
}
