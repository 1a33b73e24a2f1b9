/*
 * Holds one security zone's addresses, Object values and dry contacts; the security module's reply
 * handlers match zones by SubnetID, DeviceID and Object1, store the mode in Object2 and fill each
 * DryContact's Status, Object2 and ByPass.
 */
package com.example.wallapp.bean;

import com.example.wallapp.fragment.security.SecurityFragment;

import java.util.ArrayList;

public class SecurityZone {

    public String Name;
    public int SubnetID;
    public int DeviceID;
    public int Object1;
    public int Object2;
    public int Object3;
    public int Object4;
    public int Object5;

    public SecurityFragment.SecurityAdapter.ViewHolder mSecurityViewHolder = null;

    public static class DryContact {
        public String Name;
        public int SubnetID;
        public int DeviceID;
        public int Object1;
        public int Object2;
        public int Object3;
        public int Object4;
        public int Object5;
        public int Status;
        public int ByPass;

    }
    public ArrayList<DryContact> DryContactList = new  ArrayList<DryContact>();

}
