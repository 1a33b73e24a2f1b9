package com.example.wallapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wallapp.bean.SecurityModule;
import com.example.wallapp.bean.SecurityZone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Home → security icon → SecurityActivity on the fixture's security module 1/30
 * (zone 1 "Ground floor" with contact "Front door", zone 2 "Upstairs" with "Bedroom window").
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    private MainActivity main;
    private SecurityActivity security;
    private ActivityController<SecurityActivity> controller;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void stop() {
        TestApp.stop();
    }

    /** Taps the home page's security icon and starts the activity its intent names. */
    private View openSecurity() {
        main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.home_security).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        controller = Robolectric.buildActivity(SecurityActivity.class, intent).setup();
        security = controller.get();
        return security.findViewById(R.id.security_content);
    }

    private View open() {
        main = TestApp.start();
        return openSecurity();
    }

    /** The zone's row in the list, found by name (zones load in the folder's listing order). */
    private static View zone(View screen, String name) {
        RecyclerView list = screen.findViewById(R.id.security_recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(text(row, R.id.securityName))) return row;
        }
        throw new AssertionError("no row " + name);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean selected(View root, int id) {
        return root.findViewById(id).isSelected();
    }

    private static boolean enabled(View root, int id) {
        return root.findViewById(id).isEnabled();
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** count 0x0104 frames went out, the last ones these: {subnet, device, zone, mode}. */
    private static void assertModesSent(int count, int[]... frames) {
        List<int[]> sent = TestApp.sent(0x0104);
        assertEquals(count, sent.size());
        for (int i = 0; i < frames.length; i++) {
            assertArrayEquals(frames[i], sent.get(count - frames.length + i));
        }
    }

    private static final int AWAY = R.id.security_armAway_text;
    private static final int AT_HOME = R.id.security_armNight_text;
    private static final int DISARM = R.id.security_disarming_text;

    @Test
    public void armAndDisarmOneZoneAndAllZones() {
        View screen = open();
        // each zone's mode is read on open, and the module's answer (disarmed) shows
        assertEquals(2, TestApp.sent(0x011E).size());
        View ground = zone(screen, "Ground floor");
        View upstairs = zone(screen, "Upstairs");
        TestApp.await(() -> selected(ground, DISARM) && selected(upstairs, DISARM) && !selected(ground, AT_HOME));

        tap(ground, AWAY);
        assertModesSent(1, new int[]{1, 30, 1, 2});
        assertTrue(selected(ground, AWAY));
        tap(ground, DISARM);
        tap(ground, AT_HOME);
        assertModesSent(3, new int[]{1, 30, 1, 6}, new int[]{1, 30, 1, 5});
        assertTrue(selected(ground, AT_HOME) && !selected(ground, DISARM));
        assertEquals(5, TestApp.bus().state("zone", 1, 30, 1)[0]);
        assertEquals(6, TestApp.bus().state("zone", 1, 30, 2)[0]);

        // the top buttons send the mode to every zone; the rows follow the module's replies
        int[] modes = {2, 6, 5};
        int[] buttons = {AWAY, DISARM, AT_HOME};
        for (int i = 0; i < 3; i++) {
            int button = buttons[i];
            tap(screen, button);
            assertTrue(selected(screen, button));
            List<int[]> sent = TestApp.sent(0x0104);
            assertEquals(5 + 2 * i, sent.size());
            assertEquals(3, sent.get(3 + 2 * i)[2] + sent.get(4 + 2 * i)[2]);
            assertEquals(modes[i], sent.get(3 + 2 * i)[3]);
            assertEquals(modes[i], sent.get(4 + 2 * i)[3]);
            TestApp.await(() -> selected(ground, button) && selected(upstairs, button));
        }
        assertEquals(5, TestApp.bus().state("zone", 1, 30, 2)[0]);
    }

    @Test
    public void eachZoneShowsItsSensorsClosedOpenOffline() {
        main = TestApp.start();
        TestApp.bus().state("sensor", 1, 30, 256 + 1)[0] = 0;
        TestApp.bus().state("sensor", 1, 30, 2 * 256 + 1)[0] = 1;
        View screen = openSecurity();
        View ground = zone(screen, "Ground floor");
        View upstairs = zone(screen, "Upstairs");
        assertEquals("Front door", text(ground, R.id.security_sensor_name));
        assertEquals("Bedroom window", text(upstairs, R.id.security_sensor_name));
        // the mode replies have every zone's contacts read: [zone, sensor, 1]
        TestApp.await(() -> text(ground, R.id.security_sensor_status).equals(main.getString(R.string.security_contact_closure))
                && text(upstairs, R.id.security_sensor_status).equals(main.getString(R.string.security_contact_disconnects)));
        List<int[]> reads = TestApp.sent(0x15E4);
        assertTrue(reads.stream().anyMatch(f -> f[2] == 1 && f[3] == 1 && f[4] == 1));
        assertTrue(reads.stream().anyMatch(f -> f[2] == 2 && f[3] == 1 && f[4] == 1));

        // the contact goes offline; the next mode reply reads it again
        TestApp.bus().state("sensor", 1, 30, 2 * 256 + 1)[0] = 2;
        tap(screen, DISARM);
        TestApp.await(() -> text(upstairs, R.id.security_sensor_status).equals(main.getString(R.string.security_contact_offline)));
    }

    /**
     * Four zones in two modules (the fixture's and 1/40: Garage, Garden), more than the screen shows:
     * the last zone's replies come before its row is built, and the row shows its mode and contact.
     */
    @Test
    public void rowBuiltAfterTheRepliesShowsTheZonesState() throws Exception {
        File db = TestApp.copyFixture(tmp.newFolder("db"));
        addZone(db, 1, "Garage", "Garage door");
        addZone(db, 2, "Garden", "Garden gate");
        main = TestApp.start(db);
        SecurityZone last = SecurityModule.SecurityZoneList.get(3);
        SecurityZone.DryContact contact = last.DryContactList.get(0);
        TestApp.bus().state("zone", last.SubnetID, last.DeviceID, last.Object1)[0] = 2;
        TestApp.bus().state("sensor", contact.SubnetID, contact.DeviceID, last.Object1 * 256 + contact.Object1)[0] = 1;
        View screen = openSecurity();
        TestApp.await(() -> last.Object2 == 2 && contact.Object2 == 1);
        assertNull(last.mSecurityViewHolder); // no row yet

        RecyclerView list = screen.findViewById(R.id.security_recyclerView);
        list.scrollToPosition(3);
        ShadowLooper.idleMainLooper();
        View row = zone(screen, last.Name);
        assertTrue(selected(row, AWAY) && !selected(row, AT_HOME) && !selected(row, DISARM));
        assertEquals(main.getString(R.string.security_contact_disconnects), text(row, R.id.security_sensor_status));
    }

    /** Zone `loop` of module 1/40 with one contact, as a DB file in db. */
    private static void addZone(File db, int loop, String name, String contact) throws Exception {
        Files.writeString(new File(db, "Equipment_SecurityModule_1_40_0" + loop).toPath(), "{\"Name\": \"" + name
                + "\", \"SubnetID\": 1, \"DeviceID\": 40, \"LoopID\": " + loop + ", \"obj1\": 6, \"obj2\": 0, \"obj3\": 0, \"obj4\": 0,"
                + " \"SensorList\": [{\"Name\": \"" + contact + "\", \"SubnetID\": 1, \"DeviceID\": 40, \"LoopID\": 1,"
                + " \"obj1\": 0, \"obj2\": 0, \"obj3\": 0, \"obj4\": 0, \"Status\": 0}]}");
    }

    /** Six zones: rows scrolled out and in again show and control the zone at their place. */
    @Test
    public void scrolledRowsShowAndControlTheirOwnZone() throws Exception {
        File db = TestApp.copyFixture(tmp.newFolder("db"));
        for (int z = 1; z <= 4; z++) addZone(db, z, "Zone " + z, "Contact " + z);
        main = TestApp.start(db);
        RecyclerView list = openSecurity().findViewById(R.id.security_recyclerView);
        View row = null;
        for (int dy : new int[]{2000, -2000, 2000}) {
            list.scrollBy(0, dy);
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < list.getChildCount(); i++) {
                row = list.getChildAt(i);
                SecurityZone zone = SecurityModule.SecurityZoneList.get(list.getChildAdapterPosition(row));
                assertEquals(zone.Name, text(row, R.id.securityName));
                assertEquals(zone.DryContactList.get(0).Name, text(row, R.id.security_sensor_name));
            }
        }
        SecurityZone last = SecurityModule.SecurityZoneList.get(list.getChildAdapterPosition(row));
        tap(row, AWAY);
        assertModesSent(1, new int[]{last.SubnetID, last.DeviceID, last.Object1, 2});
    }

    /** The history page of the only module: its list and the loading dialog. */
    private ListView openHistory(View screen) {
        tap(screen, R.id.securityHistoryIcon);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return security.findViewById(R.id.securityHistoryListView);
    }

    private static boolean loaded() {
        return !ShadowDialog.getLatestDialog().isShowing();
    }

    private static String row(ListView list, int i, int id) {
        return text(list.getAdapter().getView(i, null, list), id);
    }

    @Test
    public void historyOfTheModuleIsReadAndFiltered() {
        View screen = open();
        View ground = zone(screen, "Ground floor");
        tap(ground, AWAY);
        tap(ground, DISARM);
        TestApp.sent(0x0104);
        TestApp.bus().logEvent(1, 30, 2, 8); // Upstairs: away alarm

        ListView list = openHistory(screen);
        assertFalse(ground.isShown());
        TestApp.await(() -> loaded() && list.getAdapter().getCount() == 3);
        // read newest first: record 3, then 2, then 1
        assertEquals("Upstairs", row(list, 0, R.id.securityHistory_zoneNameText));
        assertEquals(main.getString(R.string.security_awayAlarm), row(list, 0, R.id.securityHistory_alarmContentText));
        assertEquals(main.getString(R.string.security_disarming), row(list, 1, R.id.securityHistory_alarmContentText));
        assertEquals("Ground floor", row(list, 2, R.id.securityHistory_zoneNameText));

        tap(screen, R.id.securityHistoryNormalLayout);
        assertTrue(selected(screen, R.id.securityHistoryNormalText));
        assertEquals(2, list.getAdapter().getCount());
        tap(screen, R.id.securityHistoryAlarmLayout);
        assertEquals(1, list.getAdapter().getCount());

        // the area drop-down lists "all" and the module's zones; pick Ground floor, then all kinds
        tap(screen, R.id.security_areaPullDownLayout);
        ListView areas = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_listView_room);
        assertEquals(3, areas.getCount());
        int pick = "Ground floor".equals(areas.getItemAtPosition(1)) ? 1 : 2;
        areas.performItemClick(areas.getAdapter().getView(pick, null, areas), pick, pick);
        assertEquals("Ground floor", text(screen, R.id.security_areaSelectText));
        assertEquals(0, list.getAdapter().getCount());
        tap(screen, R.id.securityHistoryAllLayout);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ground floor", row(list, 0, R.id.securityHistory_zoneNameText));

        // back shows the zones again
        tap(screen, R.id.securityHistory_backLayout);
        assertTrue(ground.isShown());
    }

    /** A rotation with a module's history open rebuilds one security page, with its zones. */
    @Test
    public void rotationWithTheHistoryOpen() {
        openHistory(open());
        security = controller.recreate().get();
        assertEquals(1, security.getSupportFragmentManager().getFragments().size());
        zone(security.findViewById(R.id.security_content), "Ground floor");
    }

    @Test
    public void otherArmButtonIsDisabledUntilDisarm() {
        View screen = open();
        View ground = zone(screen, "Ground floor");
        View upstairs = zone(screen, "Upstairs");
        tap(screen, AWAY);
        assertFalse(enabled(screen, AT_HOME));
        TestApp.await(() -> !enabled(ground, AT_HOME) && !enabled(upstairs, AT_HOME));

        // disarming one zone frees that zone only; the top button waits for a disarm of all
        tap(ground, DISARM);
        assertTrue(enabled(ground, AT_HOME) && enabled(ground, AWAY));
        assertFalse(enabled(upstairs, AT_HOME) || enabled(screen, AT_HOME));
        tap(screen, DISARM);
        assertTrue(enabled(screen, AT_HOME) && enabled(screen, AWAY));
        TestApp.await(() -> enabled(upstairs, AT_HOME));

        tap(screen, AT_HOME);
        assertFalse(enabled(screen, AWAY));
        TestApp.await(() -> !enabled(ground, AWAY) && !enabled(upstairs, AWAY));
    }

    @Test
    public void historyReplyParsing() {
        View screen = open();
        // no records: nothing is asked for, and the dialog closes on an empty list
        ListView list = openHistory(screen);
        TestApp.await(SecurityTest::loaded);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, TestApp.sent(0x013A).size());
        tap(screen, R.id.securityHistory_backLayout);

        // 102 records (count 0x0066): capped at 101 replies, the newest ones; the first asks for
        // the full count, each reply asks for the next record down, 101 to 2
        for (int i = 1; i <= 102; i++) {
            TestApp.bus().logEvent(1, 30, 1 + i % 2, i % 2 == 0 ? 3 : 19);
        }
        ListView full = openHistory(screen);
        TestApp.await(() -> TestApp.bus().requests(0x013A).size() >= 101);
        TestApp.await(() -> loaded() && full.getAdapter().getCount() == 101);
        List<int[]> asked = TestApp.sent(0x013A);
        assertEquals(101, asked.size());
        assertArrayEquals(new int[]{0, 102}, new int[]{asked.get(0)[10], asked.get(0)[11]});
        assertArrayEquals(new int[]{0, 101}, new int[]{asked.get(1)[10], asked.get(1)[11]});
        assertArrayEquals(new int[]{0, 2}, new int[]{asked.get(100)[10], asked.get(100)[11]});
        // even records are code 3, an arming (normal) event, odd ones 19, an alarm; 102 is zone 1
        assertEquals("Ground floor", row(full, 0, R.id.securityHistory_zoneNameText));
        assertEquals(main.getString(R.string.security_armNight), row(full, 0, R.id.securityHistory_alarmContentText));
        assertTrue(row(full, 0, R.id.securityHistory_alarmTimeText).matches("\\d+-\\d+-\\d+ \\d+:\\d+:\\d+"));
        assertEquals(main.getString(R.string.security_currentAlarm), row(full, 1, R.id.securityHistory_alarmContentText));
        tap(screen, R.id.securityHistoryAlarmLayout);
        assertEquals(50, full.getAdapter().getCount());
    }
}
