/*
 * Models a thermostatic water mixer addressed by its first ControlData. read queues a status
 * request; setTemperature and setGear store the new value and queue a control packet to broadcast
 * port 6000. Update decodes a device reply and copies gear, target temperature, power and current
 * temperature onto every mixer in every room whose subnet, device and Object1 match.
 */
package com.example.wallapp.bean;

import android.util.Log;

import com.example.wallapp.buspro.BUS_ThermostaticMixer;
import com.example.wallapp.fragment.DeviceWaterEnergyFragment;
import com.example.wallapp.global.Global;

import java.util.ArrayList;

public class ThermostaticMixer extends Common {
	public DeviceWaterEnergyFragment.ViewHolder mViewHolder = null;
	public BUS_ThermostaticMixer mBusThermostaticMixer;
	// 当前水温度
	public int mCurrentTemperature = 0;
	// 目标水温度
	public int mTemperature = 25;
	// 挡位值
	public int mGear = 5;
	// 设备状态
	public int mPower = 0;

	private static final String TAG = "WaterEnergy";

	public ThermostaticMixer() {
		Types = DeviceTypes.恒温水龙头;
	}

	public void read() {
		try {
			// An empty ControlDataList throws here and the exception is swallowed, so nothing is
			// queued.
			ControlData controlData = ControlDataList.get(0);
			SendDatas.AddSendData(Commands.恒温水龙头读取.getCommand(), controlData.SubnetID, controlData.DeviceID,
					new byte[] { (byte) (controlData.Object1) },0, Global.BroadcastIP,6000);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	public void setTemperature(int temperature) {
		// The field changes even when sendControlData fails.
		this.mTemperature = temperature;
		sendControlData();
	}

	public void setGear(int gear) {
		mGear = gear;
		sendControlData();
	}

	private boolean sendControlData() {
			try {
				byte[] temperatureByte = Global.floatToByte(mTemperature * 1.0f);
				ControlData controlData = ControlDataList.get(0);
				// Control payload: Object1, a constant 1, gear, then the four bytes floatToByte
				// produces for the target temperature.
				byte[] buff = new byte[] { (byte) (controlData.Object1), 1, (byte) mGear, temperatureByte[0],temperatureByte[1], temperatureByte[2], temperatureByte[3] };
				SendDatas.AddSendData(Commands.恒温水龙头控制.getCommand(), controlData.SubnetID,controlData.DeviceID,buff,0,Global.BroadcastIP, 6000);
			} catch (Exception e) {
				e.getMessage();
				// Callers in this class ignore the returned flag.
				return false;
			}
		return true;
	}
	
	// 接收水龙头设备操作成功
	public static void Update(int subnetID, int deviceID, byte[] receiveBuff) {
		try {
			// Reply layout: byte 0 is Object1, byte 2 gear, floats at offsets 3 and 8, byte 7
			// power.
			int object1Value = receiveBuff[0] & 0xFF;
			for (int i = 0; i < Storey.mStoreyList.size(); i++) {
				for (int j = 0; j < Storey.mStoreyList.get(i).RoomList.size(); j++) {
					ArrayList<Common> waterEnergyList = Storey.mStoreyList.get(i).RoomList.get(j).GetCommonByTypes(DeviceTypes.恒温水龙头);
					for (int a = 0; a < waterEnergyList.size(); a++) {
						// Each mixer has its own try, so a bad entry or short buffer is logged and
						// the scan goes on.
						try {
							ThermostaticMixer waterEnergy = (ThermostaticMixer) waterEnergyList.get(a);
							ControlData cData = waterEnergy.ControlDataList.get(0);
							if (subnetID == cData.SubnetID&& deviceID == cData.DeviceID && object1Value == cData.Object1) {
								// 挡位
								waterEnergy.mGear = receiveBuff[2] & 0xFF;
								// 目标水温
								waterEnergy.mTemperature = (int) (Global.byteToFloat(receiveBuff, 3));
								// 设备状态
								waterEnergy.mPower = receiveBuff[7] & 0xFF;
								// 当前水温
								waterEnergy.mCurrentTemperature = (int) (Global.byteToFloat(receiveBuff, 8));

								Log.e("ThermostaticMixer", "================================================");
								Log.e("ThermostaticMixer", "mPower=" + waterEnergy.mPower);
								Log.e("ThermostaticMixer", "mGear=" + waterEnergy.mGear);
								Log.e("ThermostaticMixer", "mTemperature=" + waterEnergy.mTemperature);
								Log.e("ThermostaticMixer", "mCurrentTemperature="+ waterEnergy.mCurrentTemperature);
								if (Global.mDeviceWaterEnergyPush != null) {
									Global.mDeviceWaterEnergyPush.UpdateUI();
								}
							}
						} catch (Exception ex) {
							String str = ex.getMessage();
							Log.e(TAG, "WaterEnergy 'update' method get data error：" + str);
						}
					}
				}
			}
			if (Global.mDeviceFreshAirPush != null) {
				Global.mDeviceFreshAirPush.UpdateUI();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
