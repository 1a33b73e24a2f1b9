/*
 * Test screen with two buttons. One runs AScene.jsonRoundTrip; the other publishes a fixed text
 * through MqttSendAndReceiver, which onCreate starts after registering this activity globally. The
 * class also holds its own Paho MQTT client setup: init builds a client with clean session,
 * timeouts, credentials and a last-will message, then doClientConnection connects. A connect is
 * attempted only when the client is offline and a network is up, with retries after 3 seconds
 * without a network and after a failure or a lost connection. A successful connect subscribes to
 * PUBLISH_TOPIC at QoS 2.
 */
package com.example.wallapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.wallapp.a.AScene;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.MqttSendAndReceiver;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class TestActivity extends FragmentActivity{
    private Button sceneButton,publishButton;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        sceneButton = findViewById(R.id.btn);
        publishButton = findViewById(R.id.btn1);
        textView = findViewById(R.id.content);
        sceneButton.setOnClickListener(OnClick);
        publishButton.setOnClickListener(OnClick);

        Global.CurrentActivity = TestActivity.this;
        MqttSendAndReceiver.Start();
    }

    /**
     * One listener serves both buttons and tells them apart by comparing the clicked view.
     */
    private View.OnClickListener OnClick = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            if(view.equals(sceneButton)){
                AScene.jsonRoundTrip();
            }else if(view.equals(publishButton)){
                MqttSendAndReceiver.Publish("呵呵，123456789");
            }
        }
    };

    /**
     * Uses MyMqttService's class name, so these logs share that service's tag.
     */
    public final String TAG = MyMqttService.class.getSimpleName();

    /**
     * Static, so the static publish method and every instance share one client; it stays null
     * until init runs.
     */
    private static MqttAndroidClient mqttAndroidClient;

    private MqttConnectOptions mMqttConnectOptions;

    public   String HOST = MyMqttService.HOST;//服务器地址（协议+地址+端口号）
    public  String USERNAME = "admin";//用户名
    public  String PASSWORD = "password";//密码
    public static String PUBLISH_TOPIC = "测试";//发布主题
    public static String RESPONSE_TOPIC = "测试";//响应主题
    /**
     * The client id is also placed in the last-will payload built in init.
     */
    public String CLIENTID = "456";//客户端ID，一般以客户端唯一标识符表示

    private IMqttActionListener iMqttActionListener = new IMqttActionListener() {//连接服务器回调
        @Override
        public void onSuccess(IMqttToken token) {
            Log.i(TAG, "连接成功 ");
            try {
                // Subscribes to the same topic that publish and the will use, so this client also
                // receives what it publishes there.
                mqttAndroidClient.subscribe(PUBLISH_TOPIC,2);//连接成功之后订阅主题
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(IMqttToken token, Throwable exception) {
            exception.printStackTrace();
            Log.i(TAG, "连接失败 ");
            // Retries straight away on each failure, with no delay beyond the 3-second wait that
            // applies when no network is present.
            doClientConnection();//连接失败，重连
        }
    };

    private MqttCallback mqttCallback = new MqttCallback() {//接收服务器回调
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
            // A lost connection starts the same connect path as a failed connect.
            doClientConnection();//连接断开重连
        }
    };
    /**
     * 发布
     * @param message 消息
     */
    public static void publish(String message) {
        // QoS 2 asks the broker for exactly-once delivery; retained false means the broker does
        // not keep the message for later subscribers.
        Integer qos       = 2;//消息质量
        Boolean retained  = false;//是否保存在服务器
        try {
            mqttAndroidClient.publish(PUBLISH_TOPIC, message.getBytes(), qos.intValue(), retained.booleanValue());
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }
    public void response(String message) {
        Integer qos       = 2;//消息质量
        Boolean retained  = false;//是否保存在服务器
        try {
            mqttAndroidClient.publish(RESPONSE_TOPIC, message.getBytes(), qos.intValue(), retained.booleanValue());
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }
    private void init() {
        // Each call builds a new client and replaces the shared static one.
        mqttAndroidClient = new MqttAndroidClient(this, HOST, CLIENTID);

        mqttAndroidClient.setCallback(mqttCallback); //设置监听订阅消息的回调

        mMqttConnectOptions = new MqttConnectOptions();

        boolean doConnect = true;
        mMqttConnectOptions.setCleanSession(true); //设置是否清除缓存
        mMqttConnectOptions.setConnectionTimeout(10); //设置超时时间，单位：秒
        mMqttConnectOptions.setKeepAliveInterval(20); //设置心跳包发送间隔，单位：秒
        mMqttConnectOptions.setUserName(USERNAME); //设置用户名
        mMqttConnectOptions.setPassword(PASSWORD.toCharArray()); //设置密码
        // Example: with CLIENTID "456" the payload is {"terminal_uid":"456"}.
        String message = "{\"terminal_uid\":\"" + CLIENTID + "\"}";//遗嘱消息
        String topic      = PUBLISH_TOPIC;//发布主题
        Integer qos       = 2;//消息质量
        Boolean retained  = false;//是否保存在服务器
        // True whenever either string is non-empty; with the values set here it always holds.
        if ((!message.equals("")) || (!topic.equals(""))) {//最后的遗嘱
            // 最后的遗嘱
            // MQTT本身就是为信号不稳定的网络设计的，所以难免一些客户端会无故的和Broker断开连接。与此同时，我们希望在客户端重新连接时，能够获取到断开连接时的消息
            try {
                mMqttConnectOptions.setWill(topic, message.getBytes(), qos.intValue(), retained.booleanValue());
            } catch (Exception e) {
                Log.i(TAG, "Exception Occured", e);
                // onFailure itself calls doClientConnection, so a connect can still be tried even
                // though doConnect becomes false.
                iMqttActionListener.onFailure(null, e);
                doConnect = false;
            }
        }

        if (doConnect) {
            doClientConnection();
        }

    }



    /**连接MQTT服务器*/
    private void doClientConnection() {
        // isConnectIsNormal is checked second, so a connected client never schedules the 3-second
        // retry.
        if (!mqttAndroidClient.isConnected() && isConnectIsNormal()) {
            try {
                mqttAndroidClient.connect(mMqttConnectOptions, null, iMqttActionListener);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

    }

    /** 判断网络是否连接*/
    private boolean isConnectIsNormal() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            String name = info.getTypeName();
            Log.i(TAG, "当前网络名称：" + name);
            return true;
        } else {
            Log.i(TAG, "没有可用网络");
            /*没有可用网络的时候，延迟3秒再尝试重连*/
            new Handler().postDelayed(new Runnable() {
                @Override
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
            // 客户端未初始化时无需断开
            if (mqttAndroidClient != null) {
                mqttAndroidClient.disconnect();
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
