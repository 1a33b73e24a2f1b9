/*
 * Starts the panel through TestApp and checks what loading the installation's DB files builds: the
 * loopback network addresses, the pager's pages, the storeys, rooms and light rooms, the security
 * zones, the special scenes, and how device files are sorted into kinds by their names. Tests that
 * need other files load a variant built by variantDb, which copies the fixture into a temporary
 * folder and renames, copies or writes files there before TestApp.start(db). Results are read from
 * static lists on Storey, Room, SecurityModule and SpecialScene, and every test is followed by
 * TestApp.stop.
 */
package com.example.wallapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.example.wallapp.bean.AC;
import com.example.wallapp.bean.Common;
import com.example.wallapp.bean.Curtain;
import com.example.wallapp.bean.Electric;
import com.example.wallapp.bean.Heat;
import com.example.wallapp.bean.Lamp;
import com.example.wallapp.bean.Room;
import com.example.wallapp.bean.SecurityModule;
import com.example.wallapp.bean.Sensor;
import com.example.wallapp.bean.SpecialScene;
import com.example.wallapp.bean.Storey;
import com.example.wallapp.fragment.ControlPageFragment;
import com.example.wallapp.fragment.HomePageFragment;
import com.example.wallapp.fragment.ScreensaverFragment;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.Net;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Start the panel and load the installation; the rules ConfigManager loads by. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Variant DBs are built here, so the fixture folder itself is never changed.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs after each test, including failed ones, so the next test starts the app afresh.
     */
    @After
    public void stop() {
        TestApp.stop();
    }

    @Test
    public void splashStartsTheNetworkOnLoopbackAndOpensMain() {
        MainActivity main = TestApp.start();
        // The broadcast address and the panel's own address are both expected on loopback.
        assertEquals("127.255.255.255", Global.BroadcastIP.getHostAddress());
        assertEquals("127.0.0.1", Net.CurrentNet.getPsdnIp());
        assertTrue(main.getWindow().getDecorView().isShown());
    }

    /** A rotation rebuilds the pages from the loaded installation; the room page still controls its lamps. */
    @Test
    public void rotationRebuildsThePages() {
        // The room is opened once before the rotation and once after, on the recreated
        // MainActivity.
        TestApp.openRoom(TestApp.start(), "Living room", "灯光");
        MainActivity main = TestApp.recreate();
        TestApp.openRoom(main, "Living room", "灯光").findViewById(R.id.lamp_on).performClick();
        // Passes when TestApp recorded at least one send with that command code after the click.
        assertFalse(TestApp.sent(0x0031).isEmpty());
    }

    @Test
    public void deniedPermissionClosesSplashWithoutMain() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.example.wallapp");
        // setup() runs the splash through resume, which must have asked for READ_EXTERNAL_STORAGE.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Answers that request with a denial, as the system would.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
        // Drains every started intent; each must have no component, so nothing targets
        // MainActivity.
        for (Intent i; (i = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertNull(i.getComponent()); // only the permission request, no MainActivity
        }
    }

    @Test
    public void splashReportsANetworkSetupThatFails() {
        // a Wi-Fi that gives no DHCP info, so the broadcast address can't be worked out
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(null);
        // Only create() runs, the step the failing network setup is expected to log from.
        Robolectric.buildActivity(SplashActivity.class).create();
        // At least one ERROR entry under the SplashActivity tag.
        assertTrue(ShadowLog.getLogsForTag("SplashActivity").stream().anyMatch(l -> l.type == Log.ERROR));
    }

    @Test
    public void loadsTheInstallationAndBuildsThePager() {
        MainActivity main = TestApp.start();
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount()); // home, control, video
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof HomePageFragment);
        assertTrue(main.getSupportFragmentManager().getFragments().get(1) instanceof ControlPageFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.screensaverContentLayout) instanceof ScreensaverFragment);

        // Storey 0 is the all-rooms entry, named by the all_room string, and the three storeys
        // include it.
        assertEquals(main.getString(R.string.all_room), Storey.mStoreyList.get(0).Name);
        assertEquals(2, Storey.mStoreyList.get(0).RoomList.size());
        assertEquals(3, Storey.mStoreyList.size());
        assertEquals(2, Room.mLightRoomList.size());
    }

    /** File names decide the device kinds; "Upload" is dropped; short or 255 Equipment names are skipped. */
    @Test
    public void configSortsFilesIntoKindsByName() throws Exception {
        File db = variantDb();
        TestApp.start(db);
        // Loading twice must leave the same counts as loading once.
        TestApp.start(db); // a second load, as when MainActivity restarts, must not add zones, rooms or scenes twice

        Room living = room("Living room");
        List<String> kinds = new ArrayList<>();
        for (Common c : living.deviceArrayList) {
            kinds.add(kind(c));
        }
        // Labels come from kind(): class name plus type field, scene names, or the Types name, in
        // the room's device order.
        assertEquals("[Curtain-1, Curtain1, Curtain2, Light1, Light0, Light2, Light3, AC4, AC1, Heat0, Heat1,"
                + " Sensor1, Sensor5, Sensor9, 音乐, Electric0, Electric1, 新风, 恒温水龙头, 能源管理, Movie, Welcome]", kinds.toString());
        assertEquals(3, living.groupLightList.size());

        Room garage = room("Garage");
        // Of Garage's three files, the one ending in 255 and the one with a short name are
        // skipped, so only the temperature sensor remains.
        assertEquals(1, garage.deviceArrayList.size());
        // The second zone comes from an Upload-prefixed file, so the prefix must be dropped for it
        // to count.
        assertEquals(2, SecurityModule.SecurityZoneList.size());
        assertEquals(1, SecurityModule.SecurityModuleList.size());
        assertEquals(2, SecurityModule.SecurityModuleList.get(0).mSecurityZoneList.size());
        // AllRoom now holds three rooms, Garage included.
        assertEquals(3, Storey.AllRoom.size());
        assertEquals(1, SpecialScene.mSpecialScene.size());
        assertEquals(2, SpecialScene.mSpecialScene.get(0).ControlDataList.size());
    }

    @Test
    public void roomWithoutLightsIsNotALightRoom() throws Exception {
        TestApp.start(variantDb());
        // Garage adds a third room, but with no lights it stays out of the two light rooms.
        assertEquals(3, Storey.mStoreyList.get(0).RoomList.size());
        assertEquals(2, Room.mLightRoomList.size());
        assertTrue(names(Room.mLightRoomList).containsAll(List.of("Living room", "Bedroom")));
    }

    /**
     * The fixture plus a room "Garage" (file UploadRoom_3) with no lights and Equipment files named to be skipped;
     * the special scene and the second security zone are uploaded files too (UploadSpecialScene_..., UploadEquipment_...).
     */
    private File variantDb() throws Exception {
        File db = TestApp.copyFixture(tmp.newFolder("db"));
        // Renames these two files to Upload-prefixed names, which the loader must still read.
        for (String f : new String[]{"SpecialScene_1_AllOff", "Equipment_SecurityModule_1_30_02"}) {
            Files.move(new File(db, f).toPath(), new File(db, "Upload" + f).toPath());
        }
        // The fan file is copied under a name ending in 255 and under one missing its last part,
        // the two names the loader must skip.
        File fan = new File(db, "Equipment_FanModule_1_26_01");
        Files.copy(fan.toPath(), new File(db, "Equipment_FanModule_1_26_255").toPath());
        Files.copy(fan.toPath(), new File(db, "Equipment_FanModule_1_26").toPath());
        // Garage lists both skipped fan files and an existing temperature sensor, and has no
        // scenes.
        Files.writeString(new File(db, "UploadRoom_3").toPath(), "{\"Name\": \"Garage\", \"Floor\": \"1F\","
                + " \"DeviceFilePathList\": [\"Equipment_FanModule_1_26_255\", \"Equipment_FanModule_1_26\","
                + " \"Equipment_SensorTemperature_1_22_01\"], \"SceneFilePathList\": []}");
        return db;
    }

    /**
     * Checks each bean class in turn and falls back to the Types name for any other kind.
     */
    private static String kind(Common c) {
        if (c instanceof Curtain) return "Curtain" + ((Curtain) c).CurtainType;
        if (c instanceof Lamp) return "Light" + ((Lamp) c).LightType;
        if (c instanceof AC) return "AC" + ((AC) c).ACType;
        if (c instanceof Heat) return "Heat" + ((Heat) c).Type;
        if (c instanceof Sensor) return "Sensor" + ((Sensor) c).Type;
        if (c instanceof Electric) return "Electric" + ((Electric) c).Type;
        if (c instanceof com.example.wallapp.bean.Scene) return c.Name;
        return c.Types.name();
    }

    private static Room room(String name) {
        // Searches only storey 0, the all-rooms entry, and fails the test with the missing room's
        // name.
        for (Room r : Storey.mStoreyList.get(0).RoomList) {
            if (r.Name.equals(name)) return r;
        }
        throw new AssertionError("no room " + name);
    }

    /**
     * Collects room names in list order so containsAll can compare them.
     */
    private static List<String> names(List<Room> rooms) {
        List<String> names = new ArrayList<>();
        for (Room r : rooms) names.add(r.Name);
        return names;
    }
}
