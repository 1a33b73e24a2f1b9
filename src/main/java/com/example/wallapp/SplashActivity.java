/*
 * Startup screen. onCreate registers itself as the current activity, builds the shared Net helper
 * and broadcast address, starts the local send and receive loop, a file socket on port 6001 and
 * the MQTT service, and only logs any setup exception. Each onResume checks the storage read
 * permission: if it is granted, MainActivity opens; otherwise the user is asked. After the answer
 * the splash finishes either way, opening MainActivity only on a grant.
 */
package com.example.wallapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.example.wallapp.global.Global;
import com.example.wallapp.util.FileSocket;
import com.example.wallapp.util.LReceiveAndSend;
import com.example.wallapp.util.Net;

public class SplashActivity extends Activity {
    private final String TAG = SplashActivity.class.getSimpleName();
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
    private static final String[] permission = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure at any step stops the steps after it, and the activity carries on with only a
        // log entry.
        try {
            setContentView(R.layout.activity_splash);
            Global.CurrentActivity = SplashActivity.this;
            Net.CurrentNet = new Net(SplashActivity.this);
            Global.BroadcastIP = Net.CurrentNet.GetBroadcastIP();
            LReceiveAndSend.Start();
            new FileSocket(6001).start();
            startService(new Intent(SplashActivity.this, MyMqttService.class));
        } catch (Exception ex) {
            Log.e(TAG, "network setup failed", ex);
        }
    }

    private void requestPermission() {//请求权限
        for (int i = 0; i < permission.length; i++) {
            if (ContextCompat.checkSelfPermission(SplashActivity.this, permission[i]) != PackageManager.PERMISSION_GRANTED) {//有权限没有通过
                ActivityCompat.requestPermissions(SplashActivity.this, new String[]{permission[i]}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {
                // Comparing references works because both values come from the same array; only
                // the first entry leads to MainActivity.
                if (permission[i] == permission[0]) {//获取到权限则进入主页面
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                }
        }
        // Runs for every request code, so a refusal also closes the splash without opening
        // MainActivity.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
