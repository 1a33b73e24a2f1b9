/*
 * Models one light device and turns brightness, colour and colour-temperature requests into
 * command frames queued through SendDatas. Each frame is addressed by the subnet, device and
 * Object fields of the first ControlData entry. Instance methods send for one lamp. Static methods
 * walk every storey and room to copy reply frames back onto matching lamps, or switch or poll all
 * lights in a room. LightType picks the frame layout and which replies a lamp accepts, and the
 * Global push listeners are asked to redraw after changes.
 */
package com.example.wallapp.bean;

import android.graphics.Color;
import android.util.Log;

import com.example.wallapp.R;
import com.example.wallapp.buspro.BUS_Light;
import com.example.wallapp.fragment.DeviceLampFragment;
import com.example.wallapp.global.Global;

import java.util.ArrayList;

public class Lamp extends Common {

	/**
	 * Day and night icon sets are parallel: entry i of img matches entry i of img_night, six
	 * entries each.
	 */
	public static final int[] img = new int[] {
		    R.drawable.hdl_light1,
		    R.drawable.hdl_light2,
		    R.drawable.hdl_light3,
		    R.drawable.hdl_light4,
		    R.drawable.hdl_light5,
		    R.drawable.hdl_light6,
			};
   public static final int[] img_night = new int[] {
			R.drawable.hdl_light1_night,
		    R.drawable.hdl_light2_night,
		    R.drawable.hdl_light3_night,
		    R.drawable.hdl_light4_night,
		    R.drawable.hdl_light5_night,
		    R.drawable.hdl_light6_night,
			};
   
    public BUS_Light mBUS_Light;
    /**
     * transient keeps the view holders out of Java serialization, so a deserialized lamp starts
     * with both of them null.
     */
    public transient DeviceLampFragment.ViewHolder mFavoriteViewHolder;
    public transient DeviceLampFragment.ViewHolder mViewHolder;
    public int ImageIndex = 0;
    private boolean IsFavorite = false;
    
    public int LightType = 0;
    public int LastOpenBrightness = 0;
    public int mColor = Color.WHITE;
    public int ColorTmp = 0;
    /**
     * LightType values are compared by order, not only by equality. Values up to
     * CONTROL_TYPE_SINGLE are the lamps ControlACK updates, values above it are the lamps
     * RGBControlACK checks, and values above CONTROL_TYPE_RGB pick the nine-byte read in
     * SendReadState, so renumbering these changes routing.
     */
    public static final int CONTROL_TYPE_SWITCH = 0;
    public static final int CONTROL_TYPE_SINGLE = 1;
    public static final int CONTROL_TYPE_CCT = 2;
    public static final int CONTROL_TYPE_RGB = 3;
    public static final int CONTROL_TYPE_RGBW = 4;
	public static final int CONTROL_TYPE_SINGLE2 = 5;
    
    public boolean getFavorite() {
		return IsFavorite;
	}
    
	/**
	 * Keeps IsFavorite, the BUS_Light copy and Favorite's lamp list in step. Adding is guarded by
	 * an equals scan, so a lamp already listed is not added twice, and that early return also
	 * skips the UI refresh. With isRefreshOther false only the list changes and no listener is
	 * told.
	 */
	public void setFavorite(boolean isFavorite, boolean isRefreshOther) {
		this.IsFavorite = isFavorite;
		if(mBUS_Light != null){
			mBUS_Light.Favorite = isFavorite;
		}
		if (isFavorite) {
			// Already in the favorite list: nothing else to do
			for (int i = 0; i < Favorite.getInstance().mLampList.size(); i++) {
				if (Favorite.getInstance().mLampList.get(i).equals(this)) {
					return;
				}
			}
			Favorite.getInstance().mLampList.add(this);
		} else {
			Favorite.getInstance().mLampList.remove(this);
		}
		if(!isRefreshOther)return;
		Global.UpdateFavorite(this);
		if (Global.mFavoriteLightPush != null)
			Global.mFavoriteLightPush.UpdateUI();
		if (Global.mDeviceLightPush != null)
			Global.mDeviceLightPush.UpdateUI();
	}


