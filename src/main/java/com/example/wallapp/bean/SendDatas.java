/*
 * Builds outgoing bus packets and queues send requests. Each AddSendData overload fills a new
 * instance and appends it, under the list's lock, to sendDataArrayList. GetSendBytes turns one
 * instance into a 16-byte network header followed by a length-prefixed, CRC-terminated packet.
 * ReceiveBytes scans RetransmissionDataList and sets SendCount to FINISH on any entry answered by
 * a reply whose command is the request command plus one. GetSendDataList exposes that list.
 */
package com.example.wallapp.bean;

import com.example.wallapp.global.Global;
import com.example.wallapp.util.Net;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Calendar;

public class SendDatas {
	/**
	 * Shared by all calls and overwritten on each step of the ReceiveBytes scan, so after a scan
	 * it refers to the last entry visited.
	 */
	private static SendDatas currentSendBytesInfo;
	public int protocolType; // 协议
	/**
	 * Set by AddSendData; ReceiveBytes overwrites it with FINISH once a matching reply arrives.
	 */
	public int SendCount = 0;
	public int Command;
	public int DesSubnetID;
	public int DesDeviceID;
	public InetAddress InetAddress;
	public int Port;
	public Calendar StartCalendar = Calendar.getInstance();
	public InetAddress TargetAddress;
	public byte[] AddBytes = new byte[] {};
	public static final int FINISH = 10;
	public boolean[] HaveSend = new boolean[] { false, false, false }; // 检测是否发送完毕
	/**
	 * Read by ReceiveBytes and handed out by GetSendDataList; nothing in this class adds to it.
	 */
	private static ArrayList<SendDatas> RetransmissionDataList=new ArrayList<SendDatas>();// 存放重发数据用
	public static ArrayList<SendDatas> sendDataArrayList = new ArrayList<SendDatas>(
			100); // 存放没有添加重发的数据

	public byte[] GetSendBytes() {
		
		// Inner packet is 9 header bytes, the payload, then 2 CRC bytes; a 2-byte payload gives 13
		// bytes here and 29 in outBytes.
		byte[] Bytes = new byte[9 + AddBytes.length + 2];

		byte[] outBytes = new byte[16 + Bytes.length];

		// The local address must split into at least four dot-separated parts, or indexing
		// ipStrings throws.
		String localIPString = Net.CurrentNet.getPsdnIp();
		String[] ipStrings = localIPString.split("\\.");
		outBytes[0] = (byte) Global.GetStringToInteger(ipStrings[0]);
		outBytes[1] = (byte) Global.GetStringToInteger(ipStrings[1]);
		outBytes[2] = (byte) Global.GetStringToInteger(ipStrings[2]);
		outBytes[3] = (byte) Global.GetStringToInteger(ipStrings[3]);

		// Offsets 4 to 13 hold a fixed ten-byte marker; port 6006 and every other port get the
		// same bytes.
		switch (Port) {
		case 6006:
			// 0x48444C4D495241434C45
			outBytes[4] = (byte) 0x48;
			outBytes[5] = (byte) 0x44;
			outBytes[6] = (byte) 0x4C;
			outBytes[7] = (byte) 0x4D;
			outBytes[8] = (byte) 0x49;
			outBytes[9] = (byte) 0x52;
			outBytes[10] = (byte) 0x41;
			outBytes[11] = (byte) 0x43;
			outBytes[12] = (byte) 0x4C;
			outBytes[13] = (byte) 0x45;
			break;
		default:
			outBytes[4] = (byte) 0x48;
			outBytes[5] = (byte) 0x44;
			outBytes[6] = (byte) 0x4C;
			outBytes[7] = (byte) 0x4D;
			outBytes[8] = (byte) 0x49;
			outBytes[9] = (byte) 0x52;
			outBytes[10] = (byte) 0x41;
			outBytes[11] = (byte) 0x43;
			outBytes[12] = (byte) 0x4C;
			outBytes[13] = (byte) 0x45;
			break;
		}
		// UDP发送指定0xAAAA
		outBytes[14] = (byte) 0xAA;
		outBytes[15] = (byte) 0xAA;

		// The length byte counts the whole inner packet, CRC included, and is cast to byte, so
		// values above 255 wrap.
		Bytes[0] = (byte) Bytes.length;
		Bytes[1] = (byte) Global.getSubnetID();
		Bytes[2] = (byte) Global.getDeviceID();
		// Values are split high byte then low byte, e.g. Command 0x1938 gives 0x19 then 0x38.
		Bytes[3] = (byte) (Global.DeviceType / 256);// DeviceType)本机设备类型
		Bytes[4] = (byte) (Global.DeviceType % 256);
		Bytes[5] = (byte) (Command / 256);
		Bytes[6] = (byte) (Command % 256);
		Bytes[7] = (byte) DesSubnetID;
		Bytes[8] = (byte) DesDeviceID;
		System.arraycopy(AddBytes, 0, Bytes, 9, AddBytes.length);
		// ConCRC is given the packet and the count of bytes before the two trailing slots reserved
		// for the CRC.
		CRC.ConCRC(Bytes, Bytes.length - 2);

		// The inner packet starts right after the 16-byte header at offset 16.
		System.arraycopy(Bytes, 0, outBytes, 16, Bytes.length);
		return outBytes;

	}

