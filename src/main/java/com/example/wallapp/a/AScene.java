/*
 * Scene message that adds a scene sid, status and name to the common header. SendSceneControlData
 * builds a JSON write packet by string concatenation and publishes it through MqttSendAndReceiver.
 * A sample list-response string is run through MyJson deserialization and serialization by
 * jsonRoundTrip.
 */
package com.example.wallapp.a;

import android.util.Log;

import com.example.wallapp.util.MqttSendAndReceiver;
import com.example.wallapp.util.MyJson;

import java.util.Calendar;

public class AScene extends ACommon {

    public String sid;
    public String status;
    public String scene_name;

    public void SendSceneControlData() {
        // The timestamp is the current epoch time in milliseconds, quoted as a string; a null sid
        // becomes the text null.
        String timeStamp = "\"time_stamp\":\"" + Calendar.getInstance().getTimeInMillis() + "\"";
        String sidPair = "\"sid\":\"" + sid + "\"";
        // Builds {"time_stamp":...,"type":"scene","command":"write","objects":[{sid, name on_off,
        // data_type string, value on}]}, with no from_oid or to_oid.
        String packet = "{" + timeStamp +
                ",\"type\":\"scene\"" +
                ",\"command\":\"write\"" +
                ",\"objects\":[{" +
                sidPair +
                ",\"name\":\"on_off\"" +
                ",\"data_type\":\"string\"" +
                ",\"value\":\"on\"" +
                "}]}";
        MqttSendAndReceiver.Publish(packet);
    }

    /**
     * Sets fixed ids, the current time, type scene and command get_list_response on a new scene,
     * then returns an empty string.
     */
    public static String getListCommands() {
        AScene scene = new AScene();

        scene.from_oid = "123456";
        scene.to_oid = "12345678";
        scene.time_stamp = "" + Calendar.getInstance().getTimeInMillis();
        scene.type = "scene";

        scene.command = "get_list_response";
        return "";
    }

    public static void jsonRoundTrip() {
        try {
            String jsonPacket = sampleListResponse();
            AScene scene = MyJson.Deserialization(jsonPacket, AScene.class);
            MyJson.Serialization(scene);
            Log.e("ddddd", "");
        } catch (Exception ex) {
            String s = ex.getMessage();
        }
    }

    /**
     * Sample get_list_response whose number array holds scenes, each with its own objects array of
     * device entries.
     */
    public static String sampleListResponse() {
        return "{" +
                "\"from_oid\":\"123456\"" + "," +
                "\"to_oid\":\"321456\"" + "," +
                "\"time_stamp\":\"1234567\"" + "," +
                "\"type\":\"scene\"" + "," +
                "\"command\":\"get_list_response\"" + "," +
                "\"number\":[{" +
                "\"sid\":\"0001001910120900002567010A0100010001\"" + "," +
                "\"status\":\"single_off\"" + "," +
                "\"scene_name\":\"dinner\"" + "," +
                "\"objects\":[{" +
                "\"sid\":\"000100191012090000256701020100010001\"" + "," +
                "\"name\":\"on_off\"" + "," +
                "\"data_type\":\"string\"" + "," +
                "\"value\":\"on\"" +
                "}]" +
                "}]" +
                "}";
    }


}