	// 构造函数
	public Lamp() {
		super();
		// Tagging the lamp with DeviceTypes.灯光 is what the GetCommonByTypes lookups in this class
		// filter on.
		this.Types = DeviceTypes.灯光;
	}
    
	public boolean SendLightControlData(int Value) {
		return SendLightControlDataForBus(Value);
	}
   
	/**
	 * Object2 is written before sending, so the stored brightness changes before any reply
	 * arrives, and it stays changed if AddSendData throws. An empty ControlDataList throws at
	 * get(0) and yields false. RGB lamps get a nine-byte frame with brightness plus the current
	 * mColor split into R, G and B; other types get a four-byte frame of Object1 to Object4.
	 */
	private boolean SendLightControlDataForBus(int Value) {

		boolean IsSuccess = true;
		try {
			ControlData controlData = ControlDataList.get(0);
			controlData.Object2 = Value;
			if(LightType == CONTROL_TYPE_RGB){
				SendDatas.AddSendData(Commands.逻辑灯RGB控制.getCommand(),
						controlData.SubnetID, controlData.DeviceID,
						new byte[] { (byte)controlData.Object1, (byte)controlData.Object2,
								(byte)0xfe, (byte)controlData.Object3, (byte)controlData.Object4, 0x03,
								(byte)Global.getColorR(mColor),
								(byte)Global.getColorG(mColor),
								(byte)Global.getColorB(mColor)},
								1000, Global.BroadcastIP, 6000);
			}else{
				SendDatas.AddSendData(
						Commands.调节控制.getCommand(),
						controlData.SubnetID,
						controlData.DeviceID,
						new byte[] { (byte) controlData.Object1,
								(byte) controlData.Object2,
								(byte) controlData.Object3,
								(byte) controlData.Object4 }, 0,
						Global.BroadcastIP, 6000);	
			}
		} catch (Exception e) {
			String tString = e.getMessage();
			IsSuccess = false;
		}
		return IsSuccess;
	}
	
	/**
	 * Stores color in mColor first, so the R, G and B bytes below come from the new colour. Bytes
	 * 3 and 4 are sent as zero rather than as Object3 and Object4.
	 */
	public boolean SendRGBCommand(int brightness, int color){

		boolean IsSuccess = true;
		try {
			ControlData controlData = ControlDataList.get(0);
			controlData.Object2 = brightness;
			mColor = color;
			SendDatas.AddSendData(Commands.逻辑灯RGB控制.getCommand(),
					controlData.SubnetID, controlData.DeviceID,
					new byte[] { (byte)controlData.Object1, (byte)controlData.Object2,
							(byte)0xfe, 0x00, 0x00, 0x03,
							(byte)Global.getColorR(mColor),
							(byte)Global.getColorG(mColor),
							(byte)Global.getColorB(mColor)},
							1000, Global.BroadcastIP, 6000);
		} catch (Exception e) {
			String tString = e.getMessage();
			IsSuccess = false;
		}
		return IsSuccess;
	}
	
	/**
	 * Splits the temperature into high and low bytes: 3000 gives 3000/256 = 11 and 3000%256 = 184.
	 * RGBControlACK rebuilds ColorTmp the same way, 11*256+184 = 3000. Unlike the other senders,
	 * it leaves Object2 and ColorTmp untouched.
	 */
	public boolean SendLightColorTmp(int colorTmp) {

		boolean IsSuccess = true;
		try {
			ControlData controlData = ControlDataList.get(0);
			SendDatas.AddSendData(Commands.逻辑灯RGB控制.getCommand(),
					controlData.SubnetID, controlData.DeviceID,
					new byte[] { (byte)controlData.Object1, (byte)controlData.Object2,
							(byte)0xfe, 0x00, 0x00, 0x02,
							(byte)(colorTmp/256),(byte)(colorTmp%256),
							(byte)0x00,(byte)0x00,(byte)0x00
							},
							1000, Global.BroadcastIP, 6000);	
		} catch (Exception e) {
			String tString = e.getMessage();
			IsSuccess = false;
		}
		return IsSuccess;
	}
	
