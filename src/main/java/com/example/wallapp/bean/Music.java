/*
 * Holds the state of one background-music zone and turns user actions into text commands, each
 * ending in a carriage return, that SendData queues for the device at SubnetID/DeviceID. Replies
 * arrive through two static entry points. Update matches music devices across every room of every
 * storey by subnet and device ID, fills in play time, status, source, names, volume and mode, then
 * asks the registered page to redraw. MusicListACK walks the device library type by type, list by
 * list and song by song, adding each reply to the tree in CurrentMusicStruct and requesting the
 * next entry.
 */
package com.example.wallapp.bean;

import com.example.wallapp.fragment.DeviceMusicFragment;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.FileUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class Music extends Common {

	public int DeviceID;//背景音乐设备编号
	public int SubnetID;//背景音乐子网ID

	public int ZoneID = 1;//背景音乐输出编号

	public int PlayMode = 0;//播放模式

	public String IPAddress;//IPv4地址

	//歌曲
	public MusicStruct MusicStruct = new MusicStruct("","","",false);

	//音乐播放器
	public int SourceID = 1;//信号来源
	
	public String FM_HZ = "";
	public String FMName = "";
	
	//*******Root参数*******//
	public int TotalTime;//播放总秒数
	public int HavePlayTime;//歌曲已播放的秒数                                   
	public PlayStatuses PlayStatus = PlayStatuses.Stop;//播放状态
	//*********主页参数*******//
	public String ListName = "";//曲库名称
	public int ListTotalCount;//列表总数
	/**
	 * Zero-based: Update stores the device's one-based song number minus one, so a "3/12" line
	 * gives 2.
	 */
	public int CurrentSongIndex;//列表歌曲当前歌曲索引                       
	public int SongTotalCount;//歌曲总数
	public String SongName = "";//歌曲名称                                   
	/**
	 * A MUTE reply stores 79 and SetVolume(0) also yields 79, so both read back as 0 through
	 * GetVolume.
	 */
	public int Voice;//背景音乐音量  (数字0-79，少为大) 和显示对调

	//曲库层编号
	public int TypeTotalCount;//类型总数

	//当前编号
	public int CurrentTypeIndex;
	public int CurrentListIndex;

	public String Remark;//备注

	public String FMNumber = "";

	public DeviceMusicFragment.ViewHolder mViewHolder = null;//用来存放音乐页面的数据

	/**
	 * While this is null, SendVolumeControl sends nothing, so volume changes stay local until it
	 * is set.
	 */
	public Calendar mStartCalendar;

	//存储卡更新状态

	public int UpdateSdcardState=-1;
	
	public Music() {
		// Update casts every entry fetched for this device type to Music, so this type tag must
		// match the class.
		this.Types = DeviceTypes.音乐;	
	}

	/* 信号来源 */
	public static final int MUSIC_SOURCE_SD_CARD = 1;//SD卡  
	public static final int MUSIC_SOURCE_HDD = 2;//硬盘
	public static final int MUSIC_SOURCE_SERVER = 3;//服务器  
	public static final int MUSIC_SOURCE_WEB_RADIO = 4;//网络电台
	public static final int MUSIC_SOURCE_RADIO = 5;//电台
	public static final int MUSIC_SOURCE_AUDIO_IN = 6;//2路音频输入（AUXIN L/R）
	public static final int MUSIC_SOURCE_INTERCOM = 7;//对讲
	public static final int MUSIC_SOURCE_BLUETOOTH = 8;//蓝牙
	public static final int MUSIC_SOURCE_AUDIO_IN2 = 9;//3路音频输入 （AUXIN3）

	//播放状态
	public enum PlayStatuses
	{
        Invalid(0),
        Stop(1),
        Play(2),
        Pause(3);

        private int command;

        PlayStatuses(int command) {
            this.command = command;
        }

        public int getCommand() {
            return command;
        }
	}


	public static Music CurrentMusic;
	
	public void SendVolumeControl()//音量控制设定
	{
		if (mStartCalendar == null) {
			return;
		}

		// With ZoneID 1 and Voice 40 the command is "*Z1VOL40".
		SendData("*Z" + ZoneID + "VOL" + Voice);
	}



	/**************************************************************************************/

	/* 发送指令 */ 	
	
	//返回音量 0-100
	public int GetVolume() {
		// Inverts and rescales with integer division: Voice 0 gives 100, Voice 79 gives 0, and
		// Voice 40 gives 39*100/79 = 49.
		return (79 - Voice) * 100 / 79;
	}

	//设置音量 0-100
	public void SetVolume(int voice) {
		// Integer division makes the round trip lossy: SetVolume(50) gives 79 - 3950/100 = 79 - 39
		// = 40, which GetVolume reports as 49.
		Voice = 79 - (79 * voice / 100);

		SendVolumeControl();
	}

	public void SendLastSongControl()//上一首
	{
		SendData("*S" + SourceID + "PREV");
	}

	public void SendNextSongControl()//下一首
	{
		SendData("*S" + SourceID + "NEXT");
	}

	public void SendPlayOrPauseControl()//播放暂停
	{
		// The local status flips before the device answers; the next DISPINFO reply overwrites it
		// with the device's real state.
		if (PlayStatus.equals(PlayStatuses.Play)) {
			PlayStatus = PlayStatuses.Pause;
		}
		else {
			PlayStatus = PlayStatuses.Play;
		}
		// The same PLAYSTOP command is sent whichever way the local status moved.
		SendData("*S" + SourceID + "PLAYSTOP");
	}

	public void SetSourceSwitching(int sourceID)//设置信号来源
	{
		// SourceID changes locally before sending, and later status replies overwrite it with the
		// source the device reports.
		SourceID = sourceID;
		SendData("*Z" + ZoneID + "SRC" + SourceID);
	}

	public void SendReadState() {
		SendData("*Z" + ZoneID + "STATUS?");
	}

	public void SendReadPlayMode()//读取播放模式
	{
		SendData("*Z" + ZoneID + "PLAYMODE?");
	}

	public void SendSetPlayMode()//设置播放模式
	{
		// MODE+ carries no target mode; the resulting mode only becomes visible when a DISPMODE
		// reply is parsed.
		SendData("*S" + SourceID + "MODE+");
	}

	public void SendUpdateSDCard() {
		// Reset to -1 so that a value set later can only come from a DISPUPDAT reply to this
		// request; the source is always 1 here, not SourceID.
		UpdateSdcardState=-1;
		SendData("*S" + 1 + "UPDATELIST");
	}


	/**************************************************************************************/


	/* 处理收到的数据 */


	public static void Update(int subnetid, int devid, byte[] data, int bytelen)
	{
		// The keyword is read from bytes 3 to 11, so anything shorter than 12 bytes is dropped.
		if (data == null || data.length < 12)
			return;

		// Every matching device gets the same reply, so two entries with equal subnet and device
		// IDs are both updated.
		for (int i = 0; i < Storey.mStoreyList.size(); i++)
		{
			for (int j = 0; j < Storey.mStoreyList.get(i).RoomList.size(); j++)
			{
				ArrayList<Common> musics = Storey.mStoreyList.get(i).RoomList.get(j).GetCommonByTypes(DeviceTypes.音乐);

				for (int k = 0; k < musics.size(); k++)
				{
					Music music = (Music) musics.get(k);
					if (music.SubnetID != subnetid || music.DeviceID != devid)
						continue;
					String str = "";

					// Bytes 3 to 11 hold the reply keyword: "DISPINFO," splits to "DISPINFO", and
					// a comma at byte 3 leaves strs[0] empty, which selects the volume branch
					// below.
					str = new String(data,3,9);
					String[] strs = str.split("\\,");


					if ("DISPINFO".equals(strs[0])) 
					{										
						String[] strs2 = new String(data).split("\\,");					
						// A short reply skips this device with continue rather than leaving
						// Update.
						if (strs2.length < 4 || strs2[1].length() < 3 || strs2[2].length() < 3 || strs2[3].length() < 7)
							continue;
						// Each field carries a three-character prefix before its number, which
						// substring(3) drops.
						music.TotalTime = Global.GetStringToInteger(strs2[1].substring(3));
						music.HavePlayTime = Global.GetStringToInteger(strs2[2].substring(3));
						// The seventh character of the fourth field is the play-state digit;
						// anything other than 1, 2 or 3 becomes Invalid.
						switch (Global.GetStringToInteger(strs2[3].substring(6, 7))) {
						case 1:
							music.PlayStatus = PlayStatuses.Stop;
							break;
						case 2:
							music.PlayStatus = PlayStatuses.Play;
							break;
						case 3:
							music.PlayStatus = PlayStatuses.Pause;
							break;
						default:							
							music.PlayStatus = PlayStatuses.Invalid;
							break;								
						}
						
						// Byte 2 of every reply is a single source digit, read the same way in the
						// DISPLINE branches.
						music.SourceID = Global.GetStringToInteger(new String(data,2,1));
													
						
					}
					else if ("DISPLINE1".equals(strs[0])) 
					{							
						// From byte 18 the text reads "current/total"; outside radio mode the part
						// after the slash is the list count.
						StringBuilder strDivide = infoToUNICODE(18, data);
						//非电台信号源时解析列表总数
						if(music.SourceID != MUSIC_SOURCE_RADIO)
						{
							String[] strValues = strDivide.toString().split("\\/");
							if (2 != strValues.length) 
							{
								// This return leaves Update altogether, so remaining devices are
								// not visited and UpdateUI is not called.
								return;
							}       						
													                       						
							//********主页参数*******//
							music.SourceID = Global.GetStringToInteger(new String(data,2,1));
							music.ListTotalCount = Global.GetStringToInteger(strValues[1]);
						}
						
						
					}
					else if ("DISPLINE2".equals(strs[0])) //文件名 
					{		
						StringBuilder strDivide = infoToUNICODE(14, data);	
						//判断子页面是不是是电台信号源 如果是则要显示的是HZ  反之则文件列表名
						if(music.SourceID == MUSIC_SOURCE_RADIO)
						{								
							music.FM_HZ = strDivide.toString();										
						}
						else
						{
							music.ListName = strDivide.toString();
						}																	
						music.SourceID = Global.GetStringToInteger(new String(data,2,1));
						
						
					}
					else if ("DISPLINE3".equals(strs[0])) // 显示歌曲编号
					{
						StringBuilder strDivide = infoToUNICODE(18, data);
						//判断子页面是不是是电台信号源，如果是则不显示从第三行开始
						if(music.SourceID != MUSIC_SOURCE_RADIO)
						{
						    String[] strValues = strDivide.toString().split("\\/");
							if (2 != strValues.length) 
							{
								return;
							}                        							
							// "3/12" sets CurrentSongIndex to 2 and SongTotalCount to 12.
							music.CurrentSongIndex = Global.GetStringToInteger(strValues[0])-1;
	                        music.SongTotalCount = Global.GetStringToInteger(strValues[1]);	
	                        
						}
						music.SourceID = Global.GetStringToInteger(new String(data,2,1));
						
						
					}
					else if (str.equals("DISPLINE4")) //歌曲名称 
					{
						// The whole nine-byte window must equal "DISPLINE4", unlike the other
						// branches, which compare only the text before the first comma.
						StringBuilder strDivide = infoToUNICODE(14, data);
						
						if(music.SourceID == MUSIC_SOURCE_RADIO)
						{								
							music.FMName = strDivide.toString();
						}
						else
						{
							music.SongName = strDivide.toString();
						}
						music.SourceID = Global.GetStringToInteger(new String(data,2,1));
						
					}
					else if ("".equals(strs[0])) //查询背景音量
					{
						String[] strs2 = new String(data).split("\\,");
						if (strs2.length < 4 || strs2[2].length() < 3)
							continue;
						// The fourth field is either "VOL" plus a number or "MUTE"; any other text
						// leaves Voice unchanged.
						String val = strs2[3];					
						
						if (val.startsWith("VOL")) 
						{
							//VOL
							music.Voice = Global.GetStringToInteger(val.substring(3).trim());
						} 
						else if (val.startsWith("MUTE")) 
						{      					
							music.Voice = 79;
						}
	
							
						String[] strs3= new String(data).split("\\,");
						// The third field carries the source after a three-character prefix, which
						// its length check above guarantees.
						music.SourceID = Global.GetStringToInteger(strs3[2].substring(3));
						
						
					}         
					else if ("DISPMODE".equals(strs[0])) //模式
					{										
						String[] strs3= new String(data).split("\\,");
						if (strs3.length < 2 || strs3[1].length() < 7)
							continue;
						try
						{
							// A non-digit at this position keeps the previous PlayMode.
							music.PlayMode = Integer.parseInt(strs3[1].substring(6,7));	
						}
						catch(NumberFormatException e)
						{
							
						}
						
					}
					else if ("DISPUPDAT".equals(strs[0])) //升级完成提示
					{										
						/***查询升级回复信息***/							              					
						try
						{
							String[] strs3= new String(data).split("\\,");
							// Any failure, including a missing second field, leaves
							// UpdateSdcardState at its current value, -1 after SendUpdateSDCard.
							music.UpdateSdcardState = Integer.parseInt(strs3[1].substring(6,7));	
						}
						catch(Exception e)
						{
							
						}
						
						
					}

				}

			}
		}

		/* 对页面显示的部分更新 */
		if (Global.mDeviceMusicPush != null) {
			// Runs once after the scan, even when no device matched the reply.
			Global.mDeviceMusicPush.UpdateUI();
		}

	}

	//转码
	private static StringBuilder infoToUNICODE(int offset, byte[] info) {
		// Decodes two bytes at a time from offset until the pair 0x00 0x03; running past the array
		// end throws, is caught, and returns the text gathered so far.
		StringBuilder sb = new StringBuilder();
		int i = 0;
		byte[] bytes = new byte[2];
		try {
			while (true) {
				bytes[0] = info[offset + (i++)];
				bytes[1] = info[offset + (i++)];
				//0x00 0x03 为结束标记
				if (bytes[0] == (byte) 0x00 && bytes[1] == (byte) 0x03)
					break;
				// Each pair is decoded on its own with the "UNICODE" charset and appended.
				sb.append(new String(bytes, "UNICODE"));
			}
		} catch (Exception e) {
		}
		return sb;
	}


	/**************************************************************************************/

	public void SendData(String str) {
		// SendData and SendLibraryData differ only in the command code; both target this object's
		// subnet and device.
		SendDatas.AddSendData(Commands.背景音乐控制.getCommand(), SubnetID, DeviceID, getBytes(str), 1000);
	}

	public void SendLibraryData(String str) {
		SendDatas.AddSendData(Commands.音乐播放二控制.getCommand(),SubnetID, DeviceID, getBytes(str), 1000);
	}

	//转码，末尾追加回车符
	
	private static byte[] getBytes(String str) {
		// Uses the platform default charset, then appends 0x0d as the line terminator the device
		// commands end with.
		byte[] bytes = str.getBytes();
		byte[] bytes2 = new byte[bytes.length + 1];
		System.arraycopy(bytes, 0, bytes2, 0, bytes.length);
		bytes2[bytes2.length - 1] = (byte) 0x0d;
		return bytes2;
	}


	/***********************************************************************/

	private static String getNextNumber(String str) {
		int val;
		String nextNumber = "";

		// Returns the successor as three zero-padded digits: "000" gives "001", "005" gives "006",
		// "009" gives "010", "099" gives "100" and "998" gives "999".
		val = Global.GetStringToInteger(str);
		if (val == 0) {
			nextNumber = "001";
		} else if (val < 9) {
			nextNumber = "00" + (val + 1);
		} else if (val < 99) {
			nextNumber = "0" + (val + 1);
		} else if (val < 999) {
			nextNumber = "" + (val + 1);
		} else {
			// At 999 or above the count wraps back to "001".
			nextNumber = "001";
		}

		return nextNumber;
	}
	/**************************************************************************************/

	/* 曲库操作 */

	//清空曲库
	public void CleanMusicList(String file) {
		FileUtils fileUtil = new FileUtils();
		// Serial names its file "MusicList" plus subnet_device, so file must take that form to
		// remove a saved library.
		fileUtil.delDataFile(Global.MY_FILE_PATH + "MusicList" + file);
	}

	//处理曲库查询回复
	public static void MusicListACK(int subnetid, int devid, byte[] data) {
		String str;
		String typeNumber = "";
		String listNumber = "";
		String songNumber = "";
		StringBuilder name;
		boolean isFinished = false;

		// Setting NextCommand to "Stop" makes every further library reply a no-op, which halts the
		// crawl.
		if ("Stop".equals(CurrentMusicStruct.NextCommand))
			return;

		if (data == null || data.length < 9)
			return;

		// Every reply starts with "#Z", a two-digit zone from 1 to 24, a one-digit source from 1
		// to 9 and a four-letter level keyword at bytes 5 to 8.
		str = new String(data, 0, 2);
		if (!"#Z".equals(str))
			return;
		String zoneNumber = new String(data, 2, 2);
		if (Global.GetStringToInteger(zoneNumber) < 1 || Global.GetStringToInteger(zoneNumber) > 24)
			return;
		String sourceNumber = new String(data, 4, 1);
		if (Global.GetStringToInteger(sourceNumber) < 1 || Global.GetStringToInteger(sourceNumber) > 9)
			return;

		str = new String(data, 5, 4);

		// TYPE layout: type number at 9-11, last-entry flag at 12, name from byte 15.
		if ("TYPE".equals(str)) {
			typeNumber = new String(data, 9, 3);//编号
			if (Global.GetStringToInteger(typeNumber) < 1 || Global.GetStringToInteger(typeNumber) > 999)
				return;
			// Only the reply to the outstanding request is accepted, so CurrentMusicStruct must
			// hold the requested numbers before the answer arrives.
			if (!typeNumber.equals(CurrentMusicStruct.TypeMusicStruct.Number))
				return;
			if (data.length < 13)
				return;
			isFinished = "1".equals(new String(data, 12, 1));//是否完成传输
			name = infoToUNICODE(15, data);//名称
		} else if ("LIST".equals(str)) {
			typeNumber = new String(data, 9, 3);//类型层编号
			if (Global.GetStringToInteger(typeNumber) < 1 || Global.GetStringToInteger(typeNumber) > 999)
				return;
			if (!typeNumber.equals(CurrentMusicStruct.TypeMusicStruct.Number))
				return;
			if (data.length < 16)
				return;
			listNumber = new String(data, 12, 3);//编号
			if (Global.GetStringToInteger(listNumber) < 1 || Global.GetStringToInteger(listNumber) > 999)
				return;
			if (!listNumber.equals(CurrentMusicStruct.ListMusicStruct.Number))
				return;
			isFinished = "1".equals(new String(data, 15, 1));//是否完成传输
			name = infoToUNICODE(18, data);//名称
		} else if ("SONG".equals(str)) {
			typeNumber = new String(data, 9, 3);//类型层编号
			if (Global.GetStringToInteger(typeNumber) < 1 || Global.GetStringToInteger(typeNumber) > 999)
				return;
			if (!typeNumber.equals(CurrentMusicStruct.TypeMusicStruct.Number))
				return;
			if (data.length < 19)
				return;
			listNumber = new String(data, 12, 3);//列表编号
			if (Global.GetStringToInteger(listNumber) < 1 || Global.GetStringToInteger(listNumber) > 999)
				return;
			if (!listNumber.equals(CurrentMusicStruct.ListMusicStruct.Number))
				return;
			songNumber = new String(data, 15, 3);//编号
			if (Global.GetStringToInteger(songNumber) < 1 || Global.GetStringToInteger(songNumber) > 999)
				return;
			if (!songNumber.equals(CurrentMusicStruct.SongMusicStruct.Number))
				return;
			isFinished = "1".equals(new String(data, 18, 1));//是否完成传输
			name = infoToUNICODE(21, data);//名称
		} else {
			return;
		}

		if (CurrentMusicStruct.SubnetID != subnetid || CurrentMusicStruct.DeviceID != devid)
			return;

		/*查找父级，typeNumber 改为本层编号*/

		MusicStruct musicStruct = null;
		MusicStruct theStruct = null;

		// Finds the parent node for this reply; typeNumber is then reused as the number of the new
		// entry at its own level.
		if ("TYPE".equals(str)) {
			musicStruct = CurrentMusicStruct.RootMusicStruct;
		} else if ("LIST".equals(str)) {
			for (int i = 0; i < CurrentMusicStruct.RootMusicStruct.ChildStructList.size(); i++) {
				theStruct = CurrentMusicStruct.RootMusicStruct.ChildStructList.get(i);
				if (theStruct.Number.equals(typeNumber)) {
					musicStruct = theStruct;
					typeNumber = listNumber;
					break;
				}
			}
		} else if ("SONG".equals(str)) {
			String foundNumber = "";
			for (int i = 0; i < CurrentMusicStruct.RootMusicStruct.ChildStructList.size(); i++) {
				theStruct = CurrentMusicStruct.RootMusicStruct.ChildStructList.get(i);
				if (theStruct.Number.equals(typeNumber)) {
					for (int j = 0; j < theStruct.ChildStructList.size(); j++) {
						if (theStruct.ChildStructList.get(j).Number.equals(listNumber)) {
							musicStruct = theStruct.ChildStructList.get(j);
							foundNumber = songNumber;
							break;
						}
					}
				}
			}
			// If no matching list exists, foundNumber stays empty and musicStruct stays null, so
			// the check below drops the reply.
			typeNumber = foundNumber;
		} else {
			return;
		}

		//第一步：查找当前是否已存在
		if(musicStruct == null)
		{
			return;
		}
		boolean exists = false;//没有找到存在的编号
		
		// A repeated reply for a number already in the tree stops here, without adding or
		// requesting anything.
		for (int i = 0; i < musicStruct.ChildStructList.size(); i++) {
			if (typeNumber.equals(musicStruct.ChildStructList.get(i).Number)) {
				exists = true;
				break;
			}
		}

		//如果已存在编号，则不再处理
		if (exists) {
			return;
		}

		//将数据追加到曲库结构
		musicStruct.Add(new MusicStruct(name.toString(), typeNumber, str, isFinished));
		CurrentMusicStruct.ReceiveCount++;

		//第二步：如果本层已传输完成，则查询下一层
		if (isFinished) {
			if ("TYPE".equals(str)) {
				//查询第一个
				CurrentMusicStruct.TypeMusicStruct.Number = "001";
				CurrentMusicStruct.ListMusicStruct.Number = "001";

				//发送第一步消息
				SendDatas.AddSendData(Commands.音乐播放二控制.getCommand(), CurrentMusicStruct.SubnetID, CurrentMusicStruct.DeviceID, getBytes("*Z" + zoneNumber + sourceNumber + "LIST" + CurrentMusicStruct.TypeMusicStruct.Number + CurrentMusicStruct.ListMusicStruct.Number + "1"), 0, CurrentMusicStruct.InetAddress, CurrentMusicStruct.Port);
				return;
			} else if ("LIST".equals(str)) {
				// IsExistNext is true when the current type is not flagged as the last type, so
				// its lists are done and the next type's lists follow.
				if (CurrentMusicStruct.RootMusicStruct.IsExistNext(CurrentMusicStruct.TypeMusicStruct.Number)) {
					//查询下一个
					CurrentMusicStruct.TypeMusicStruct.Number = getNextNumber(CurrentMusicStruct.TypeMusicStruct.Number);
					CurrentMusicStruct.ListMusicStruct.Number = "001";

					//发送第一步消息
					SendDatas.AddSendData(Commands.音乐播放二控制.getCommand(), CurrentMusicStruct.SubnetID, CurrentMusicStruct.DeviceID, getBytes("*Z" + zoneNumber + sourceNumber + "LIST" + CurrentMusicStruct.TypeMusicStruct.Number + CurrentMusicStruct.ListMusicStruct.Number + "1"), 0, CurrentMusicStruct.InetAddress, CurrentMusicStruct.Port);
					return;
				}

				//列表查询完毕，从第一首歌曲开始查询
				CurrentMusicStruct.TypeMusicStruct.Number = "001";
				CurrentMusicStruct.ListMusicStruct.Number = "001";
				CurrentMusicStruct.SongMusicStruct.Number = "001";

				//发送第一步消息
				SendDatas.AddSendData(Commands.音乐播放二控制.getCommand(), CurrentMusicStruct.SubnetID, CurrentMusicStruct.DeviceID, getBytes("*Z" + zoneNumber + sourceNumber + "SONG" + CurrentMusicStruct.TypeMusicStruct.Number + CurrentMusicStruct.ListMusicStruct.Number + CurrentMusicStruct.SongMusicStruct.Number + "1"), 0, CurrentMusicStruct.InetAddress, CurrentMusicStruct.Port);
				return;
			} else if ("SONG".equals(str)) {
				//首先判断有无下一首
				theStruct = null;
				for (int i = 0; i < CurrentMusicStruct.RootMusicStruct.ChildStructList.size(); i++) {
					if (CurrentMusicStruct.RootMusicStruct.ChildStructList.get(i).Number.equals(CurrentMusicStruct.TypeMusicStruct.Number)) {
						theStruct = CurrentMusicStruct.RootMusicStruct.ChildStructList.get(i);
						break;
					}
				}

				// The current list is not the last in its type, so songs of the next list follow
				// from song 001.
				if (theStruct != null && theStruct.IsExistNext(CurrentMusicStruct.ListMusicStruct.Number)) {
					//查询下一个
					CurrentMusicStruct.ListMusicStruct.Number = getNextNumber(CurrentMusicStruct.ListMusicStruct.Number);
					CurrentMusicStruct.SongMusicStruct.Number = "001";

					//发送第一步消息
					SendDatas.AddSendData(Commands.音乐播放二控制.getCommand(), CurrentMusicStruct.SubnetID, CurrentMusicStruct.DeviceID, getBytes("*Z" + zoneNumber + sourceNumber + "SONG" + CurrentMusicStruct.TypeMusicStruct.Number + CurrentMusicStruct.ListMusicStruct.Number + CurrentMusicStruct.SongMusicStruct.Number + "1"), 0, CurrentMusicStruct.InetAddress, CurrentMusicStruct.Port);
					return;
				}

				//其次判断父级有无下一首
				if (CurrentMusicStruct.RootMusicStruct.IsExistNext(CurrentMusicStruct.TypeMusicStruct.Number)) {
					//查询下一个
					CurrentMusicStruct.TypeMusicStruct.Number = getNextNumber(CurrentMusicStruct.TypeMusicStruct.Number);
					CurrentMusicStruct.ListMusicStruct.Number = "001";
					CurrentMusicStruct.SongMusicStruct.Number = "001";

					//发送第一步消息
					SendDatas.AddSendData(Commands.音乐播放二控制.getCommand(), CurrentMusicStruct.SubnetID, CurrentMusicStruct.DeviceID, getBytes("*Z" + zoneNumber + sourceNumber + "SONG" + CurrentMusicStruct.TypeMusicStruct.Number + CurrentMusicStruct.ListMusicStruct.Number + CurrentMusicStruct.SongMusicStruct.Number + "1"), 0, CurrentMusicStruct.InetAddress, CurrentMusicStruct.Port);
					return;
				}

				//结束
				CurrentMusicStruct.NextCommand = "Finish";//完成命令
				return;
			}
		}

		//第三步：如果没完成并查询下一个
		String nextNumber = getNextNumber(typeNumber);
		if ("TYPE".equals(str)) {
			CurrentMusicStruct.TypeMusicStruct.Number = nextNumber;
			SendDatas.AddSendData(Commands.音乐播放二控制.getCommand(), subnetid, devid, getBytes("*Z" + zoneNumber + sourceNumber + "TYPE" + CurrentMusicStruct.TypeMusicStruct.Number + "1"), 0, CurrentMusicStruct.InetAddress, CurrentMusicStruct.Port);
		} else if ("LIST".equals(str)) {
			CurrentMusicStruct.ListMusicStruct.Number = nextNumber;
			SendDatas.AddSendData(Commands.音乐播放二控制.getCommand(), subnetid, devid, getBytes("*Z" + zoneNumber + sourceNumber + "LIST" + CurrentMusicStruct.TypeMusicStruct.Number + CurrentMusicStruct.ListMusicStruct.Number + "1"), 0, CurrentMusicStruct.InetAddress, CurrentMusicStruct.Port);
		} else if ("SONG".equals(str)) {
			CurrentMusicStruct.SongMusicStruct.Number = nextNumber;
			SendDatas.AddSendData(Commands.音乐播放二控制.getCommand(), subnetid, devid, getBytes("*Z" + zoneNumber + sourceNumber + "SONG" + CurrentMusicStruct.TypeMusicStruct.Number + CurrentMusicStruct.ListMusicStruct.Number + CurrentMusicStruct.SongMusicStruct.Number + "1"), 0, CurrentMusicStruct.InetAddress, CurrentMusicStruct.Port);
		}
		return;
	}

	public void SendReadMusicList()//读取曲库
	{
		// With ZoneID 1 and SourceID 1 this sends "*Z011TYPE0011", the request for type 001 that
		// starts the MusicListACK crawl; a two-digit ZoneID gives a three-digit zone field.
		SendLibraryData("*Z" + "0" + ZoneID + SourceID + "TYPE" + "0011");
	}

	public void SendPlaySong(String TypeNo, String ListNo, String SongNo)//播放音乐
	{
		// Same layout as the SONG requests in MusicListACK, but with final digit 2 instead of 1.
		SendLibraryData("*Z" + "0" + ZoneID + SourceID + "SONG" + TypeNo + ListNo + SongNo + "2");
	}
}
