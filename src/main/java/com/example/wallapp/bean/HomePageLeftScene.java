/*
 * Common subclass tagged as DeviceTypes.特殊场景, holding a Name string.
 */
package com.example.wallapp.bean;

public class HomePageLeftScene extends Common {
    public String Name;

    public HomePageLeftScene() {
        Types = DeviceTypes.特殊场景;
    }
}
