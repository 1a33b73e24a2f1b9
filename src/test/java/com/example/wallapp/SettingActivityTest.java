/*
 * Drives SettingActivity under Robolectric the way a user would, by tapping views of whichever
 * fragment is visible, and checks what its pages store in Global, SPDataSet, the audio service and
 * the frames queued in SendDatas. setUp prepares a plain host activity with Wi-Fi DHCP info on
 * loopback, Global.CurrentActivity and Net.CurrentNet before any test calls open(), which launches
 * Settings and runs the main looper. The helpers page and view look up views on the one visible
 * fragment first and on the activity second. tap, pin and enter idle the looper or move the focus
 * so that the page's listeners have run before a test asserts. Update checks talk to a local HTTP
 * server that serves a version number from a temp file, and tearDown stops that server and then
 * finishes and destroys Settings.
 */
package com.example.wallapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.example.wallapp.bean.SendDatas;
import com.example.wallapp.dialog.RemoteDialog;
import com.example.wallapp.fragment.PasswordFragment;
import com.example.wallapp.fragment.SettingFragment;
import com.example.wallapp.fragment.SettingGeneralFragment;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.CheckVersion;
import com.example.wallapp.util.Net;
import com.example.wallapp.util.SPDataSet;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;

import updatestub.UpdateServer;

