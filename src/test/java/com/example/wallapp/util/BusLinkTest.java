package com.example.wallapp.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.example.wallapp.SplashActivity;
import com.example.wallapp.bean.CRC;
import com.example.wallapp.bean.ControlData;
import com.example.wallapp.bean.Lamp;
import com.example.wallapp.bean.Room;
import com.example.wallapp.bean.SendDatas;
import com.example.wallapp.bean.Storey;
import com.example.wallapp.global.Global;
import com.tortavex.interfaces.DeviceLightPush;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import busstub.BusStandIn;

@RunWith(RobolectricTestRunner.class)
public class BusLinkTest {
    private BusStandIn bus;

    @Before
    public void startPanel() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        DhcpInfo d = new DhcpInfo();
        d.ipAddress = 0x0100007F;
        d.netmask = 0x000000FF;
        shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(d);
        Storey.mStoreyList.clear();
        SendDatas.sendDataArrayList.clear();
        SendDatas.GetSendDataList().clear();
        Global.mDeviceLightPush = null;
        Global.mFavoriteLightPush = null;
        bus = new BusStandIn().start();
        Robolectric.buildActivity(SplashActivity.class).create();
    }

    @After
    public void stop() throws Exception {
        LReceiveAndSend.Stop();
        bus.stop();
    }

    @Test
    public void lampCommandGoesOutAsFrameAndTheReplySetsTheLamp() throws Exception {
        Lamp lamp = lampInNewRoom();
        Lamp sameOutputElsewhere = lampInNewRoom();

        lamp.SendLightControlData(60);

        // Both lamps address 201/77 channel 3, so waiting on the second one shows the reply
        // updated a lamp other than the one that sent the command.
        await(() -> sameOutputElsewhere.ControlDataList.get(0).Object2 == 60);
        // 127.0.0.1, HDLMIRACLE, AAAA, len 15, from FA/FB type 01A8, 0031 to C9/4D, [3,60,0,0], CRC.
        byte[] expected = new BigInteger("7f00000148444c4d495241434c45aaaa0ffafb01a80031c94d033c0000488d", 16).toByteArray();
        assertArrayEquals(expected, framesOf(0x0031).get(0));
    }

    @Test
    public void configurationFileSentToPort6001LandsInDbFolder() throws Exception {
        Socket socket = null;
        // The listener on 6001 comes up after the activity is created, so refused connections are
        // retried every 50 ms for up to 5 s.
        for (long end = System.currentTimeMillis() + 5000; socket == null; Thread.sleep(50)) {
            try {
                socket = new Socket("127.0.0.1", 6001);
            } catch (java.net.ConnectException e) {
                assertTrue("port 6001 not open", System.currentTimeMillis() < end);
            }
        }
        // Closing the stream ends the upload; the first line names the file and the rest becomes
        // its contents.
        try (OutputStream out = socket.getOutputStream()) {
            out.write("UploadRoom_9\n{\"Name\":\"Hall\"}".getBytes("UTF-8"));
        }
        String path = Global.MY_FILE_PATH + "DB/UploadRoom_9";
        await(() -> "{\"Name\":\"Hall\"}".equals(FileUtils.ReadTxtFile(path)));
    }

    @Test
    public void framesWithBadCrcOrMarkerAreDropped() throws Exception {
        Lamp lamp = lampInNewRoom();
        AtomicInteger updates = new AtomicInteger();
        Global.mDeviceLightPush = new DeviceLightPush() {
            @Override
            public void UpdateUI() {
                updates.incrementAndGet();
            }
        };
        byte[] badCrc = replyFrame(11);
        // Flipping the low bit of the last byte breaks only the checksum, and setting byte 14 to
        // 0x55 breaks only the first 0xAA marker.
        badCrc[badCrc.length - 1] ^= 1;
        byte[] badMarker = replyFrame(22);
        badMarker[14] = 0x55;

        try (DatagramSocket s = new DatagramSocket()) {
            s.setBroadcast(true);
            for (byte[] f : new byte[][]{badCrc, badMarker, replyFrame(33)}) {
                s.send(new DatagramPacket(f, f.length, InetAddress.getByName("127.255.255.255"), 6000));
            }
        }

        // The three frames are sent in order, so once level 33 lands, a count of exactly one
        // update shows neither bad frame reached the UI push.
        await(() -> lamp.ControlDataList.get(0).Object2 == 33);
        assertEquals(1, updates.get());
    }

    @Test
    public void replyFinishesItsRequestSoItIsNotSentAgain() throws Exception {
        Lamp lamp = lampInNewRoom();
        lamp.LightType = Lamp.CONTROL_TYPE_RGB;

        lamp.SendLightControlData(50); // 0xE45C, kept for resending until 0xE45D comes back

        // 0xE45D is the bus's answer to 0xE45C, so one recorded 0xE45D means the reply has been
        // broadcast back to the app.
        await(() -> framesOf(0xE45D).size() == 1);
        Thread.sleep(1200);
        assertEquals(1, framesOf(0xE45C).size());
        assertTrue(SendDatas.GetSendDataList().isEmpty());
    }

    @Test
    public void unansweredRequestIsSentThreeTimesThenDropped() throws Exception {
        SendDatas.AddSendData(0x0002, 201, 77, new byte[]{1, 2}, 1000); // scene: no device answers

        // The bus has no case for 0x0002, so no reply ever comes, and the request leaves the send
        // list only after its third transmission.
        await(() -> SendDatas.GetSendDataList().isEmpty() && framesOf(0x0002).size() == 3);
        // Another 700 ms with still three frames shows the dropped request is not sent a fourth
        // time.
        Thread.sleep(700);
        assertEquals(3, framesOf(0x0002).size());
    }

    private List<byte[]> framesOf(int opcode) {
        List<byte[]> frames = bus.frames();
        // The opcode sits big-endian at bytes 21 and 22, after the 16-byte header and five packet
        // bytes. frames() hands back a copy, so removeIf leaves the bus's own record intact.
        frames.removeIf(f -> ((f[21] & 0xFF) << 8 | (f[22] & 0xFF)) != opcode);
        return frames;
    }

    /** A 0x0032 reply from 201/77 channel 3 with the given level, as a bus device sends it. */
    private static byte[] replyFrame(int level) {
        // 16 header bytes plus the 14-byte packet; the four leading address bytes stay zero.
        byte[] f = new byte[16 + 14];
        System.arraycopy("HDLMIRACLE".getBytes(), 0, f, 4, 10);
        // Length 14 is 11 plus the three payload bytes [channel 3, 0xF8, level], from 201/77 to
        // FA/FB with opcode 0x0032. The two trailing zeros are left for CRC.ConCRC over the first
        // 12 bytes.
        byte[] packet = {14, (byte) 201, 77, 0, 0, 0x00, 0x32, (byte) 0xFA, (byte) 0xFB, 3, (byte) 0xF8, (byte) level, 0, 0};
        CRC.ConCRC(packet, 12);
        System.arraycopy(packet, 0, f, 16, packet.length);
        f[14] = f[15] = (byte) 0xAA;
        return f;
    }

    private static Lamp lampInNewRoom() {
        ControlData cd = new ControlData();
        cd.SubnetID = 201;
        cd.DeviceID = 77;
        cd.Object1 = 3;
        Lamp lamp = new Lamp();
        lamp.ControlDataList.add(cd);
        Room room = new Room();
        room.deviceArrayList.add(lamp);
        Storey storey = new Storey();
        storey.RoomList.add(room);
        // The static Storey.mStoreyList is the only link between this lamp and the app, which
        // finds the lamp there when a reply for 201/77 channel 3 arrives.
        Storey.mStoreyList.add(storey);
        return lamp;
    }

    /**
     * Polls every 20 ms and fails with "timed out" once 5 s pass without the condition holding.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
