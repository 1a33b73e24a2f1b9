/*
 * Holds static state shared by the whole app, together with helpers that read and write it. The
 * foreground activity in CurrentActivity is used by the backlight, brightness and version methods,
 * so those work only once it is set. A page fills its push field while it is on screen, as the
 * music page does, so bus replies can reach it. Settings go through SPDataSet under one file name.
 * UpdateFavorite and UpdateGroupControl write JSON to the object's own path on a new thread.
 */
package com.example.wallapp.global;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Environment;
import android.provider.Settings;
import android.view.WindowManager;

import com.example.wallapp.bean.Curtain;
import com.example.wallapp.bean.Energy;
import com.example.wallapp.bean.GroupControl;
import com.example.wallapp.bean.Lamp;
import com.example.wallapp.bean.Scene;
import com.example.wallapp.buspro.BUS_Curtain;
import com.example.wallapp.buspro.BUS_Light;
import com.example.wallapp.buspro.BUS_Scene;
import com.example.wallapp.util.FileUtils;
import com.example.wallapp.util.MyJson;
import com.example.wallapp.util.SPDataSet;
import com.tortavex.interfaces.DeviceACPush;
import com.tortavex.interfaces.DeviceCurtainPush;
import com.tortavex.interfaces.DeviceElectricPush;
import com.tortavex.interfaces.DeviceEnergyPush;
import com.tortavex.interfaces.DeviceFreshAirPush;
import com.tortavex.interfaces.DeviceHotPush;
import com.tortavex.interfaces.DeviceLightPush;
import com.tortavex.interfaces.DeviceMusicPush;
import com.tortavex.interfaces.DeviceScenePush;
import com.tortavex.interfaces.DeviceSecurityPush;
import com.tortavex.interfaces.DeviceSensorPush;
import com.tortavex.interfaces.DeviceWaterEnergyPush;
import com.tortavex.interfaces.FavoriteCurtainPush;
import com.tortavex.interfaces.FavoriteCurtainUpdata;
import com.tortavex.interfaces.FavoriteLightPush;
import com.tortavex.interfaces.FavoritePush;
import com.tortavex.interfaces.FavoriteScenePush;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * The panel's shared state: the foreground activity, the bus address, the screen callbacks of the
 * open pages, and the settings kept in the "WallConfig" preference file.
 */
public class Global {
    /**
     * Every SPDataSet call in this class passes this name, so all settings share one preference
     * file.
     */
    private static final String SP = "WallConfig";

    /**
     * Only BackLightState checks this for null; the brightness, screen mode and package-info
     * methods use it directly.
     */
    public static Activity CurrentActivity;
    public static InetAddress BroadcastIP;
    public static Energy CurrentEnergy = new Energy();
    /**
     * Starts true, so a first BackLightState(1) is ignored and a first BackLightState(0) takes
     * effect.
     */
    public static boolean CurrentScreenState = true;
    /** The local device type, sent in every frame header (SendDatas1 uses the same value). */
    public static int DeviceType = 0x01A8;
    /** The data root on external storage; callers append "DB/..." with no separator. */
    public static String MY_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/WallApp/";
    public static boolean Sleep;
    public static int SleepTime;

    /**
     * Each push field holds at most one listener; assigning one replaces the previous one, and
     * null means no page is listening.
     */
    public static DeviceACPush mDeviceACPush;
    public static DeviceCurtainPush mDeviceCurtainPush;
    public static DeviceElectricPush mDeviceElectricPush;
    public static DeviceEnergyPush mDeviceEnergyPush;
    public static DeviceFreshAirPush mDeviceFreshAirPush;
    public static DeviceHotPush mDeviceHotPush;
    public static DeviceLightPush mDeviceLightPush;
    public static DeviceMusicPush mDeviceMusicPush;
    public static DeviceScenePush mDeviceScenePush;
    public static DeviceSecurityPush mDeviceSecurityPush;
    public static DeviceSensorPush mDeviceSensorPush;
    public static DeviceWaterEnergyPush mDeviceWaterEnergyPush;
    public static FavoriteCurtainPush mFavoriteCurtainPush;
    public static FavoriteCurtainUpdata mFavoriteCurtainUpdate;
    public static FavoriteLightPush mFavoriteLightPush;
    public static FavoritePush mFavoritePush;
    public static FavoriteScenePush mFavoriteScenePush;

