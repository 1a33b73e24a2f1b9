package com.example.wallapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.wallapp.bean.AC;
import com.example.wallapp.bean.Common;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.FreshAir;
import com.example.wallapp.bean.Heat;
import com.example.wallapp.bean.Room;
import com.example.wallapp.bean.Storey;
import com.example.wallapp.fragment.DeviceACFragment;
import com.example.wallapp.fragment.DeviceElectricFragment;
import com.example.wallapp.fragment.DeviceFreshAirFragment;
import com.example.wallapp.fragment.DeviceHeatFragment;
import com.example.wallapp.fragment.DeviceWaterEnergyFragment;
import com.example.wallapp.global.Global;
import com.example.wallapp.widget.SeekArc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * The living room's AC, floor heating, fresh air, appliance and water tabs, as the room
 * page creates them, against the bus stand-in (fixture: an HVAC module AC 1/18 and a panel AC 1/19,
 * a heating module 1/20 and panel 1/21, fresh air 1/28, a fan module 1/26, a universal switch 1/27,
 * a thermostatic mixer 1/29).
 */
@RunWith(RobolectricTestRunner.class)
public class ClimatePagesTest {
    private MainActivity main;

    @After
    public void stop() {
        TestApp.stop();
    }

    /** Swipes to the control page, picks the living room and taps the tab with this label. */
    private View open(int label, Class<? extends Fragment> page) {
        if (main == null) {
            main = TestApp.start();
        }
        TestApp.openRoom(main, "Living room", main.getString(label));
        return find(main.getSupportFragmentManager(), page).getView();
    }

