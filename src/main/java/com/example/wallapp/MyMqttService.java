/*
 * Keeps one MQTT client connected to a broker and sends text on fixed topics. Each onStartCommand
 * calls init, which builds a new client into the static mqttAndroidClient, sets connect options
 * and a last-will message, then connects through doClientConnection. Connection failure and
 * connection loss both call doClientConnection again, and when no network is active it retries
 * every 3 seconds. A successful connect subscribes to the publish topic; incoming messages are
 * only logged. The static publish uses the client from the latest init, so the service must have
 * been started first.
 */
package com.example.wallapp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MyMqttService extends Service {
    public final String TAG = MyMqttService.class.getSimpleName();
    private MqttConnectOptions mMqttConnectOptions;

    /**
     * The broker address comes from the system property mqtt.host when set, and the default
     * otherwise.
     */
    public static String HOST = System.getProperty("mqtt.host", "tcp://172.16.2.6:61613");//服务器地址（协议+地址+端口号）
    public static String USERNAME = "admin";//用户名
    public static String PASSWORD = "password";//密码
    public String CLIENTID ="Tortavex";//客户端ID
    public static String PUBLISH_TOPIC ="测试";//发布主题
    public static String RESPONSE_TOPIC ="测试";//响应主题（服务器向客户端发送数据的主题）

    private static MqttAndroidClient mqttAndroidClient;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        init();
        return super.onStartCommand(intent, flags, startId);
    }

    public static void publish(String msg){
        // QoS 2 asks the broker for exactly-once delivery, and retained false means the broker
        // keeps no copy for later subscribers.
        Integer qos = 2;
        Boolean retained = false;
        try {
            mqttAndroidClient.publish(PUBLISH_TOPIC, msg.getBytes(),qos.intValue(), retained.booleanValue());
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    public void response(String msg){
        Integer qos = 2;
        Boolean retained = false;
        try {
            mqttAndroidClient.publish(RESPONSE_TOPIC, msg.getBytes(),qos.intValue(), retained.booleanValue());
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    private void init() {
        // Each start replaces the static client, so publish and response go through the newest
        // one.
        mqttAndroidClient = new MqttAndroidClient(this, HOST, CLIENTID);
        mqttAndroidClient.setCallback(mqttCallback);
        mMqttConnectOptions = new MqttConnectOptions();
        // A clean session drops subscriptions on each connect, which is why onSuccess subscribes
        // again every time.
        mMqttConnectOptions.setCleanSession(true);
        // Connect timeout of 10 s and a keep-alive ping every 20 s.
        mMqttConnectOptions.setConnectionTimeout(10);
        mMqttConnectOptions.setKeepAliveInterval(20);
        mMqttConnectOptions.setUserName(USERNAME);
        mMqttConnectOptions.setPassword(PASSWORD.toCharArray());

        String topic = PUBLISH_TOPIC;
        // Will payload, e.g. {"terminal_uid":"Tortavex"} with the current CLIENTID.
        String message =  "{\"terminal_uid\":\"" + CLIENTID + "\"}";
        Integer qos = 2;
        Boolean retained = false;

        boolean doConnect=true;

        // The will message always contains braces, so it is never empty and the will is always
        // attempted.
        if ((!message.equals("")) || (!topic.equals(""))) {
            //最后的遗嘱
            try {
                mMqttConnectOptions.setWill(topic, message.getBytes(), qos.intValue(), retained.booleanValue());
            } catch (Exception e) {
                Log.i(TAG, "Exception Occured", e);
                doConnect = false;
                // A failure setting the will goes through the same failure handler, which calls
                // doClientConnection, so a connect is still tried without the will.
                iMqttActionListener.onFailure(null, e);
            }
        }

        if (doConnect) {
            doClientConnection();
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    // MQTT是否连接成功
    private IMqttActionListener iMqttActionListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken token) {
            Log.i(TAG, "连接成功 ");
            try {
                // 订阅发布主题
                mqttAndroidClient.subscribe(PUBLISH_TOPIC,2);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(IMqttToken token, Throwable exception) {
            exception.printStackTrace();
            // 连接失败，重连
            Log.i(TAG, "连接失败 ");
            doClientConnection();
        }
    };

    // MQTT监听并且接受消息
    private MqttCallback mqttCallback = new MqttCallback() {

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            Log.i(TAG, "收到消息： " + new String(message.getPayload()));
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            Log.i(TAG, "deliveryComplete");
        }

        @Override
        public void connectionLost(Throwable cause) {
            // 失去连接，重连
            Log.i(TAG, "连接断开 ");
            doClientConnection();
        }
    };

    // 连接MQTT服务器
    private void doClientConnection() {
        // Skips when already connected; when no network is active, isConnectIsNormal has already
        // scheduled the next attempt.
        if (!mqttAndroidClient.isConnected() && isConnectIsNormal()) {
            try {
                mqttAndroidClient.connect(mMqttConnectOptions, null, iMqttActionListener);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    // 判断网络是否连接
    private boolean isConnectIsNormal() {
        // Each false result also posts another doClientConnection 3 s later, so with no network
        // the service keeps checking every 3 s.
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            String name = info.getTypeName();
            Log.i(TAG, "当前网络名称：" + name);
            return true;
        } else {
            Log.i(TAG, "没有可用网络");
            // 3秒后重试连接
            Handler handler = new Handler();
            handler.postDelayed(new Runnable(){
                public void run() {

                    doClientConnection();

                }

            }, 3000);
            return false;
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Disconnects the client before the service goes away.
            mqttAndroidClient.disconnect();
        } catch (MqttException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


}
