/*
 * Builds one bus packet with no network header and no queue: a 0xAAAA prefix, then the same 9-byte
 * header, payload and CRC as SendDatas, using this class's own static subnet, device and type
 * values. AddSendData returns the bytes directly.
 */
package com.example.wallapp.bean;

public class SendDatas1 {
	public static int LocalDeviceID = 0xFB;
	public static int LocalSubnetID = 0xFA;
	public static int DeviceType = 0x01A8; // 本机设备类型

	public int Command;
	public int DesSubnetID;
	public int DesDeviceID;
	public byte[] AddBytes = new byte[] {};

	public byte[] GetSendBytes() {
		byte[] Bytes = new byte[9 + AddBytes.length + 2];
		// Two extra bytes hold the 0xAAAA prefix; a 2-byte payload gives 13 plus 2, or 15 bytes.
		byte[] outBytes = new byte[2 + Bytes.length];
		outBytes[0] = (byte) 0xAA;
		outBytes[1] = (byte) 0xAA;
		Bytes[0] = (byte) Bytes.length;
		Bytes[1] = (byte) LocalSubnetID;
		Bytes[2] = (byte) LocalDeviceID;
		Bytes[3] = (byte) (DeviceType / 256);// DeviceType)本机设备类型
		Bytes[4] = (byte) (DeviceType % 256);
		Bytes[5] = (byte) (Command / 256);
		Bytes[6] = (byte) (Command % 256);
		Bytes[7] = (byte) DesSubnetID;
		Bytes[8] = (byte) DesDeviceID;
		System.arraycopy(AddBytes, 0, Bytes, 9, AddBytes.length);
		CRC.ConCRC(Bytes, Bytes.length - 2);
		System.arraycopy(Bytes, 0, outBytes, 2, Bytes.length);
		return outBytes;

	}

	public static byte[] AddSendData(int pCommand,int pDesSubnetID,int pDesDeviceID, byte[] pAddBytes) {
		SendDatas1 data = new SendDatas1();
		data.Command = pCommand;
		data.DesSubnetID = pDesSubnetID;
		data.DesDeviceID = pDesDeviceID;
		data.AddBytes = pAddBytes;
		return data.GetSendBytes();
	}
}