    private static Fragment find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            Fragment found = type.isInstance(f) ? f : f.getHost() == null ? null : find(f.getChildFragmentManager(), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The label showing this device name. */
    private static View label(View root, String name) {
        if (root instanceof TextView && name.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = label(((ViewGroup) root).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The slot showing the device with this name: the parent of its name label. */
    private static View slot(View root, String name) {
        return (View) label(root, name).getParent();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int image(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the option with this id in the pop-up that is showing. */
    private static void pick(int option) {
        assertTrue(popup().isShowing());
        popup().getContentView().findViewById(option).performClick();
        assertFalse(popup().isShowing());
    }

    /** The last frame sent with this opcode: destination subnet, device, then the payload. */
    private static int[] last(int opcode) {
        List<int[]> frames = TestApp.sent(opcode);
        assertFalse("nothing sent with " + Integer.toHexString(opcode), frames.isEmpty());
        return frames.get(frames.size() - 1);
    }

    private static boolean sent(int opcode, int... frame) {
        for (int[] f : TestApp.sent(opcode)) {
            if (Arrays.equals(f, frame)) return true;
        }
        return false;
    }

    /** A tap on the arc's centre line at this canvas angle (clockwise from 3 o'clock). */
    private static void tapArc(SeekArc arc, double degrees) {
        double r = (arc.getWidth() - arc.getPaddingLeft() - arc.getPaddingRight()) * 0.42;
        double a = Math.toRadians(degrees);
        TestApp.tap(arc, (float) (arc.getWidth() / 2.0 + r * Math.cos(a)), (float) (arc.getHeight() / 2.0 + r * Math.sin(a)));
    }

    private static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** Both AC kinds switch, step the set-point, take a mode and a fan speed; the replies show. */
    @Test
    public void airConditioners() {
        View page = open(R.string.ac, DeviceACFragment.class);
        // opening reads the HVAC module and the panel (status, power, mode, fan, room temperature)
        assertTrue(sent(0x1938, 1, 18, 1));
        assertTrue(sent(0x19AE, 1, 19, 0));
        assertTrue(sent(0xE3DA, 1, 19, 3, 1) && sent(0xE3DA, 1, 19, 6, 1) && sent(0xE3DA, 1, 19, 5, 1));
        assertTrue(sent(0xE3E7, 1, 19, 1));
        View hvac = slot(page, "Living room AC");
        TestApp.await(() -> text(hvac, R.id.tv_ac_indoortemp_1).endsWith(" 25℃"));

        TestApp.bus().roomTemperature = 27;
        hvac.findViewById(R.id.img_ac_power_1).performClick();
        // [object, 0, set-point x5, 0, power, mode, fan, set-point, 0], the stand-in's cool set-point 24
        assertArrayEquals(new int[]{1, 18, 1, 0, 24, 24, 24, 24, 24, 0, 1, 0, 0, 24, 0}, last(0x193A));
        TestApp.await(() -> text(hvac, R.id.tv_ac_indoortemp_1).endsWith(" 27℃"));
        assertTrue(hvac.findViewById(R.id.img_ac_power_1).isSelected());
        assertEquals("24℃", text(hvac, R.id.tv_ac_temp_1));

        hvac.findViewById(R.id.img_ac_add_1).performClick();
        assertEquals(25, last(0x193A)[4]);
        hvac.findViewById(R.id.img_ac_mode_1).performClick();
        pick(R.id.layout_heat);
        assertEquals(1, last(0x193A)[11]);
        hvac.findViewById(R.id.img_ac_speed_1).performClick();
        pick(R.id.layout_low_wind);
        assertArrayEquals(new int[]{1, 18, 1, 0, 25, 25, 25, 25, 25, 0, 1, 1, 3, 25, 0}, last(0x193A));
        TestApp.await(() -> image(hvac, R.id.img_ac_speed_1) == R.drawable.hdl_ac_low_speed_sel);
        assertEquals(R.drawable.hdl_ac_heating_sel, image(hvac, R.id.img_ac_mode_1));
        assertEquals(25 - 16, ((SeekArc) hvac.findViewById(R.id.ac_seekArc_1)).getProgress());

        // the panel: [code, value, object]; its power reply makes the page read it again
        View panel = slot(page, "AC panel");
        panel.findViewById(R.id.img_ac_power_1).performClick();
        assertArrayEquals(new int[]{1, 19, 3, 1, 1}, last(0xE3D8));
        panel.findViewById(R.id.img_ac_lower_1).performClick();
        assertArrayEquals(new int[]{1, 19, 4, 23, 1}, last(0xE3D8)); // cool set-point 24 - 1
        TestApp.await(() -> text(panel, R.id.tv_ac_temp_1).equals("23℃"));

        // header OFF switches both off
        page.findViewById(R.id.ac_off).performClick();
        assertEquals(0, last(0x193A)[10]);
        assertArrayEquals(new int[]{1, 19, 3, 0, 1}, last(0xE3D8));
        TestApp.await(() -> !hvac.findViewById(R.id.img_ac_power_1).isSelected() && !panel.findViewById(R.id.img_ac_power_1).isSelected());
    }

    /** A panel serving several AC zones answers a read about zone 2: the zone 1 unit keeps its state and reads nothing. */
    @Test
    public void panelReadReplyGoesOnlyToTheZoneItNames() {
        main = TestApp.start();
        AC panel = (AC) Storey.mStoreyList.get(0).RoomList.stream().flatMap(r -> r.GetCommonByTypes(DeviceTypes.空调).stream())
                .filter(c -> ((AC) c).ACType == 1).findFirst().get();
        AC.PanelACReadACK(1, 19, new byte[]{3, 1, 2}); // [code, value, object]: zone 2 is on
        AC.PanelACReadACK(1, 19, new byte[]{6, 1, 2}); // and heats
        assertEquals(AC.POWER_OFF, panel.Power);
        assertEquals(AC.MODE_COOL, panel.Mode);
        assertFalse(TestApp.sent(0xE3DA).stream().anyMatch(f -> f[2] == 7)); // no heating set-point read
        AC.PanelACReadACK(1, 19, new byte[]{3, 1, 1});
        assertEquals(AC.POWER_ON, panel.Power);
    }

    /** The heating module and panel switch, take a set-point from the arc and a mode. */
    @Test
    public void floorHeating() {
        View page = open(R.string.floor_heating, DeviceHeatFragment.class);
        assertTrue(sent(0x1C5E, 1, 20, 1));
        assertTrue(sent(0x1944, 1, 21, 1));
        View module = slot(page, "Floor heating");
        TestApp.await(() -> text(module, R.id.tv_heat_indoortemp_1).equals("25℃"));

        module.findViewById(R.id.img_heat_power_1).performClick();
        // [loop, mode and power, temperature mode, mode, normal, day, night, away, flush flag, time]
        assertArrayEquals(new int[]{1, 20, 1, 1, 0, 1, 20, 20, 20, 20, 0, 0}, last(0x1C5C));
        TestApp.await(() -> module.findViewById(R.id.img_heat_power_1).isSelected());
        assertEquals("20℃", text(module, R.id.tv_heat_temp_1));

        // a tap at the top of the arc is its middle: progress 12 of 24, 28 ℃, sent on release
        SeekArc arc = module.findViewById(R.id.heat_seekArc_1);
        tapArc(arc, 270);
        assertArrayEquals(new int[]{1, 20, 1, 1, 0, 1, 28, 20, 20, 20, 0, 0}, last(0x1C5C));
        assertEquals("28℃", text(module, R.id.tv_heat_temp_1));

        module.findViewById(R.id.img_heat_mode_1).performClick();
        pick(R.id.layout_night);
        assertEquals(3, last(0x1C5C)[5]);
        // the module answers with the night set-point, which the page then shows
        TestApp.await(() -> text(module, R.id.tv_heat_temp_1).equals("20℃"));
        assertEquals(R.drawable.hdl_heat_night_sel, image(module, R.id.img_heat_mode_1));

        // the panel: [temperature mode, mode and power, mode, set-point x4, loop]
        View panel = slot(page, "Floor heating panel");
        TestApp.await(() -> text(panel, R.id.tv_heat_indoortemp_1).equals("25℃"));
        panel.findViewById(R.id.img_heat_power_1).performClick();
        assertArrayEquals(new int[]{1, 21, 0, 1, 1, 20, 20, 20, 20, 1}, last(0x1946));
        panel.findViewById(R.id.img_heat_add_1).performClick();
        assertArrayEquals(new int[]{1, 21, 0, 1, 1, 21, 21, 21, 21, 1}, last(0x1946));
        TestApp.await(() -> text(panel, R.id.tv_heat_temp_1).equals("21℃") && panel.findViewById(R.id.img_heat_power_1).isSelected());
    }

    /** All on sets only the power bit of each heating unit's mode-and-power byte; the mode bits stay. */
    @Test
    public void allOnSetsOnlyThePowerBitOfTheHeating() {
        main = TestApp.start();
        TestApp.bus().state("heat", 1, 20, 1)[1] = 0x20; // the module: off, mode bits 0010
        TestApp.bus().state("heat", 1, 21, 1)[1] = 0x40; // the panel
        View page = open(R.string.floor_heating, DeviceHeatFragment.class);
        List<Common> units = Room.CurrentRoom.GetCommonByTypes(DeviceTypes.地热);
        TestApp.await(() -> ((Heat) units.get(0)).ModeAndPower == 0x20 && ((Heat) units.get(1)).ModeAndPower == 0x40);
        page.findViewById(R.id.ac_on).performClick();
        assertEquals(0x21, last(0x1C5C)[3]);
        assertEquals(0x41, last(0x1946)[3]);
    }

    /** The fresh-air unit switches, takes a mode and a fan speed. */
    @Test
    public void freshAir() {
        View page = open(R.string.fresh_air, DeviceFreshAirFragment.class);
        assertTrue(sent(0x144C, 1, 28, 1));
        View unit = slot(page, "Fresh air");
        assertFalse(unit.findViewById(R.id.freshAir_speedImg_1).isEnabled());
        assertEquals(R.drawable.hdl_fresh_air_intelligence, image(unit, R.id.freshAir_modeImg_1)); // mode 0, the popup's icon

        unit.findViewById(R.id.freshAir_powerImg_1).performClick();
        assertArrayEquals(new int[]{1, 28, 1, 1, 0, 0}, last(0x144A)); // [channel, power, fan, mode]
        unit.findViewById(R.id.freshAir_modeImg_1).performClick();
        pick(R.id.freshAIr_cycleLayout);
        assertArrayEquals(new int[]{1, 28, 1, 1, 0, 2}, last(0x144A));
        assertEquals(R.drawable.hdl_fresh_air_cycle, image(unit, R.id.freshAir_modeImg_1));
        unit.findViewById(R.id.freshAir_speedImg_1).performClick();
        pick(R.id.layout_high_wind);
        assertArrayEquals(new int[]{1, 28, 1, 1, 3, 2}, last(0x144A));
        TestApp.await(() -> image(unit, R.id.freshAir_speedImg_1) == R.drawable.hdl_ac_high_speed);
        assertTrue(unit.findViewById(R.id.freshAir_powerImg_1).isSelected());
        assertTrue(unit.findViewById(R.id.freshAir_modeImg_1).isEnabled());

        page.findViewById(R.id.primaryAir_off).performClick();
        assertArrayEquals(new int[]{1, 28, 1, 0, 3, 2}, last(0x144A));
        TestApp.await(() -> !unit.findViewById(R.id.freshAir_speedImg_1).isEnabled());
    }

    /** The fan module and the universal switch toggle; the gear dialog; all off. */
    @Test
    public void appliances() {
        View page = open(R.string.electric, DeviceElectricFragment.class);
        assertTrue(sent(0x0033, 1, 26));
        assertTrue(sent(0xE018, 1, 27, 1));
        View fan = slot(page, "Ceiling fan");
        View socket = slot(page, "TV socket");

        fan.performClick(); // off, so on at the last gear (2 in its file)
        assertArrayEquals(new int[]{1, 26, 1, 2, 0, 0}, last(0x0031));
        socket.performClick();
        assertArrayEquals(new int[]{1, 27, 1, 255}, last(0xE01C));
        TestApp.await(() -> label(page, "Ceiling fan").isSelected() && label(page, "TV socket").isSelected());
        // each switch-on keeps its gear in the device's file, the universal switch's too
        File socketFile = new File(TestApp.DATA, "DB/Equipment_UniversalDevice_1_27_01");
        TestApp.await(() -> read(socketFile).contains("\"LastGear\":1"));

        // the fan's "more" button opens the gear dialog, 0..3 gears; a new gear is sent and kept
        ((ViewGroup) fan).getChildAt(1).performClick();
        SeekBar gear = ShadowDialog.getLatestDialog().findViewById(R.id.seekbar_dialog_lamp_brightness);
        assertEquals(3, gear.getMax());
        assertEquals(2, gear.getProgress());
        gear.setProgress(3);
        assertArrayEquals(new int[]{1, 26, 1, 3, 0, 0}, last(0x0031));
        File file = new File(TestApp.DATA, "DB/Equipment_FanModule_1_26_01");
        TestApp.await(() -> read(file).contains("\"LastGear\":3"));

        page.findViewById(R.id.lamp_off).performClick();
        assertArrayEquals(new int[]{1, 26, 1, 0, 0, 0}, last(0x0031));
        assertArrayEquals(new int[]{1, 27, 1, 0}, last(0xE01C));
        TestApp.await(() -> !label(page, "Ceiling fan").isSelected() && !label(page, "TV socket").isSelected());
    }

    /** The idle mixer takes a water temperature and a flow gear; the running one shows its water. */
    @Test
    public void thermostaticMixer() {
        main = TestApp.start();
        int[] mixer = TestApp.bus().state("mixer", 1, 29, 1);
        mixer[0] = 3; // gear
        mixer[1] = mixer[3] = Float.floatToIntBits(30f); // set and current water temperature
        View page = open(R.string.water_energy, DeviceWaterEnergyFragment.class);
        assertTrue(sent(0x6040, 1, 29, 1));
        SeekBar temperature = page.findViewById(R.id.waterEnergy_tmpSeekbar_1);
        SeekBar flow = page.findViewById(R.id.waterEnergy_flowsSeekbar_1);
        TestApp.await(() -> temperature.getProgress() == 5 && flow.getProgress() == 2);
        assertEquals(main.getString(R.string.sleep), text(page, R.id.waterEnergy_currentStateText_1));

        // a tap at the right end of the bar: 48 ℃, sent with the gear on release as [ch, 1, gear, float]
        TestApp.tap(temperature, temperature.getWidth() - 1, temperature.getHeight() / 2f);
        int[] f = last(0x6042);
        assertArrayEquals(new int[]{1, 29, 1, 1, 3}, Arrays.copyOf(f, 5));
        assertEquals(48f, ByteBuffer.wrap(new byte[]{(byte) f[5], (byte) f[6], (byte) f[7], (byte) f[8]}).getFloat(), 0);
        // a tap at the left end of the flow bar: gear 5
        TestApp.tap(flow, 1, flow.getHeight() / 2f);
        assertEquals(5, last(0x6042)[4]);

        // the running mixer (power 1) shows its water and locks both bars
        mixer[2] = 1;
        View running = open(R.string.water_energy, DeviceWaterEnergyFragment.class);
        TestApp.await(() -> text(running, R.id.waterEnergy_currentStateText_1).equals("48℃"));
        assertFalse(running.findViewById(R.id.waterEnergy_tmpSeekbar_1).isEnabled());
        assertFalse(running.findViewById(R.id.waterEnergy_flowsSeekbar_1).isEnabled());
        int before = TestApp.sent(0x6042).size();
        TestApp.tap(running.findViewById(R.id.waterEnergy_tmpSeekbar_1), 1, 5);
        assertEquals(before, TestApp.sent(0x6042).size());
    }

    /**
     * The set-points stay within 16-30 ℃ (AC) and 16-40 ℃ (floor heating): + at the top and - at the
     * bottom send the same value again; the arc's ends, and a tap just past either end, are 16 and 40.
     */
    @Test
    public void setPointsStayInTheirRange() {
        main = TestApp.start();
        int[] hvac = TestApp.bus().state("hvac", 1, 18, 1);
        hvac[3] = 30; // cool set-point
        hvac[8] = 1; // on
        int[] panel = TestApp.bus().state("panel", 1, 19, 1);
        panel[4] = 16; // cool set-point
        panel[3] = 1;
        int[] module = TestApp.bus().state("heat", 1, 20, 1);
        module[1] = 1; // on, normal mode at 40
        module[3] = 40;
        int[] heatPanel = TestApp.bus().state("heat", 1, 21, 1);
        heatPanel[1] = 1;
        heatPanel[3] = 16;

        View ac = open(R.string.ac, DeviceACFragment.class);
        View top = slot(ac, "Living room AC");
        View bottom = slot(ac, "AC panel");
        TestApp.await(() -> text(top, R.id.tv_ac_temp_1).equals("30℃") && text(bottom, R.id.tv_ac_temp_1).equals("16℃"));
        top.findViewById(R.id.img_ac_add_1).performClick();
        assertEquals(30, last(0x193A)[4]);
        bottom.findViewById(R.id.img_ac_lower_1).performClick();
        assertArrayEquals(new int[]{1, 19, 4, 16, 1}, last(0xE3D8));

        View heat = open(R.string.floor_heating, DeviceHeatFragment.class);
        View warm = slot(heat, "Floor heating");
        View cold = slot(heat, "Floor heating panel");
        TestApp.await(() -> text(warm, R.id.tv_heat_temp_1).equals("40℃") && text(cold, R.id.tv_heat_temp_1).equals("16℃"));
        warm.findViewById(R.id.img_heat_add_1).performClick();
        assertEquals(40, last(0x1C5C)[6]);
        cold.findViewById(R.id.img_heat_lower_1).performClick();
        assertEquals(16, last(0x1946)[5]);

        // the arc runs clockwise from bottom left (135°) to bottom right (45°)
        SeekArc arc = warm.findViewById(R.id.heat_seekArc_1);
        tapArc(arc, 130); // just before the start, with the thumb at 40
        assertEquals(16, last(0x1C5C)[6]);
        tapArc(arc, 50); // just past the end
        assertEquals(40, last(0x1C5C)[6]);
    }

    /**
     * Settings that send nothing: the temperature, mode and fan of a unit that is off (AC, floor
     * heating, fresh air: no frame, no pop-up), and the panel AC's set-point in ventilate mode.
     */
    @Test
    public void settingsThatSendNothing() {
        main = TestApp.start();
        int[] panelState = TestApp.bus().state("panel", 1, 19, 1);
        panelState[3] = 1; // the panel AC is on, in ventilate mode
        panelState[6] = 2;
        View ac = open(R.string.ac, DeviceACFragment.class);
        PopupWindow roomList = popup();
        View hvac = slot(ac, "Living room AC");
        View panel = slot(ac, "AC panel");
        TestApp.await(() -> text(hvac, R.id.tv_ac_indoortemp_1).endsWith(" 25℃")
                && image(panel, R.id.img_ac_mode_1) == R.drawable.hdl_ac_ventilation_sel);
        for (int id : new int[]{R.id.img_ac_add_1, R.id.img_ac_lower_1, R.id.img_ac_mode_1, R.id.img_ac_speed_1}) {
            hvac.findViewById(id).performClick();
        }
        panel.findViewById(R.id.img_ac_add_1).performClick();
        assertTrue(TestApp.sent(0x193A).isEmpty());
        assertTrue(TestApp.sent(0xE3D8).isEmpty());
        assertEquals(roomList, popup());

        View heat = open(R.string.floor_heating, DeviceHeatFragment.class);
        roomList = popup();
        View module = slot(heat, "Floor heating");
        for (int id : new int[]{R.id.img_heat_add_1, R.id.img_heat_lower_1, R.id.img_heat_mode_1}) {
            module.findViewById(id).performClick();
        }
        assertTrue(TestApp.sent(0x1C5C).isEmpty());
        assertEquals(roomList, popup());

        View fresh = open(R.string.fresh_air, DeviceFreshAirFragment.class);
        roomList = popup();
        fresh.findViewById(R.id.freshAir_modeImg_1).performClick();
        fresh.findViewById(R.id.freshAir_speedImg_1).performClick();
        assertEquals(roomList, popup());
        assertTrue(TestApp.sent(0x144A).isEmpty());
    }

    /** A room left for one without these units lets its mixer and fresh-air pages go: no reply reaches them. */
    @Test
    public void pagesOfARoomLeftGetNoPushes() {
        main = TestApp.start();
        TestApp.openRoom(main, "Living room", main.getString(R.string.water_energy));
        TestApp.openRoom(main, "Bedroom", main.getString(R.string.light));
        assertNull(Global.mDeviceWaterEnergyPush);
        assertNull(Global.mDeviceFreshAirPush);
    }

    /** A fresh-air reply carries its readings as 4-byte floats; the unit reads back what was sent. */
    @Test
    public void freshAirReadingsAreReadFromTheReplyFloats() {
        main = TestApp.start();
        TestApp.bus().roomTemperature = 23.5f;
        TestApp.bus().outdoorTemperature = -4.25f;
        TestApp.bus().humidity = 61.5f;
        TestApp.bus().pm25 = 12;
        TestApp.bus().tvoc = 0.75f;
        TestApp.bus().co2 = 800;
        open(R.string.fresh_air, DeviceFreshAirFragment.class);
        FreshAir unit = (FreshAir) Room.CurrentRoom.GetCommonByTypes(DeviceTypes.新风).get(0);
        TestApp.await(() -> unit.mCO2 == 800f);
        assertEquals(23.5f, unit.mIndoorTemperature, 0);
        assertEquals(-4.25f, unit.mOutdoorTemperature, 0);
        assertEquals(61.5f, unit.mIndoorHumidity, 0);
        assertEquals(12f, unit.mPM2_5, 0);
        assertEquals(0.75f, unit.mTVOC, 0);
    }

    /** The landscape pages put two units in a row: the AC panel and the heating panel in slot 2. */
    @Test
    @Config(qualifiers = "land")
    public void landscapeRowsHoldTwoUnits() {
        View page = open(R.string.ac, DeviceACFragment.class);
        ViewGroup rows = page.findViewById(R.id.ac_device_content);
        assertEquals(1, rows.getChildCount());
        View panel = rows.getChildAt(0).findViewById(R.id.hdl_ac_layout_2);
        assertEquals(panel, slot(page, "AC panel"));
        panel.findViewById(R.id.img_ac_power_2).performClick();
        assertArrayEquals(new int[]{1, 19, 3, 1, 1}, last(0xE3D8));
        TestApp.await(() -> panel.findViewById(R.id.img_ac_power_2).isSelected());

        View heat = open(R.string.floor_heating, DeviceHeatFragment.class);
        View heatPanel = slot(heat, "Floor heating panel");
        assertEquals(R.id.hdl_heat_layout_2, heatPanel.getId());
        heatPanel.findViewById(R.id.img_heat_power_2).performClick();
        assertArrayEquals(new int[]{1, 21, 0, 1, 1, 20, 20, 20, 20, 1}, last(0x1946));
    }
}