	/**
	 * The only overload that sets protocolType; the others leave it 0.
	 */
	public static void AddSendData(int pCommand,int pDesSubnetID,int pDesDeviceID, byte[] pAddBytes, int pSendCount,InetAddress pInetAddress,int pPort, int protocolType) {
		SendDatas data = new SendDatas();
		data.Command = pCommand;
		data.DesSubnetID = pDesSubnetID;
		data.DesDeviceID = pDesDeviceID;
		data.AddBytes = pAddBytes;
		data.SendCount = pSendCount;
		data.InetAddress = pInetAddress;
		data.Port = pPort; 
		data.protocolType =protocolType;
		// Appends under the list's monitor so threads that lock the same list see a consistent
		// list.
		synchronized (sendDataArrayList) { sendDataArrayList.add(data); }
	}
	
	/**
	 * Defaults to SendCount 0, the broadcast address and port 6000.
	 */
	public static void AddSendData(int pCommand, int pDesSubnetID, int pDesDeviceID, byte[] pAddBytes) {
		SendDatas data = new SendDatas();
		data.Command = pCommand;
		data.DesSubnetID = pDesSubnetID;
		data.DesDeviceID = pDesDeviceID;
		data.AddBytes = pAddBytes;
		data.SendCount = 0;
		data.InetAddress = Global.BroadcastIP;
		data.Port = 6000;
		synchronized (sendDataArrayList) { sendDataArrayList.add(data); }
	}

	/**
	 * Same defaults as above except the caller chooses SendCount.
	 */
	public static void AddSendData(int pCommand, int pDesSubnetID, int pDesDeviceID, byte[] pAddBytes, int pSendCount) {
		SendDatas data = new SendDatas();
		data.Command = pCommand;
		data.DesSubnetID = pDesSubnetID;
		data.DesDeviceID = pDesDeviceID;
		data.AddBytes = pAddBytes;
		data.SendCount = pSendCount;
		data.InetAddress = Global.BroadcastIP;
		data.Port = 6000;
		synchronized (sendDataArrayList) { sendDataArrayList.add(data); }
	}

	public static void AddSendData(int pCommand, int pDesSubnetID, int pDesDeviceID, byte[] pAddBytes, int pSendCount,InetAddress pInetAddress,int pPort) {
		SendDatas data = new SendDatas();
		data.Command = pCommand;
		data.DesSubnetID = pDesSubnetID;
		data.DesDeviceID = pDesDeviceID;
		data.AddBytes = pAddBytes;
		data.SendCount = pSendCount;
		data.InetAddress = pInetAddress;
		data.Port = pPort;
		synchronized (sendDataArrayList) { sendDataArrayList.add(data); }
	}

	/**
	 * An entry matches only when its destination subnet and device equal the reply's source and
	 * the reply command is its Command plus 1, e.g. request 0x1938 matched by reply 0x1939.
	 */
	public static void ReceiveBytes(int command, int srcSubnetID, int srcDeviceID, byte[] dataBuff) {
		try {
			// An empty buffer ends the call before any entry is touched.
			if (dataBuff.length < 1) {
				return;
			}

			for (int i = 0; i < RetransmissionDataList.size(); i++) {
				currentSendBytesInfo = RetransmissionDataList.get(i);
				if (currentSendBytesInfo.DesSubnetID == srcSubnetID && currentSendBytesInfo.DesDeviceID == srcDeviceID&& currentSendBytesInfo.Command + 1 == command) {
					switch (command) {
					case 0x0032:
						// For the listed reply commands the first payload byte must also equal the
						// request's first payload byte.
						if (currentSendBytesInfo.AddBytes[0] == dataBuff[0])
							currentSendBytesInfo.SendCount = FINISH;
						break;
					case 0x1939:
						if (currentSendBytesInfo.AddBytes[0] == dataBuff[0])
							currentSendBytesInfo.SendCount = FINISH;
						break;
					case 0x193B:
						if (currentSendBytesInfo.AddBytes[0] == dataBuff[0])
							currentSendBytesInfo.SendCount = FINISH;
						break;
					case 0x1C5D:
						if (currentSendBytesInfo.AddBytes[0] == dataBuff[0])
							currentSendBytesInfo.SendCount = FINISH;
						break;
					case 0x1C5F:
						if (currentSendBytesInfo.AddBytes[0] == dataBuff[0])
							currentSendBytesInfo.SendCount = FINISH;
						break;
					case 0x6041:
						if (currentSendBytesInfo.AddBytes[0] == dataBuff[0])
							currentSendBytesInfo.SendCount = FINISH;
						break;
					case 0x6043:
						if (currentSendBytesInfo.AddBytes[0] == dataBuff[0])
							currentSendBytesInfo.SendCount = FINISH;
						break;
					case 0xE01D:
						if (currentSendBytesInfo.AddBytes[0] == dataBuff[0])
							currentSendBytesInfo.SendCount = FINISH;
						break;
					case 0xE3D9:
						if (currentSendBytesInfo.AddBytes[0] == dataBuff[0])
							currentSendBytesInfo.SendCount = FINISH;
						break;
					case 0xE3E3:
						if (currentSendBytesInfo.AddBytes[0] == dataBuff[0])
							currentSendBytesInfo.SendCount = FINISH;
						break;
					case 0xE45D:
						if (currentSendBytesInfo.AddBytes[0] == dataBuff[0])
							currentSendBytesInfo.SendCount = FINISH;
						break;
					case 0xE473:
						if (currentSendBytesInfo.AddBytes[0] == dataBuff[0])
							currentSendBytesInfo.SendCount = FINISH;
						break;
					default:
						// Any other matching reply finishes the entry without a byte check.
						currentSendBytesInfo.SendCount = FINISH;
						break;
					}
				}

			}
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	public static ArrayList<SendDatas> GetSendDataList() {
		// Returns the live list itself, so callers change the same list ReceiveBytes scans.
		return RetransmissionDataList;
	}

}
