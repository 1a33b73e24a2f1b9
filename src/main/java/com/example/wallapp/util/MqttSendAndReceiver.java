package com.example.wallapp.util;

public class MqttSendAndReceiver {
    public static void Start() {
    }

    public static void Publish(String message) {
    }
}