	/**
	 * Applies an RGB-style reply to each lamp whose LightType is above CONTROL_TYPE_SINGLE and
	 * whose subnet, device and Object1 match data[0]. Only RGB and CCT lamps have fields written;
	 * other matching types are left as they are. The listeners redraw on every call, even when
	 * nothing matched.
	 */
	public static void RGBControlACK(int subNetID, int deviceID,
			byte[] data) {
		try {
			for (int s = 0; s < Storey.mStoreyList.size(); s++) {
				for (int r = 0; r < Storey.mStoreyList.get(s).RoomList.size(); r++) {
					ArrayList<Common> mDeviceList = Storey.mStoreyList.get(s).RoomList
							.get(r).GetCommonByTypes(DeviceTypes.灯光);
					//开关逻辑按钮不更新灯的状态
					// 遍历房间中所有设备
					for (int c = 0; c < mDeviceList.size(); c++) {
						Lamp lamp = (Lamp) mDeviceList.get(c);
						if(lamp.LightType <= Lamp.CONTROL_TYPE_SINGLE)continue;
						ControlData ctlData = lamp.ControlDataList.get(0);
						// Masking with 0x00ff reads the byte as unsigned, so 0xC8 becomes 200
						// instead of -56.
						int object1 = 0x00ff & data[0];
						// 查找匹配ID
						if (ctlData.SubnetID == subNetID
								&& ctlData.DeviceID == deviceID
								&& ctlData.Object1 == object1) {
							if (lamp.LightType == Lamp.CONTROL_TYPE_RGB) {
								
								ctlData.Object2 = 0x00ff & data[1];
								// Indices follow the send layout: data[1] is brightness, data[3]
								// and data[4] go back into Object3 and Object4, and data[6] to
								// data[8] are the red, green and blue bytes.
								ctlData.Object3 = 0x00ff & data[3];
								ctlData.Object4 = 0x00ff & data[4];
								lamp.mColor = Color.rgb((0x00ff & data[6]),
										(0x00ff & data[7]),
										(0x00ff & data[8]));
							} else if (lamp.LightType == Lamp.CONTROL_TYPE_CCT) {
								ctlData.Object2 = 0x00ff & data[1];
								lamp.ColorTmp = (0x00ff & data[6])*256
										+ (0x00ff & data[7]);
							}
						}
					}
				}
			}
			if (Global.mDeviceLightPush != null) {
				Global.mDeviceLightPush.UpdateUI();
			}
			if (Global.mFavoriteLightPush != null) {
				Global.mFavoriteLightPush.UpdateUI();
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Treats data as a table indexed by each lamp's Object1, so a lamp with Object1 = 3 takes its
	 * level from data[3]. Object1 = 0 is skipped. There is no LightType filter here, and the
	 * listeners redraw only when some level actually changed. An index past the end of data throws
	 * and stops the whole walk, and updates made before that point are kept.
	 */
	public static void ReadACK(int subNetID, int deviceID, byte[] data) {
		try {
			boolean isRefresh = false;
			for (int s = 0; s < Storey.mStoreyList.size(); s++) {
				for (int r = 0; r < Storey.mStoreyList.get(s).RoomList.size(); r++) {
					ArrayList<Common> mDeviceList = Storey.mStoreyList.get(s).RoomList
							.get(r).GetCommonByTypes(DeviceTypes.灯光);
					// 遍历房间中所有设备
					for (int c = 0; c < mDeviceList.size(); c++) {
						ControlData ctlData = mDeviceList.get(c).ControlDataList
								.get(0);
						// 查找匹配ID
						if (ctlData.SubnetID == subNetID
								&& ctlData.DeviceID == deviceID) {
							if (ctlData.Object1 == 0) {
								continue;
							}
							int value = 0x00ff & data[ctlData.Object1];
							if (ctlData.Object2 != value) {
								ctlData.Object2 = value;
								isRefresh = true;
							}
						}
					}
				}
			}
			if (Global.mDeviceLightPush != null && isRefresh) {
				Global.mDeviceLightPush.UpdateUI();
			}
			if (Global.mFavoriteLightPush != null && isRefresh) {
				Global.mFavoriteLightPush.UpdateUI();
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The new level is read from data[2]; data[1] is not used. Storeys of type DeviceTypes.所有房间
	 * are skipped, and only lamps up to CONTROL_TYPE_SINGLE are updated. The listeners redraw once
	 * for each matching lamp, inside the loop.
	 */
	public static void ControlACK(int subNetID, int deviceID, byte[] data) {
		try {
			int object1 = 0x00ff & data[0];
			int object2 = 0x00ff & data[2];
			for (int s = 0; s < Storey.mStoreyList.size(); s++) {
				if(Storey.mStoreyList.get(s).Types.equals(DeviceTypes.所有房间))continue;
				for (int r = 0; r < Storey.mStoreyList.get(s).RoomList.size(); r++) {
					ArrayList<Common> mDeviceList = Storey.mStoreyList.get(s).RoomList
							.get(r).GetCommonByTypes(DeviceTypes.灯光);
					// 遍历房间中所有设备
					for (int c = 0; c < mDeviceList.size(); c++) {
						Lamp lamp = (Lamp) mDeviceList.get(c);
						//开关灯不更新逻辑按钮的状态
						if(lamp.LightType > Lamp.CONTROL_TYPE_SINGLE)continue;
						ControlData ctlData = lamp.ControlDataList.get(0);
						// 查找匹配ID
						if (ctlData.SubnetID == subNetID
								&& ctlData.DeviceID == deviceID
								&& ctlData.Object1 == object1) {
							ctlData.Object2 = object2;
							if (Global.mDeviceLightPush != null) {
								Global.mDeviceLightPush.UpdateUI();
							}
							if (Global.mFavoriteLightPush != null) {
								Global.mFavoriteLightPush.UpdateUI();
							}
						}
					}
				}
			}
		} catch (Exception e) {

			Log.e("Lamp", "Update method error = " + e.getMessage());
		}
	}

	// 全开
	public static void AllON(Room room) {
		// Each light is set to 100 locally and sent the frame for its type, and RGB lamps keep
		// their stored colour. There is no try block, so a lamp with an empty ControlDataList
		// throws out of the method and the lamps after it are not sent.
		ArrayList<Common> mLampList = room.GetCommonByTypes(DeviceTypes.灯光);
		for (int i = 0; i < mLampList.size(); i++) {
			Lamp lamp = (Lamp) mLampList.get(i);
			ControlData controlData = lamp.ControlDataList.get(0);
			controlData.Object2 = 100;
			if (lamp.LightType == CONTROL_TYPE_RGB) {
				SendDatas
						.AddSendData(
								Commands.逻辑灯RGB控制.getCommand(),
								controlData.SubnetID,
								controlData.DeviceID,
								new byte[] {
										(byte) controlData.Object1,
										(byte) 100,
										(byte) 0xfe,
										(byte) controlData.Object3,
										(byte) controlData.Object4,
										0x03,
										(byte) Global.getColorR(lamp.mColor),
										(byte) Global.getColorG(lamp.mColor),
										(byte) Global.getColorB(lamp.mColor)
										}, 1000, Global.BroadcastIP,
								6000);
			} else {
				SendDatas.AddSendData(Commands.调节控制.getCommand(),
						controlData.SubnetID, controlData.DeviceID,
						new byte[] { (byte) controlData.Object1, (byte) 100,
								(byte) controlData.Object3,
								(byte) controlData.Object4 }, 0,
						Global.BroadcastIP, 6000);
			}
		}
		if (Global.mDeviceLightPush != null) {
			Global.mDeviceLightPush.UpdateUI();
		}
		if (Global.mFavoriteLightPush != null) {
			Global.mFavoriteLightPush.UpdateUI();
		}
	}

	// 全关
	public static void AllOFF(Room room) {
		ArrayList<Common> mLampList = room.GetCommonByTypes(DeviceTypes.灯光);
		for (int i = 0; i < mLampList.size(); i++) {
			Lamp lamp = (Lamp) mLampList.get(i);
			ControlData controlData = lamp.ControlDataList.get(0);
			// The non-RGB off frame sends zero for Object3 and Object4, while the stored values
			// are kept.
			controlData.Object2 = 0;
			if (lamp.LightType == CONTROL_TYPE_RGB) {
				SendDatas
						.AddSendData(
								Commands.逻辑灯RGB控制.getCommand(),
								controlData.SubnetID,
								controlData.DeviceID,
								new byte[] {
										(byte) controlData.Object1,
										(byte) 0,
										(byte) 0xfe,
										(byte) controlData.Object3,
										(byte) controlData.Object4,
										0x03,
										(byte) Global.getColorR(lamp.mColor),
										(byte) Global.getColorG(lamp.mColor),
										(byte) Global.getColorB(lamp.mColor)
										}, 1000, Global.BroadcastIP,
								6000);
			} else {
				SendDatas.AddSendData(Commands.调节控制.getCommand(),
						controlData.SubnetID, controlData.DeviceID, 
						new byte[] { (byte) controlData.Object1, (byte) 0,
								(byte) 0, (byte) 0 }, 0,
						Global.BroadcastIP, 6000);
			}
		}
		if (Global.mDeviceLightPush != null) {
			Global.mDeviceLightPush.UpdateUI();
		}
		if (Global.mFavoriteLightPush != null) {
			Global.mFavoriteLightPush.UpdateUI();
		}
	}
	
	/**
	 * subID and devID hold only the previous lamp's address, so a lamp sharing that address with
	 * the lamp just before it is skipped, while the same address appearing again after a different
	 * one is read again. Both start at 0, so leading lamps at subnet 0, device 0 are also skipped.
	 */
	public static void SendReadState(Room room){
		ArrayList<Common> mLampList = room.GetCommonByTypes(DeviceTypes.灯光);
		int subID = 0;
		int devID = 0;
		for (int i = 0; i < mLampList.size(); i++) {
			Lamp lamp = (Lamp) mLampList.get(i);
			ControlData controlData = lamp.ControlDataList.get(0);
			// 如果设备ID已读取则不读取
			if (subID == controlData.SubnetID && devID == controlData.DeviceID)
				continue;
			subID = controlData.SubnetID;
			devID = controlData.DeviceID;

			// Types above CONTROL_TYPE_RGB send the full nine-byte layout, CCT sends only Object1,
			// and every other type, RGB included, uses the empty 调节读取 request.
			if (lamp.LightType > Lamp.CONTROL_TYPE_RGB) {
				SendDatas
						.AddSendData(
								Commands.逻辑灯RGB读取.getCommand(),
								controlData.SubnetID,
								controlData.DeviceID,
								new byte[] {
										(byte) controlData.Object1,
										(byte) controlData.Object2,
										(byte) 0xfe,
										(byte) controlData.Object3,
										(byte) controlData.Object4,
										0x03,
										(byte) Global.getColorR(lamp.mColor),
										(byte) Global.getColorG(lamp.mColor),
										(byte) Global.getColorB(lamp.mColor) }, 1000,
								Global.BroadcastIP, 6000);
			} else if (lamp.LightType == CONTROL_TYPE_CCT) {
				SendDatas
						.AddSendData(
								Commands.逻辑灯RGB读取.getCommand(),
								controlData.SubnetID,
								controlData.DeviceID,
								new byte[] {
										(byte) controlData.Object1,}, 1000,
								Global.BroadcastIP, 6000);
			} else {
				SendDatas.AddSendData(Commands.调节读取.getCommand(), subID,
						devID, new byte[] {}, 0, Global.BroadcastIP, 6000);
			}
		}
	}
}
