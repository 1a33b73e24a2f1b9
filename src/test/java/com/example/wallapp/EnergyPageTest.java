package com.example.wallapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.wallapp.bean.Energy;
import com.example.wallapp.fragment.DeviceEnergySourcesElectricityFragment;
import com.example.wallapp.global.Global;
import com.tortavex.interfaces.DeviceEnergyPush;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The living room's energy page (module 1/31 in the fixture). */
@RunWith(RobolectricTestRunner.class)
public class EnergyPageTest {
    private View page;

    @After
    public void stop() {
        TestApp.stop();
        // statics the open page leaves; a fresh process has them empty (the room's left button reads mFragment)
        DeviceEnergySourcesElectricityFragment.mFragment = null;
        Global.mDeviceEnergyPush = null;
    }

    /** Control page, the living room, its 能源管理 tab; channel values the stand-in will report. */
    private void energyTab(int... values) {
        MainActivity main = TestApp.start();
        for (int ch = 1; ch <= values.length; ch++) {
            TestApp.bus().state("energy", 1, 31, ch)[0] = values[ch - 1];
        }
        page = TestApp.openRoom(main, "Living room", "能源管理");
    }

    /** The electricity button: the page as the user opens it. */
    private void open() {
        page.findViewById(R.id.img_electricity).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        page.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks a row of the channel pop-up (layout_total, layout_channel_1..3). */
    private void channel(int row) {
        tap(R.id.electricity_inquire_layout);
        popup().getContentView().findViewById(row).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void openingThePageReadsTheRoomsModuleAndBackClosesIt() {
        energyTab();
        assertEquals(31, Global.CurrentEnergy.DeviceID);
        open();
        assertEquals(View.VISIBLE, page.findViewById(R.id.electricity_lineChart).getVisibility());
        List<int[]> reads = TestApp.sent(0x359F);
        assertEquals(3, reads.size());
        for (int ch = 1; ch <= 3; ch++) {
            assertArrayEquals(new int[]{1, 31, ch}, reads.get(ch - 1));
        }
        // the room's left icon is now a back arrow that closes the page
        tap(R.id.storey_btn);
        assertNull(page.findViewById(R.id.electricity_lineChart));
        assertNull(Global.mDeviceEnergyPush); // the closed page gets no more of the module's replies
    }

    /** The page takes the screen: a second touch where the button was leaves the one page. */
    @Test
    public void thePageCoversTheButton() {
        energyTab();
        View button = page.findViewById(R.id.img_electricity);
        touch(button);
        touch(button);
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.energy_content)).getChildCount());
    }

    /** A finger on the middle of the view, given to the whole window as the screen delivers it. */
    private static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        TestApp.tap(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    @Test
    public void switchesEachChannelAndAllOfThem() {
        energyTab(1, 2, 3);
        open();
        TestApp.await(() -> text(page, R.id.tv_current).equals("6")); // the read replies are in
        // count the page's refreshes, so a test can wait for the app to handle each switch reply
        AtomicInteger replies = new AtomicInteger();
        DeviceEnergyPush pagePush = Global.mDeviceEnergyPush;
        Global.mDeviceEnergyPush = () -> {
            pagePush.UpdateUI();
            replies.incrementAndGet();
        };
        int[] rows = {R.id.layout_channel_1, R.id.layout_channel_2, R.id.layout_channel_3};
        for (int ch = 1; ch <= 3; ch++) {
            channel(rows[ch - 1]);
            tap(R.id.electricity_switch);
            List<int[]> sent = TestApp.sent(0x0031);
            assertArrayEquals(new int[]{1, 31, ch, 100, 0, 0}, sent.get(sent.size() - 1));
            int n = ch;
            TestApp.await(() -> replies.get() == n);
            ShadowLooper.idleMainLooper(); // the refresh the reply posted
            assertTrue(Global.CurrentEnergy.getSwitchState(ch));
            assertEquals("总电开", text(page, R.id.electricity_switch));
        }

        // the total switch: on while any channel is on, so it turns all three off, then on
        channel(R.id.layout_total);
        for (int level : new int[]{0, 100}) {
            int n = replies.get() + 3;
            tap(R.id.electricity_switch);
            List<int[]> sent = TestApp.sent(0x0031);
            for (int ch = 1; ch <= 3; ch++) {
                assertArrayEquals(new int[]{1, 31, ch, level, 0, 0}, sent.get(sent.size() - 4 + ch));
            }
            TestApp.await(() -> replies.get() == n);
            ShadowLooper.idleMainLooper(); // the refresh the reply posted
            assertEquals(level == 100, Global.CurrentEnergy.getSwitchState(0));
            assertEquals(level == 100 ? "总电开" : "总电关", text(page, R.id.electricity_switch));
        }
    }

    @Test
    public void showsTheCurrentValues() {
        energyTab(1000, 200, 30);
        open();
        TestApp.await(() -> text(page, R.id.tv_current).equals("1230"));
        channel(R.id.layout_channel_2);
        assertEquals("200", text(page, R.id.tv_current));
    }

    @Test
    public void changesChannelPeriodAndChartKind() {
        energyTab();
        open();
        assertEquals("总电量查询", text(page, R.id.electricity_inquire_tv));
        assertEquals("2019年度耗电", text(page, R.id.tv_label));
        tap(R.id.layout_day);
        assertEquals("2019年当日耗电", text(page, R.id.tv_label));
        tap(R.id.electricity_toggles);
        assertEquals(View.VISIBLE, page.findViewById(R.id.electricity_pieChart).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.electricity_lineChart).getVisibility());

        // one channel: its name, the line chart only, no toggle
        channel(R.id.layout_channel_1);
        assertFalse(popup().isShowing());
        assertEquals("第一回路", text(page, R.id.electricity_inquire_tv));
        assertEquals(View.VISIBLE, page.findViewById(R.id.electricity_lineChart).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.electricity_pieChart).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.electricity_toggles).getVisibility());
        tap(R.id.layout_months);
        assertEquals("2019年当月耗电", text(page, R.id.tv_label));
    }

    /** 0x35A0 [0xF8, type, channel, 8 bytes, value big-endian]: type 1 sets that channel's value. */
    @Test
    public void readingReplyGoesToItsChannel() {
        Global.CurrentEnergy = new Energy();
        Energy.UpdateElectricValue(new byte[]{(byte) 0xF8, 1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 3});
        assertArrayEquals(new int[]{0, 0x010203, 0}, Global.CurrentEnergy.RealTimeValue);
        // another reading type, or a channel the module does not have, changes nothing
        Energy.UpdateElectricValue(new byte[]{(byte) 0xF8, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 9});
        Energy.UpdateElectricValue(new byte[]{(byte) 0xF8, 1, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 9});
        assertArrayEquals(new int[]{0, 0x010203, 0}, Global.CurrentEnergy.RealTimeValue);
    }

    /** The total switch reads on while any channel is on; replies of other modules are ignored. */
    @Test
    public void allChannelStateFollowsEachChannelsReply() {
        Energy module = new Energy();
        module.SubNetID = 1;
        module.DeviceID = 31;
        module.SwitchState_1 = module.SwitchState_2 = module.SwitchState_3 = 100;
        Global.CurrentEnergy = module;
        Energy.ControlACK(1, 31, new byte[]{2, (byte) 0xF8, 100}); // the reply confirms the level
        Energy.ControlACK(1, 31, new byte[]{1, (byte) 0xF8, 0});
        Energy.ControlACK(1, 31, new byte[]{3, (byte) 0xF8, 0});
        assertFalse(module.getSwitchState(1));
        assertTrue(module.getSwitchState(0));
        Energy.ControlACK(1, 32, new byte[]{2, (byte) 0xF8, 0});
        assertTrue(module.getSwitchState(0));
        Energy.ControlACK(1, 31, new byte[]{2, (byte) 0xF8, 0});
        assertFalse(module.getSwitchState(0));
    }
}