    /**
     * 0 turns the backlight off (window brightness 0), 1 gives it back to the system setting.
     * Repeating the same state does nothing.
     */
    public static void BackLightState(int state) {
        final boolean on = state != 0;
        // Any nonzero state counts as on, so 5 acts like 1; nothing happens before an activity is
        // known.
        if (on == CurrentScreenState || CurrentActivity == null) {
            return;
        }
        // Updated before the UI work runs, so a second call with the same state that arrives in
        // the meantime is ignored.
        CurrentScreenState = on;
        // Copied to a final local, so the Runnable works on this activity even if CurrentActivity
        // changes before it runs.
        final Activity activity = CurrentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                // BRIGHTNESS_OVERRIDE_NONE drops the window's override so the system brightness
                // applies again; 0f darkens only this window.
                lp.screenBrightness = on ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : 0f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    /** Decimal value of the text, or 0 when it is not a number. */
    public static int GetStringToInteger(String str) {
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42; null, "", "4.5" and values past
            // the int range all fall to the catch and give 0.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int GetByteToInt(byte b) {
        // Masking drops the sign extension: the byte 0xFF gives 255, not -1.
        return b & 0xFF;
    }

    /** The four bytes, high byte first, as an IEEE-754 float. */
    public static float byteArrayToFloat(byte[] bytes) {
        return byteToFloat(bytes, 0);
    }

    public static float byteToFloat(byte[] bytes, int offset) {
        // ByteBuffer reads big-endian by default, so bytes[offset] is the high byte; fewer than
        // four bytes from offset make wrap or getFloat throw.
        return ByteBuffer.wrap(bytes, offset, 4).getFloat();
    }

    public static byte[] floatToByte(float value) {
        // The inverse of byteToFloat: four bytes, high byte first.
        return ByteBuffer.allocate(4).putFloat(value).array();
    }

    public static int getColorR(int color) {
        // Each getter returns one 0-255 channel of an ARGB int; 0xFF336699 gives 0x33 for red,
        // 0x66 for green and 0x99 for blue.
        return Color.red(color);
    }

    public static int getColorG(int color) {
        return Color.green(color);
    }

    public static int getColorB(int color) {
        return Color.blue(color);
    }

    /** The scene countdown as minutes and seconds, e.g. "04:35". */
    public static String getDelayed(int seconds) {
        // Minutes are not capped at 59: 3725 seconds gives 62 and 5, shown as "62:05".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public static void UpdateFavorite(Curtain curtain) {
        // Each UpdateFavorite overload serializes the device's BUS object and writes it to the
        // device's own mPath through save.
        save(curtain.mPath, MyJson.Serialization(curtain.mBUS_Curtain, BUS_Curtain.class));
    }

    public static void UpdateFavorite(Lamp lamp) {
        save(lamp.mPath, MyJson.Serialization(lamp.mBUS_Light, BUS_Light.class));
    }

    public static void UpdateFavorite(Scene scene) {
        save(scene.mPath, MyJson.Serialization(scene.mBUS_Scene, BUS_Scene.class));
    }

    public static void UpdateGroupControl(ArrayList<GroupControl> list) {
        // The whole list is written as one JSON document to the shared GroupControl.Path.
        save(GroupControl.Path, MyJson.Serialization(list));
    }

    /** Writes the JSON on a worker thread, as Electric.SaveState does. */
    private static void save(final String path, final String json) {
        // A null path means there is no file for the object, so nothing is written.
        if (path == null) {
            return;
        }
        // Each call starts its own thread, so two saves to the same path run side by side and may
        // finish in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getBytes uses the platform's default charset.
                new FileUtils().writeToFileFromInputStream(path, new ByteArrayInputStream(json.getBytes()));
            }
        }).start();
    }

    public static int getAutoLock() {
        // Unsaved keys fall back to defaults: AutoLock 0, SubnetID 0xFA (250), DeviceID 0xFB (251)
        // and Skin 0.
        return SPDataSet.ReadSPData_Int(SP, "AutoLock", 0);
    }

    public static void setAutoLock(int seconds) {
        SPDataSet.SaveSPData(SP, "AutoLock", seconds);
    }

    public static int getSubnetID() {
        return SPDataSet.ReadSPData_Int(SP, "SubnetID", 0xFA);
    }

    public static void setSubnetID(int id) {
        SPDataSet.SaveSPData(SP, "SubnetID", id);
    }

    public static int getDeviceID() {
        return SPDataSet.ReadSPData_Int(SP, "DeviceID", 0xFB);
    }

    public static void setDeviceID(int id) {
        SPDataSet.SaveSPData(SP, "DeviceID", id);
    }

    public static boolean getScreenAutoMode() {
        // Reads the system-wide setting; when it is absent it counts as manual, giving false.
        return Settings.System.getInt(CurrentActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public static void setScreenAutoMode() {
        // Writing Settings.System needs the app's permission to change system settings; without it
        // putInt throws.
        Settings.System.putInt(CurrentActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    public static void setScreenManualMode() {
        Settings.System.putInt(CurrentActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /** Brightness 0-255. */
    public static int getScreenBrightness() {
        // Gives 255 when the setting is absent.
        return Settings.System.getInt(CurrentActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    public static void setScreenBrightness(int brightness) {
        Settings.System.putInt(CurrentActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    public static boolean getBusSerialPortState() {
        // The boolean getters pass no default, so an unsaved key gives whatever SPDataSet returns
        // for a missing boolean.
        return SPDataSet.ReadSPData_boolean(SP, "BusSerialPort");
    }

    public static void setBusSerialPortState(boolean state) {
        SPDataSet.SaveSPData(SP, "BusSerialPort", state);
    }

    public static boolean getKnxSerialPortState() {
        return SPDataSet.ReadSPData_boolean(SP, "KnxSerialPort");
    }

    public static void setKnxSerialPortState(boolean state) {
        SPDataSet.SaveSPData(SP, "KnxSerialPort", state);
    }

    public static boolean getScreensaverPasswordState() {
        return SPDataSet.ReadSPData_boolean(SP, "ScreensaverPasswordState");
    }

    public static void setScreensaverPasswordState(boolean state) {
        SPDataSet.SaveSPData(SP, "ScreensaverPasswordState", state);
    }

    public static boolean getSettingPasswordState() {
        return SPDataSet.ReadSPData_boolean(SP, "SettingPasswordState");
    }

    public static void setSettingPasswordState(boolean state) {
        SPDataSet.SaveSPData(SP, "SettingPasswordState", state);
    }

    public static String getSettingPassword() {
        // Both passwords read as an empty string until one is saved.
        return SPDataSet.ReadSPData_String(SP, "Password_Name", "");
    }

    public static String getScreensaverPassword() {
        return SPDataSet.ReadSPData_String(SP, "PasswordScreensaverName", "");
    }

    /** 0 is the white (day) skin, 1 the black (night) skin. */
    public static int getSkin() {
        return SPDataSet.ReadSPData_Int(SP, "Skin", 0);
    }

    public static void setSkin(int skin) {
        SPDataSet.SaveSPData(SP, "Skin", skin);
    }

    public static void setRemoteProjectName(String name) {
        SPDataSet.SaveSPData(SP, "RemoteProjectName", name);
    }

    public static void setRemoteUserName(String name) {
        SPDataSet.SaveSPData(SP, "RemoteUserName", name);
    }

    public static void setRemotePassword(String password) {
        SPDataSet.SaveSPData(SP, "RemotePassword", password);
    }

    public static int getVersionCode() {
        // A failed lookup gives 0 here and an empty string from getVerName; each call queries the
        // package manager twice.
        return packageInfo() == null ? 0 : packageInfo().versionCode;
    }

    public static String getVerName() {
        return packageInfo() == null ? "" : packageInfo().versionName;
    }

    private static PackageInfo packageInfo() {
        // Any exception, a null CurrentActivity included, is caught and returns null.
        try {
            return CurrentActivity.getPackageManager().getPackageInfo(CurrentActivity.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
