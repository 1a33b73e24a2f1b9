/*
 * Static wrappers over Android SharedPreferences, addressed by a preferences file name and an
 * entry key. Every call opens the file through Global.CurrentActivity in private mode, so that
 * field must hold a live activity before any method runs. Writers put one typed value and persist
 * it. Readers fall back to a default when the key is absent. DelItem and Clear remove one entry or
 * all entries of the named file.
 */
package com.example.wallapp.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.example.wallapp.global.Global;

import java.util.Map;

public class SPDataSet {

    /**
     * commit persists synchronously on the calling thread, so the value is stored when this
     * returns.
     */
    static public void SaveSPData(String spname, String szKey, boolean value)
    {
        SharedPreferences.Editor  sharedata = Global.CurrentActivity.
                getSharedPreferences(spname, Activity.MODE_PRIVATE).edit();
        sharedata.putBoolean(szKey, value);
        sharedata.commit();
        sharedata.apply();
    }
    static public void SaveSPData(String spname,String szKey, String value)
    {
        SharedPreferences.Editor  sharedata = Global.CurrentActivity.
                getSharedPreferences(spname, Activity.MODE_PRIVATE).edit();
        sharedata.putString(szKey, value);
        sharedata.commit();
        sharedata.apply();
    }

    static public void SaveSPData(String spname,String szKey, int value)
    {
        SharedPreferences.Editor  sharedata = Global.CurrentActivity.
                getSharedPreferences(spname, Activity.MODE_PRIVATE).edit();
        sharedata.putInt(szKey, value);
        sharedata.commit();
        sharedata.apply();
    }

    static public void SaveSPData(String spname,String szKey, long value)
    {
        SharedPreferences.Editor  sharedata = Global.CurrentActivity.
                getSharedPreferences(spname, Activity.MODE_PRIVATE).edit();
        sharedata.putLong(szKey, value);
        sharedata.commit();
        sharedata.apply();
    }

    static public String ReadSPData_String(String spname,String szKey)
    {
        SharedPreferences sharedata = Global.CurrentActivity.
                getSharedPreferences(spname, Activity.MODE_PRIVATE);
        // A missing key reads as an empty string, so a stored empty string and an absent key look
        // the same.
        return sharedata.getString(szKey,"");
    }

    static public String ReadSPData_String(String spname,String szKey,String szDef)
    {
        SharedPreferences sharedata = Global.CurrentActivity.
                getSharedPreferences(spname, Activity.MODE_PRIVATE);
        return sharedata.getString(szKey,szDef);
    }

    static public boolean ReadSPData_boolean(String spname,String szKey)
    {
        SharedPreferences sharedata = Global.CurrentActivity.
                getSharedPreferences(spname, Activity.MODE_PRIVATE);
        // An absent key reads as false, the same as a stored false.
        return sharedata.getBoolean(szKey,false);
    }

    static public int ReadSPData_Int(String spname,String szKey)
    {
        SharedPreferences sharedata = Global.CurrentActivity.
                getSharedPreferences(spname, Activity.MODE_PRIVATE);
        // An absent key reads as 0. Use the overload with iDef when 0 is a meaningful stored
        // value.
        return sharedata.getInt(szKey,0);
    }

    static public int ReadSPData_Int(String spname,String szKey,int iDef)
    {
        SharedPreferences sharedata = Global.CurrentActivity.
                getSharedPreferences(spname, Activity.MODE_PRIVATE);
        return sharedata.getInt(szKey,iDef);
    }
    static public long ReadSPData_Long(String spname,String szKey)
    {
        SharedPreferences sharedata = Global.CurrentActivity.
                getSharedPreferences(spname, Activity.MODE_PRIVATE);
        // A missing key reads as 0, and no overload takes another default.
        return sharedata.getLong(szKey,0);
    }


    /**
     * Returns every entry of the file as a map from key to value, each value keeping the type it
     * was stored with.
     */
    static public Map<String,?> ReadAll(String spname) { //读取所有数据

        SharedPreferences sharedata = Global.CurrentActivity.
                getSharedPreferences(spname, Activity.MODE_PRIVATE);
        return sharedata.getAll();
    }

    static public void DelItem(String spname,String szKey)
    {
        SharedPreferences.Editor  sharedata = Global.CurrentActivity.
                getSharedPreferences(spname, Activity.MODE_PRIVATE).edit();
        // Removing a key that isn't present leaves the file as it was.
        sharedata.remove(szKey);
        sharedata.commit();
    }
    static public void Clear(String spname)
    {
        SharedPreferences.Editor  sharedata = Global.CurrentActivity.
                getSharedPreferences(spname, Activity.MODE_PRIVATE).edit();
        // Empties only the named file; other preference files keep their entries.
        sharedata.clear();//删除所有数据
        sharedata.commit();
    }

}
