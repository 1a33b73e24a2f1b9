/*
 * Plain record of a contact: Name, Number and an IsBlack flag.
 */
package com.example.wallapp.bean;

public class Contacts {
    public String Name;
    public String Number;
    public boolean IsBlack;
}
