/*
 * Plain data holder for message header fields: sender and receiver ids, timestamp, type and
 * command.
 */
package com.example.wallapp.a;

public class ACommon {

    public String to_oid;
    public String from_oid;
    // 1476164460307 的时间戳
    public String time_stamp;
    // device_sid表示设备， scene表示场景

    public String type;
    // 表示操作类型，write表示写，get_list表示请求列表，get_list_response表示列表响应

    public String command;
}
