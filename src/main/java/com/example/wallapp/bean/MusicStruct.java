/*
 * Node of the music-library tree that MusicListACK builds: the root holds types, types hold lists
 * and lists hold songs, each keyed by a three-digit Number string and linked back to its parent.
 * IsExistNext drives the crawl by reporting whether an entry is not flagged as the last at its
 * level, and Serial and UnSerial store and load a tree by Java serialization in a file named after
 * the current subnet and device.
 */
package com.example.wallapp.bean;

import com.example.wallapp.global.Global;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class MusicStruct implements Serializable {


	private static final long serialVersionUID = 1L;
	
	public String Name;
	public String Number;
	public String Type;
	/**
	 * True when the device flagged this entry as the last one at its level.
	 */
	public boolean IsFinished;
	
	public MusicStruct Parent;
	public ArrayList<MusicStruct> ChildStructList;
	
	public MusicStruct()
	{
		ChildStructList = new ArrayList<MusicStruct>();
		Name = "";
		Number = "";
		Type = "";
		IsFinished = false;
	}
	
	public MusicStruct(String name,String number,String type,boolean isfinished)
	{
		ChildStructList = new ArrayList<MusicStruct>();
		Name = name;
		Number = number;
		Type = type;
		IsFinished = isfinished;
	}
	
	public void Add(MusicStruct musicStruct)
	{
		// Add is what sets the back-link, so nodes placed straight into ChildStructList have no
		// Parent.
		musicStruct.Parent = this;
		ChildStructList.add(musicStruct);
	}
	
	public String GetListInfo()
	{
		return Name;
	}
	
	public boolean IsExistNext(String number)
	{
		for (int i = 0; i < ChildStructList.size(); i++) {
			MusicStruct theStruct = ChildStructList.get(i);
			if (theStruct.Number.equals(number)) {
				// An unknown number also gives false.
				return !(theStruct.IsFinished);
			}
		}
		
		return false;
	}
	
	public void Serial()
	{		
		// The file name comes from CurrentMusicStruct, not from this node, so it must describe the
		// device this tree belongs to.
		String devidstr = CurrentMusicStruct.SubnetID+"_"+CurrentMusicStruct.DeviceID;
		ObjectOutputStream sos = null;  
        try {  
            // 序列化对象  
            sos = new ObjectOutputStream(new FileOutputStream(Global.MY_FILE_PATH+"MusicList"+devidstr));  
            sos.writeObject(this); 
        } catch (Exception e) {  
        }finally {  
            if (sos != null) {  
                try {  
                	sos.close();  
                } catch (IOException e) {  
                }  
            }  
        } 
	}
	
	public MusicStruct UnSerial(String devidstr)
	{
		MusicStruct musicTemp = new MusicStruct();
		
		ObjectInputStream ois = null;  
        try {  
            // 反序列化对象  
            ois = new ObjectInputStream(new FileInputStream(Global.MY_FILE_PATH+"MusicList"+devidstr));  
            // Any failure returns an empty new node, and this instance is neither read nor
            // changed.
            musicTemp = (MusicStruct) ois.readObject();
        } catch (Exception e) {  
        }finally {  
            if (ois != null) {  
                try {  
                	ois.close();  
                } catch (IOException e) {  
                }  
            }  
        }  
        
        return musicTemp;
	}
	
}