/** Settings, opened the way HomePageFragment opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Digit buttons of the PIN pad, indexed by the digit they enter, so DIGITS[3] is the view for
     * "3"; pin() relies on this order.
     */
    private static final int[] DIGITS = {R.id.img_number_0, R.id.img_number_1, R.id.img_number_2,
            R.id.img_number_3, R.id.img_number_4, R.id.img_number_5, R.id.img_number_6,
            R.id.img_number_7, R.id.img_number_8, R.id.img_number_9};

    /**
     * Holds the version file written by updateServer; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A plain activity standing in for the screen Settings is opened from; its application context
     * supplies the Wi-Fi service that gets the DHCP info.
     */
    private Activity home;
    /**
     * Set only by open(); tearDown treats null as "Settings never opened" and skips closing it.
     */
    private ActivityController<SettingActivity> controller;
    private SettingActivity settings;
    /**
     * Null unless updateServer ran; versionComparison sets it back to null after stopping the
     * server, so tearDown does not stop it a second time.
     */
    private HttpServer server;

    /**
     * Runs before each test, so every test starts from the same host activity and network;
     * Settings itself is opened only by open().
     */
    @Before
    public void setUp() {
        // What SplashActivity and MainActivity leave behind before the settings icon is tapped.
        home = Robolectric.buildActivity(Activity.class).setup().get();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0500007F; // 127.0.0.5, first octet in the lowest byte
        dhcp.netmask = 0x000000FF;
        shadowOf((WifiManager) home.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        Global.CurrentActivity = home;
        // Built only after the DHCP info and the current activity are in place.
        Net.CurrentNet = new Net(home);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
        // Settings always closes by finishing (back, timeout, skin change), so its shared pages keep no view state.
        if (controller != null) {
            settings.finish();
            // After finish the controller walks the rest of the lifecycle, pause, stop and
            // destroy, as a real close would.
            controller.pause().stop().destroy();
        }
    }

    /**
     * The intent carries the same clear-top and clear-task flags; setup() takes the activity
     * through create, start and resume. Idling the looper afterwards completes work Settings
     * posted while starting, such as showing its first page, before a test calls page().
     */
    private void open() {
        Intent intent = new Intent(home, SettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        controller = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        settings = controller.get();
        ShadowLooper.idleMainLooper();
    }

    private void tap(int id) {
        // Throws NullPointerException when neither the page nor the activity has the id; the idle
        // afterwards runs whatever the click posted.
        view(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The one page of Settings now on screen. */
    private Fragment page() {
        // Fails the test when two fragments are visible at once; returns null when none is, and
        // shown() then gives false because isInstance(null) is false.
        Fragment visible = null;
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertNull(visible);
                visible = f;
            }
        }
        return visible;
    }

    private boolean shown(Class<?> page) {
        return page.isInstance(page());
    }

    /** A view of the page on screen, else of the activity (title bar). */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // The page is asked first, so an id found both on a page and in the title bar resolves to
        // the page's view; the activity is also the fallback when no page is shown.
        View v = page() == null ? null : page().getView().findViewById(id);
        return v != null ? (T) v : (T) settings.findViewById(id);
    }

    private void pin(String digits) {
        // Each character must be 0 to 9: c - '0' turns '7' into index 7. Because every tap idles
        // the looper, the pad sees one digit at a time, like separate presses.
        for (char c : digits.toCharArray()) tap(DIGITS[c - '0']);
    }

    /** Types into a field of the shown page and moves the focus away, as leaving the field does. */
    private void enter(int id, String text) {
        EditText edit = view(id);
        edit.requestFocus();
        edit.setText(text);
        // Making the switch focusable in touch mode lets it take the focus, so the field loses it.
        // The switch sits on the page opened by device_layout, so enter works only on that page.
        view(R.id.knxSerialPort_switch).setFocusableInTouchMode(true);
        view(R.id.knxSerialPort_switch).requestFocus();
        // Guards that the field really lost focus before the test checks any stored value.
        assertFalse(edit.hasFocus());
    }

    private String waitForToast() throws InterruptedException {
        // Polls up to 250 times every 20 ms, about 5 s, for the update check's toast, idling the
        // looper each round so a toast posted to the main thread gets shown; returns null if none
        // arrives.
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Port 0 lets the system pick a free port, and the returned base URL carries that port. Since
     * TemporaryFolder.newFile refuses an existing name, this can run only once per test.
     */
    private String updateServer(int newest) throws Exception {
        File file = tmp.newFile("version");
        Files.write(file.toPath(), String.valueOf(newest).getBytes());
        server = UpdateServer.start(file.getPath(), 0);
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // With the settings lock on, the PIN page comes first; a wrong PIN is refused.
    @Test
    public void pinOpensSettingsAndGeneralPageShows() {
        // The lock and the stored PIN are set before open() so the PIN page is the first one
        // shown.
        Global.setSettingPasswordState(true);
        SPDataSet.SaveSPData("WallConfig", "Password_Name", "123456");
        open();
        assertTrue(shown(PasswordFragment.class));
        pin("123450");
        assertEquals(settings.getString(R.string.error_password), ShadowToast.getTextOfLatestToast());
        // After the refusal the first point is not enabled, and the next six digits are taken as a
        // fresh entry.
        assertFalse(view(R.id.img_password_point_1).isEnabled());
        pin("123456");
        assertTrue(shown(SettingFragment.class));

        tap(R.id.general_layout);
        assertTrue(shown(SettingGeneralFragment.class));
        // The first back returns from General to the menu; the second closes Settings.
        tap(R.id.setting_img_back_layout);
        assertTrue(shown(SettingFragment.class));
        tap(R.id.setting_img_back_layout);
        assertTrue(settings.isFinishing());
    }

    // Subnet/device ID and the serial-port switches.
    @Test
    public void deviceIdentityAndSerialSwitch() {
        open();
        tap(R.id.device_layout);
        enter(R.id.edit_subnet_txt, "3");
        enter(R.id.edit_device_txt, "7");
        tap(R.id.knxSerialPort_switch);
        assertEquals(3, Global.getSubnetID());
        assertEquals(7, Global.getDeviceID());
        assertTrue(Global.getKnxSerialPortState());
    }

    // The auto-lock time.
    @Test
    public void autoLockTime() {
        open();
        tap(R.id.device_layout);
        // One value lands in both places, Global's auto-lock setting and SleepTime.
        enter(R.id.sleep_time_txt, "15");
        assertEquals(15, Global.getAutoLock());
        assertEquals(15, Global.SleepTime);
    }

    // Auto-brightness locks the bar; volume and brightness on the General page.
    @Test
    public void volumeAndBrightness() {
        // Set before open() so the General page starts with the switch checked and the bar
        // disabled.
        Global.setScreenAutoMode();
        open();
        tap(R.id.general_layout);
        SeekBar volume = view(R.id.media_volume_seekbar);
        SeekBar brightness = view(R.id.brightness_seekbar);
        assertTrue(((Switch) view(R.id.brightness_switch)).isChecked());
        assertFalse(brightness.isEnabled());
        tap(R.id.brightness_switch);
        assertTrue(brightness.isEnabled());
        assertFalse(Global.getScreenAutoMode());
        // Progress set from code, not by touch; the test still expects the volume and brightness
        // to be applied.
        volume.setProgress(3);
        brightness.setProgress(128);
        AudioManager am = (AudioManager) settings.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(3, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(128, Global.getScreenBrightness());
        // Only the end of the label is checked, the percentage shown for progress 128.
        assertTrue(((TextView) view(R.id.tv_current_brightness)).getText().toString().endsWith("50 %"));
    }

    // Lock switches and a PIN change.
    @Test
    public void passwordSwitchesAndScreensaverPinChange() {
        open();
        tap(R.id.password_layout);
        tap(R.id.setPwdSwitch);
        tap(R.id.screensaverSwitch);
        assertTrue(Global.getSettingPasswordState());
        assertTrue(Global.getScreensaverPasswordState());
        tap(R.id.updateScreensaverLayout);
        // First entry of the new PIN; the tip then asks for confirmation.
        pin("654321");
        assertEquals(settings.getString(R.string.confirm_pwd), ((TextView) view(R.id.tv_tip)).getText());
        pin("654321");
        assertEquals("654321", Global.getScreensaverPassword());
        // The setting PIN stays empty, so the screensaver PIN is stored apart from it.
        assertEquals("", Global.getSettingPassword());
        assertEquals(settings.getString(R.string.pwd_reset), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(SettingFragment.class));
    }

    // The PIN page asked with the screensaver flag asks a confirmation and stores the screensaver PIN.
    @Test
    public void screensaverFlagPinChange() throws Exception {
        open();
        // mHandler is private and read by reflection; the message asks for the PIN page in
        // screensaver mode directly, bypassing the password page.
        Field handler = SettingActivity.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        Handler h = (Handler) handler.get(settings);
        h.sendMessage(Message.obtain(h, SettingActivity.SHOW_PASSWORD_FRAGMENT, PasswordFragment.UPDATE_SCREENSAVER_PASSWORD, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(shown(PasswordFragment.class));
        pin("654321");
        assertEquals(settings.getString(R.string.confirm_pwd), ((TextView) view(R.id.tv_tip)).getText());
        pin("654321");
        assertEquals("654321", Global.getScreensaverPassword());
        assertEquals("", Global.getSettingPassword());
        assertTrue(shown(SettingFragment.class));
    }

    // The other skin is stored and MainActivity restarts; the current one does nothing.
    @Test
    public void skinSwitchRestartsMain() {
        open();
        tap(R.id.skin_layout);
        // White is the current skin here, so tapping it starts no activity.
        tap(R.id.skin_white_layout);
        assertNull(shadowOf(settings).getNextStartedActivity());
        tap(R.id.skin_black_layout);
        assertEquals(1, Global.getSkin());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK makes the restarted MainActivity replace the existing task.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(settings.isFinishing());
    }

    // The server has a newer version.
    @Test
    public void checkUpdateFindsNewerVersion() throws Exception {
        // The server URL is stored before Settings opens and offers a version one above the
        // installed one.
        SPDataSet.SaveSPData("WallConfig", CheckVersion.UPDATE_SERVER_KEY, updateServer(Global.getVersionCode() + 1));
        open();
        tap(R.id.update_layout);
        tap(R.id.setting_check_layout);
        // The expected text joins the two strings with the newer version number.
        assertEquals(settings.getString(R.string.update_lib_update_content)
                + settings.getString(R.string.update_lib_version_code) + (Global.getVersionCode() + 1), waitForToast());
    }

    // Remote login prefilled from the stored strings; an empty field is refused.
    @Test
    public void remoteLogin() {
        Global.setRemoteProjectName("P1");
        Global.setRemoteUserName("U1");
        Global.setRemotePassword("secret");
        open();
        tap(R.id.remote_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RemoteDialog);
        EditText project = dialog.findViewById(R.id.remote_projectName);
        EditText user = dialog.findViewById(R.id.remote_userName);
        assertEquals("P1", project.getText().toString());
        assertEquals("secret", ((EditText) dialog.findViewById(R.id.remote_pwd)).getText().toString());
        // With the user name emptied, the click must save nothing, so the stored project stays P1
        // although the field says P2.
        user.setText("");
        project.setText("P2");
        dialog.findViewById(R.id.remote_login).performClick();
        assertEquals("P1", SPDataSet.ReadSPData_String("WallConfig", "RemoteProjectName"));
        user.setText("U2");
        // With every field filled, the same click stores both changed values.
        dialog.findViewById(R.id.remote_login).performClick();
        assertEquals("P2", SPDataSet.ReadSPData_String("WallConfig", "RemoteProjectName"));
        assertEquals("U2", SPDataSet.ReadSPData_String("WallConfig", "RemoteUserName"));
    }

    // A PIN counts only at 6 digits; a confirmation that differs is refused and asked again.
    @Test
    public void pinLengthAndConfirmation() {
        open();
        tap(R.id.password_layout);
        tap(R.id.updateSettingLayout);
        // Five digits are not an entry: the tip still asks for the password.
        pin("11111");
        assertEquals(settings.getString(R.string.input_password), ((TextView) view(R.id.tv_tip)).getText());
        // The sixth digit completes 111111 as the first entry.
        pin("1");
        pin("111112");
        assertEquals(settings.getString(R.string.pwd_does_not_match_the_confirm_pwd), ShadowToast.getTextOfLatestToast());
        assertEquals("", Global.getSettingPassword());
        assertTrue(shown(PasswordFragment.class));
        // Only the confirmation is asked again and the first entry is kept, so one matching entry
        // now stores 111111.
        pin("111111");
        assertEquals("111111", Global.getSettingPassword());
    }

    // A frame queued after the IDs are set carries them as its source; an empty field, or a
    // number too large, keeps them.
    @Test
    public void frameCarriesSubnetAndDeviceId() {
        open();
        tap(R.id.device_layout);
        enter(R.id.edit_subnet_txt, "12");
        enter(R.id.edit_device_txt, "34");
        // An empty subnet and 99999999999, which is larger than an int can hold, both leave the
        // values 12 and 34 in place.
        enter(R.id.edit_subnet_txt, "");
        enter(R.id.edit_device_txt, "99999999999");
        SendDatas.AddSendData(0x0031, 1, 2, new byte[]{1, 100, 0, 0});
        byte[] frame = SendDatas.sendDataArrayList.get(SendDatas.sendDataArrayList.size() - 1).GetSendBytes();
        // Bytes 17 and 18 of the queued frame carry the source subnet and device IDs.
        assertEquals(12, frame[17]);
        assertEquals(34, frame[18]);
    }

    // The installed version equals the server's -> newest; no server -> says so.
    @Test
    public void versionComparison() throws Exception {
        SPDataSet.SaveSPData("WallConfig", CheckVersion.UPDATE_SERVER_KEY, updateServer(Global.getVersionCode()));
        open();
        tap(R.id.update_layout);
        tap(R.id.setting_check_layout);
        assertEquals(settings.getString(R.string.update_lib_default_toast), waitForToast());
        // With the server stopped, the stored URL no longer answers; resetting ShadowToast makes
        // waitForToast wait for a new toast instead of returning the old one.
        server.stop(0);
        server = null;
        ShadowToast.reset();
        tap(R.id.setting_check_layout);
        assertEquals(settings.getString(R.string.update_lib_network_not_available), waitForToast());
    }

    // 60 s without a touch closes Settings.
    @Test
    public void idleSixtySecondsCloses() throws Exception {
        open();
        // calendar is static, as set(null, ...) shows; it is moved 61 s into the past, beyond the
        // 60 s limit.
        Field calendar = SettingActivity.class.getDeclaredField("calendar");
        calendar.setAccessible(true);
        Calendar past = Calendar.getInstance();
        past.add(Calendar.SECOND, -61);
        calendar.set(null, past);
        // Advances the main looper's clock by one second, so delayed work due in that time runs
        // and sees the old time.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(settings.isFinishing());
    }
}
