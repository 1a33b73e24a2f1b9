package com.example.wallapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.example.wallapp.a.AScene;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The MQTT clients against the mosquitto that .ci/run starts (address from -Dmqtt.host in the pom). */
@RunWith(RobolectricTestRunner.class)
public class MqttTest {
    private MqttClient peer;
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        // The host's part: bindService to paho's MqttService reaches a real service instance.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                Robolectric.buildService(MqttService.class).create().get().onBind(new Intent()));
        peer = new MqttClient(MyMqttService.HOST, MqttClient.generateClientId(), new MemoryPersistence());
        peer.connect();
        peer.subscribe("测试", 2, (topic, m) -> received.add(new String(m.getPayload())));
    }

    @After
    public void tearDown() throws Exception {
        peer.disconnect();
    }

    /** Runs the main looper until the condition holds, at most 5 s. */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
        }
        return false;
    }

    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> msg.equals(l.msg));
    }

    /** Waits for a message the peer receives that starts with prefix. */
    private String peerReceives(String prefix) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            String m = received.poll(50, TimeUnit.MILLISECONDS);
            if (m != null && m.startsWith(prefix)) return m;
        }
        return null;
    }

    private ActivityController<TestActivity> openTestActivity() throws InterruptedException {
        ActivityController<TestActivity> screen = Robolectric.buildActivity(TestActivity.class).setup();
        assertTrue(await(() -> logged("MqttSendAndReceiver", "连接成功 ")));
        return screen;
    }

    @Test
    public void splashStartsServiceThatReceivesPeerMessages() throws Exception {
        // The host's Wi-Fi reports DHCP info (loopback, 127.0.0.1/8), which SplashActivity reads before it starts the service.
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F;
        dhcp.netmask = 0x000000FF;
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        Robolectric.buildActivity(SplashActivity.class).create();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyMqttService.class.getName(), started.getComponent().getClassName());
        ServiceController<MyMqttService> service = Robolectric.buildService(MyMqttService.class, started).create().startCommand(0, 1);
        assertTrue(await(() -> logged("MyMqttService", "连接成功 ")));
        // Publish until the service's subscription is in place and the message is logged.
        assertTrue(await(() -> {
            try {
                peer.publish("测试", "from peer".getBytes(), 2, false);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return logged("MyMqttService", "收到消息： from peer");
        }));
        service.destroy();
    }

    @Test
    public void testActivityButtonsRunJsonRoundTripAndPublish() throws Exception {
        TestActivity a = openTestActivity().get();
        a.findViewById(R.id.btn).performClick();
        // The sample get_list_response parses and serialises without a MyJson error.
        assertTrue(logged("ddddd", ""));
        assertTrue(ShadowLog.getLogsForTag("MyJson").isEmpty());
        a.findViewById(R.id.btn1).performClick();
        assertEquals("呵呵，123456789", peerReceives("呵呵"));
    }

    @Test
    public void sceneControlPublishesWriteCommand() throws Exception {
        // The screen opened and left again: MqttSendAndReceiver's client stays connected.
        openTestActivity().pause().stop().destroy();
        // Only what follows counts (an earlier test's client with the same id was dropped as this one connected).
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        received.clear();
        AScene scene = new AScene();
        scene.sid = "0001001910120900002567010A0100010001";
        long before = System.currentTimeMillis();
        scene.SendSceneControlData();
        String m = peerReceives("{");
        assertNotNull(m);
        assertFalse(m, m.contains("terminal_uid"));
        JsonObject o = JsonParser.parseString(m).getAsJsonObject();
        assertTrue(Long.parseLong(o.get("time_stamp").getAsString()) >= before);
        assertEquals("scene", o.get("type").getAsString());
        assertEquals("write", o.get("command").getAsString());
        assertEquals(1, o.getAsJsonArray("objects").size());
        JsonObject obj = o.getAsJsonArray("objects").get(0).getAsJsonObject();
        assertEquals(scene.sid, obj.get("sid").getAsString());
        assertEquals("on_off", obj.get("name").getAsString());
        assertEquals("string", obj.get("data_type").getAsString());
        assertEquals("on", obj.get("value").getAsString());
        // The client stays connected: the broker sends no will of a client thrown off.
        assertNull(peerReceives("{\"terminal_uid\""));
    }
}
