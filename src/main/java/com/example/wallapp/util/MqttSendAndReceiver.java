package com.example.wallapp.util;

import android.os.Handler;
import android.util.Log;

import com.example.wallapp.MyMqttService;
import com.example.wallapp.global.Global;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * The app's one static MQTT client, with MyMqttService's broker, user and topic. Its client id is
 * TestActivity's ("456"): under MyMqttService's id the broker would drop one of the two.
 */
public class MqttSendAndReceiver {
    private static final String TAG = MqttSendAndReceiver.class.getSimpleName();
    private static final String CLIENTID = "456";
    private static MqttAndroidClient mqttAndroidClient;
    private static MqttConnectOptions mMqttConnectOptions;

    // Builds a new client (replacing the previous one), connects, and subscribes on success.
    public static void Start() {
        mqttAndroidClient = new MqttAndroidClient(Global.CurrentActivity.getApplicationContext(), MyMqttService.HOST, CLIENTID);
        mqttAndroidClient.setCallback(mqttCallback);
        mMqttConnectOptions = new MqttConnectOptions();
        mMqttConnectOptions.setCleanSession(true);
        mMqttConnectOptions.setConnectionTimeout(10);
        mMqttConnectOptions.setKeepAliveInterval(20);
        mMqttConnectOptions.setUserName(MyMqttService.USERNAME);
        mMqttConnectOptions.setPassword(MyMqttService.PASSWORD.toCharArray());
        mMqttConnectOptions.setWill(MyMqttService.PUBLISH_TOPIC, ("{\"terminal_uid\":\"" + CLIENTID + "\"}").getBytes(), 2, false);
        doClientConnection();
    }

    // QoS 2, not retained, on the topic the client subscribes to.
    public static void Publish(String message) {
        try {
            mqttAndroidClient.publish(MyMqttService.PUBLISH_TOPIC, message.getBytes(), 2, false);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    private static void doClientConnection() {
        if (!mqttAndroidClient.isConnected()) {
            try {
                mqttAndroidClient.connect(mMqttConnectOptions, null, iMqttActionListener);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    private static IMqttActionListener iMqttActionListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken token) {
            Log.i(TAG, "连接成功 ");
            try {
                mqttAndroidClient.subscribe(MyMqttService.PUBLISH_TOPIC, 2);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(IMqttToken token, Throwable exception) {
            Log.i(TAG, "连接失败 ", exception);
            // 3秒后重连
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doClientConnection();
                }
            }, 3000);
        }
    };

    private static MqttCallback mqttCallback = new MqttCallback() {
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
            Log.i(TAG, "连接断开 ");
            doClientConnection();
        }
    };
}
