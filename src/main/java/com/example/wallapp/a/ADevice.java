/*
 * Holds one object entry: sid, name, value and data type.
 */
package com.example.wallapp.a;

public class ADevice {

    public String sid;
    public String name;
    public String value;
    public String data_type;
}
