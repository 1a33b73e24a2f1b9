/*
 * Represents a sensor and handles its air-quality data. Read queues a read request to broadcast
 * port 6000 carrying the sensor type and loop; SensorACK decodes a reply and stores the value on
 * each sensor in every room of every storey whose subnet and device match, then refreshes the
 * sensor UI if a listener is set.
 */
package com.example.wallapp.bean;

import com.example.wallapp.global.Global;

import java.util.ArrayList;

public class Sensor extends Common {
	public int Humidity;// 湿度传感器数据
	public int Temperature;// 温度传感
	public int PM25;
	public int Type;
	public int SubnetID;
	public int DeviceID;
	public int LoopID;
	
	public static final int TYPE_TEMPERATURE = 1;
	public static final int TYPE_HUMIDITY =  5;
	public static final int TYPE_PM25 = 9;
	
	public Sensor(int type)
	{
		Types = DeviceTypes.传感器;
		Type = type;
	}
	
 
	public void Read() {
		SendDatas.AddSendData(Commands.空气质量读取.getCommand(),
				SubnetID, DeviceID,
				new byte[] { (byte) Type,(byte) LoopID },0,Global.BroadcastIP,6000);
	}
	
	 

	// 接收到 空气质量的消息
		public static void SensorACK(int subnetID, int deviceID,
				byte[] data) {
			try {
				if (data.length < 3) {
					return;
				}
				// Only the low six bits of the first byte carry the reading type.
				int type = data[0] & 63;
				for (int i = 0; i < Storey.mStoreyList.size(); i++) {
					for (int j = 0; j < Storey.mStoreyList.get(i).RoomList.size(); j++) {
						ArrayList<Common> sensorList = Storey.mStoreyList
								.get(i).RoomList.get(j)
								.GetCommonByTypes(DeviceTypes.传感器);
						for (int a = 0; a < sensorList.size(); a++) {
							Sensor sensor = (Sensor) sensorList.get(a);
							// Matching ignores each sensor's own Type and LoopID, so every sensor
							// at that address receives the value.
							if (subnetID == sensor.SubnetID
									&& deviceID == sensor.DeviceID) {
								if(type == TYPE_HUMIDITY){
									// Unsigned big-endian 16-bit value, e.g. bytes 0x01 0x2C give
									// 300.
									sensor.Humidity = (data[2] & 255)
											* 256 + (data[3] & 0xFF);
								}else if(type == TYPE_TEMPERATURE){
									// The top bit of data[2] is a sign flag and the rest is tenths
									// of a degree, truncated: 0x80 0xFA gives -(250)/10 = -25.
									sensor.Temperature = data[2] >> 7 == 0 ? ((data[2] & 127) * 256 + (data[3] & 255)) / 10
											: -((data[2] & 127) * 256 + (data[3] & 255)) / 10;
								}else if(type == TYPE_PM25){
									sensor.PM25 = (data[2] & 255)
											* 256 + (data[3] & 255);
								}
							}
						}
					}
				}
				if(Global.mDeviceSensorPush != null){
					Global.mDeviceSensorPush.UpdateUI();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
}
