/*
 * Tests of the idle screen lock and the screensaver PIN on MainActivity. Each test writes the
 * needed preferences with commit() before TestApp.start() so the app starts with them, and
 * TestApp.stop() runs after each. PIN entry clicks digit keys through type() and then idles the
 * main looper, and tap() sends a down/up pair through the activity's dispatchTouchEvent.
 */
package com.example.wallapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.example.wallapp.global.Global;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The screen goes dark after the auto-lock time, a touch wakes it; the screensaver PIN. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
    /**
     * Indexed by digit value: type() maps the char '7' to KEYS['7' - '0'], i.e. R.id.img_number_7.
     */
    private static final int[] KEYS = {R.id.img_number_0, R.id.img_number_1, R.id.img_number_2, R.id.img_number_3,
            R.id.img_number_4, R.id.img_number_5, R.id.img_number_6, R.id.img_number_7, R.id.img_number_8, R.id.img_number_9};

    @After
    public void stop() {
        TestApp.stop();
    }

    @Test
    public void screenGoesOffAfterAutoLockAndATouchWakesIt() throws Exception {
        TestApp.prefs().edit().putInt("AutoLock", 1).commit();
        MainActivity main = TestApp.start();
        Thread.sleep(1100); // the idle time is measured on the wall clock
        // The wall-clock sleep passes the stored lock time, and advancing the looper by one second
        // lets its scheduled idle check run and see it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(Global.CurrentScreenState);
        assertEquals(0f, main.getWindow().getAttributes().screenBrightness, 0f);

        long t = SystemClock.uptimeMillis();
        // true shows the activity consumed the touch that woke the screen.
        assertTrue(main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0)));
        assertTrue(Global.CurrentScreenState);
        // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system, as opposed to the forced 0
        // while dark.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, main.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void screensaverPinUnlocks() {
        View saver = lockedApp().findViewById(R.id.screensaverLayout);
        assertEquals(View.VISIBLE, saver.getVisibility());
        type(saver, "123456");
        assertEquals(View.GONE, saver.getVisibility());
    }

    @Test
    public void wrongPinKeepsTheScreenLocked() {
        MainActivity main = lockedApp();
        View saver = main.findViewById(R.id.screensaverLayout);
        type(saver, "12345");
        assertEquals(View.VISIBLE, saver.getVisibility());
        type(saver, "0");
        assertEquals(View.VISIBLE, saver.getVisibility());
        assertEquals(main.getString(R.string.error_password), ShadowToast.getTextOfLatestToast());
        // A disabled first dot shows that the wrong six-digit entry was cleared rather than kept.
        assertFalse(saver.findViewById(R.id.img_password_point_1).isEnabled());
        View setting = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.home_setting);
        int[] xy = new int[2];
        setting.getLocationInWindow(xy);
        // The tap lands at the centre of the home page's settings button; no started activity
        // proves the visible screensaver swallowed it.
        tap(main, xy[0] + setting.getWidth() / 2, xy[1] + setting.getHeight() / 2); // the pager below gets no touch
        assertNull(shadowOf(main).getNextStartedActivity());
        type(saver, "123456"); // the wrong entry was cleared, so the right PIN still opens
        assertEquals(View.GONE, saver.getVisibility());
    }

    private static void tap(MainActivity main, int x, int y) {
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static MainActivity lockedApp() {
        // commit() writes synchronously, so the values are in place before start() reads them.
        TestApp.prefs().edit().putBoolean("ScreensaverPasswordState", true)
                .putString("PasswordScreensaverName", "123456").commit();
        return TestApp.start();
    }

    private static void type(View saver, String digits) {
        for (char c : digits.toCharArray()) {
            saver.findViewById(KEYS[c - '0']).performClick();
        }
        // Idling once after all digits lets the posted unlock or error handling run before the
        // caller checks visibility.
        ShadowLooper.idleMainLooper();
    }
}
