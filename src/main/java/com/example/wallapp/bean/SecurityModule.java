/*
 * Sends security-module requests through the SendDatas queue and handles the replies, updating the
 * static zone and module lists and asking the Global security push to redraw. Mode control and
 * mode reads come back through ReadSecurityModeACK, which stores the zone's mode and then asks for
 * the sensor states of zones in the list. Sensor-count and sensor-state replies fan out into
 * per-sensor requests and update each matching dry contact. History reading is a request chain:
 * the address reply gives the newest record number and start address, and each detail reply stores
 * one entry and asks for the next older record until SecurityTag reaches zero. Replies with no
 * matching entry in the static lists change nothing.
 */
package com.example.wallapp.bean;

import com.example.wallapp.R;
import com.example.wallapp.global.Global;

import java.util.ArrayList;
import java.util.Calendar;

public class SecurityModule extends Common {
    /**
     * Cleared when a history detail read starts; gets every parsed entry, repeats included, in
     * reply order.
     */
    public ArrayList<History> mHistoryList = new ArrayList<>();
    public ArrayList<SecurityZone> mSecurityZoneList = new ArrayList<SecurityZone>();

    /**
     * Static lists searched by the reply handlers; a reply for a subnet and device not listed here
     * changes nothing.
     */
    public static ArrayList<SecurityZone> SecurityZoneList = new ArrayList<SecurityZone>();
    public static ArrayList<SecurityModule> SecurityModuleList = new ArrayList<SecurityModule>();
    public static int Status;

    public static final int STATE_LEAVE_HOME = 2;
    public static final int STATE_AT_HOME = 5;
    public static final int STATE_DISARMING = 6;
    public ArrayList<String> areCode = new ArrayList<>();
    /**
     * Timestamps already recorded, checked so that historyInfo gets one line per distinct time
     * string.
     */
    public  ArrayList<String> timeCode = new ArrayList<>();
    public ArrayList<String> happenCode = new ArrayList<>();
    public ArrayList<String> historyInfo = new ArrayList<>();

    public int SubnetID;
    public int DeviceID;

    /**
     * The two bytes of SecurityStart, echoed in every history detail request.
     */
    public int StartAddress_H;
    public int StartAddress_L;
    /**
     * RecordLength is the newest record number, SecurityTag the replies still awaited and
     * Percentage the replies received so far during a history read.
     */
    public int RecordLength;
    public int SecurityTag;
    public int Percentage;

    public int SecurityStart;
    /**
     * Reset to the current time on each sensor-count request, history request and history detail
     * reply.
     */
    public static Calendar historyCalendar;


    public SecurityModule()
    {
        Types = DeviceTypes.安防;
    }

    /**
     * One parsed history entry: Type 0 for arm and disarm events, 1 for alarms, Area from byte 3
     * of the reply.
     */
    public static class History{
        public String Time;
        public int Type;
        public String Content;
        public int Area;
    }

    /**
     * Sends Object1 and Object2 of the zone, each cut to its low 8 bits.
     */
    public static void ControlSecurity(SecurityZone mSecurityZone)
    {
        SendDatas.AddSendData(Commands.安防区模式控制.getCommand(), mSecurityZone.SubnetID, mSecurityZone.DeviceID, new byte[]{(byte) mSecurityZone.Object1, (byte) mSecurityZone.Object2}, 1000, Global.BroadcastIP, 6000);
    }
    /**
     * The control reply is parsed exactly like a mode-read reply, so it also updates the zone and
     * triggers sensor reads.
     */
    public static void ControlSecurityACK(int SourceSubnetID, int SourceDeviceID, byte[] bytes)
    {
        ReadSecurityModeACK(SourceSubnetID,SourceDeviceID,bytes);
    }

    public static void ReadSecurityMode(SecurityZone mSecurityZone)
    {
        
        SendDatas.AddSendData(Commands.安防读取区模式状态.getCommand(), mSecurityZone.SubnetID, mSecurityZone.DeviceID, new byte[]{(byte) mSecurityZone.Object1}, 1000, Global.BroadcastIP, 6000);
    }

    /**
     * Byte 0 is the zone number and byte 1 the mode; replies under two bytes are ignored. A zone
     * matches only when subnet, device and Object1 all agree, and only its Object2 and UI change.
     */
    public static void ReadSecurityModeACK (int SourceSubnetID,int SourceDeviceID,byte[] data)
    {
        if (data == null || data.length < 2) return;
        int Object2 = data[1] & 0xff;
        int Object1 = data[0] & 0xff;

        for(int j=0;j<SecurityZoneList.size();j++) {
            SecurityZone mSecurityZone = SecurityZoneList.get(j);

            if ( SourceSubnetID  ==  mSecurityZone.SubnetID &&  SourceDeviceID == mSecurityZone.DeviceID && Object1 == mSecurityZone.Object1 ) {

                mSecurityZone.Object2 = Object2;
                if (Global.mDeviceSecurityPush != null)
                    Global.mDeviceSecurityPush.UpdateUI(mSecurityZone);
            }
            // This call sits outside the match, so every zone in SecurityZoneList gets its
            // sensor-state requests on each mode reply, matching or not.
            ReadSecuritySensor(mSecurityZone);
        }
    }

    public static void ReadSecuritySensorCount(SecurityZone mSecurityZone)
    {
        historyCalendar = Calendar.getInstance();
        
        SendDatas.AddSendData(Commands.安防模块传感器总区数读取.getCommand(), mSecurityZone.SubnetID, mSecurityZone.DeviceID, new byte[]{(byte) mSecurityZone.Object1}, 1000, Global.BroadcastIP, 6000);
    }


    /**
     * Byte 0 is a count of following bytes, clamped to what arrived: Count 5 with only 3 bytes in
     * total becomes 2. Each following byte is passed to ReadSecuritySensor as a sensor total for
     * every zone of that subnet and device, so data {2, 3, 1} requests sensors 1 to 3 and then
     * sensor 1 again. Bytes are signed here, so a value above 127 arrives negative and requests
     * nothing.
     */
    public static void ReadSecuritySensorCountACK ( int SourceSubnetID,int SourceDeviceID,byte[] data )
    {

        int i=0;

        if (data == null || data.length < 1) return;
        int Count=data[0] & 0xff;
        if (Count < 1)return;
        if (Count > data.length - 1) Count = data.length - 1;

        for(i=0;i<SecurityZoneList.size();i++) {
            SecurityZone mSecurityZone = SecurityZoneList.get(i);
            if ( SourceSubnetID  == mSecurityZone.SubnetID &&  SourceDeviceID == mSecurityZone.DeviceID) {
                for (int k = 1; k < Count + 1; k++) {


                    ReadSecuritySensor(mSecurityZone, data[k]);



                }
            }
        }
    }

    /**
     * Sends one state request per sensor number from 1 to SensorCount, each tagged with the zone's
     * Object1 and a final byte of 1; zero or a negative count sends nothing.
     */
    public static void ReadSecuritySensor ( SecurityZone mSecurityZone,int SensorCount )
    {
        for(int k=1;k<SensorCount+1;k++) {
            SendDatas.AddSendData(Commands.安防模块传感器状态读取.getCommand(), mSecurityZone.SubnetID, mSecurityZone.DeviceID, new byte[]{(byte) mSecurityZone.Object1, (byte) k,(byte)1}, 1000, Global.BroadcastIP, 6000);
        }
    }

    /**
     * Sends one state request per dry contact, addressed to the contact's own subnet and device
     * but carrying the zone's Object1 and the contact's Object1 as zone and sensor numbers.
     */
    public static void ReadSecuritySensor ( SecurityZone mSecurityZone)
    {
        SecurityZone.DryContact     mDryContact;
        for(int k=0;k<mSecurityZone.DryContactList.size();k++) {
            mDryContact = mSecurityZone.DryContactList.get(k);

            SendDatas.AddSendData(Commands.安防模块传感器状态读取.getCommand(), mDryContact.SubnetID, mDryContact.DeviceID, new byte[]{(byte) mSecurityZone.Object1, (byte) mDryContact.Object1, (byte) 1}, 1000, Global.BroadcastIP, 6000);
        }

    }

    /**
     * Bytes 0 to 3 are zone number, sensor number, status and arm state. A null or short reply
     * throws before any field is written, and the catch drops it. The status goes into both Status
     * and Object2 of each matching dry contact, and the push redraws every zone of the matching
     * module, not only the changed one.
     */
    public static void ReadSecuritySensorACK (int SourceSubnetID,int SourceDeviceID,byte[] data)
    {
        try {
            int opcode_length =data.length;
            int p = 0;
            SecurityModule mSecurityModule;
            for (p = 0; p < SecurityModuleList.size(); p++) {
                mSecurityModule = SecurityModuleList.get(p);
                if(SourceSubnetID== mSecurityModule.SubnetID && SourceDeviceID == mSecurityModule.DeviceID)
                {
                    int currzoneNum = data[0] & 0xff;
                    int sensorNo = data[1] & 0xff;
                    int status = data[2] & 0xff;
                    int arm = data[3] & 0xff;


                    for (int i = 0; i < mSecurityModule.mSecurityZoneList.size(); i++) {

                        SecurityZone mSecurityZone = mSecurityModule.mSecurityZoneList.get(i);

                        if (mSecurityZone.Object1 == currzoneNum) {
                            for (int j = 0; j < mSecurityZone.DryContactList.size(); j++) {
                                if (sensorNo == mSecurityZone.DryContactList.get(j).Object1) {
                                    mSecurityZone.DryContactList.get(j).Status = status;
                                    mSecurityZone.DryContactList.get(j).Object2 = status;
                                    mSecurityZone.DryContactList.get(j).ByPass = arm;
                                }
                            }
                        }
                        if (Global.mDeviceSecurityPush != null) {

                            Global.mDeviceSecurityPush.UpdateUI(mSecurityZone);
                        }
                    }
                }
            }
        }catch (Exception ex)
        {
            ex.getMessage();
        }
    }
    

    /**
     * Request bytes: three fixed header bytes, then the year as an offset from 2000, the month as
     * 1 to 12 (Calendar counts months from 0) and the day of the month.
     */
    public static void  ReadSecurityHistory(SecurityModule mSecurityModule)
    {
        historyCalendar = Calendar.getInstance();
        Calendar mCalendar = Calendar.getInstance();
        int year = mCalendar.get(Calendar.YEAR) - 2000;
        int month = mCalendar.get(Calendar.MONTH) + 1;
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);

        SendDatas.AddSendData(Commands.安防历史记录存储地址读取.getCommand(), mSecurityModule.SubnetID, mSecurityModule.DeviceID, new byte[]{20,10,1,(byte) year, (byte) month, (byte) day}, 1000, Global.BroadcastIP, 6000);
   
    }

    public static void  ReadSecurityHistoryACK(int SourceSubnetID,int SourceDeviceID,byte[] data)
    {
        if (data == null || data.length < 4) return;
        SecurityModule mSecurityModule;

        for (int p = 0; p < SecurityModuleList.size(); p++) {
            mSecurityModule = SecurityModuleList.get(p);
            if(SourceSubnetID== mSecurityModule.SubnetID && SourceDeviceID == mSecurityModule.DeviceID)
            {
                // Both values are big-endian pairs: data {1, 44, 0, 16} gives RecordLength
                // 1*256+44 = 300 and SecurityStart 16, with StartAddress_H 0 and StartAddress_L
                // 16.
                mSecurityModule.RecordLength=((data[0] & 0xff)*256)+(data[1] & 0xff);
                mSecurityModule.SecurityStart =((data[2] & 0xff)*256)+(data[3] & 0xff);
                mSecurityModule.StartAddress_H = data[2] & 0xff;
                mSecurityModule.StartAddress_L = data[3] & 0xff;


                // The first request asks for the newest record, the full reported length: 300
                // gives 1 and 44.
                int HistoryLength_H=mSecurityModule.RecordLength/256;
                int HistoryLength_L=mSecurityModule.RecordLength%256;


                if(mSecurityModule.RecordLength>0)
                {
                    // More than 100 records are capped at 101 replies. SecurityTag counts down
                    // from this as replies arrive, while RecordLength keeps the newest record
                    // number. Zero records requests nothing.
                    mSecurityModule.SecurityTag=mSecurityModule.RecordLength ;
                    if(mSecurityModule.SecurityTag>100)
                    {
                        mSecurityModule.SecurityTag=101;
                    }

                    mSecurityModule.Percentage = 0;


                    // Worked through: RecordLength 300 sets SecurityTag 101; this call asks for
                    // record 300 and the replies then ask for 299 down to 200, so 101 records are
                    // requested in all. With RecordLength 5, records 5 down to 1 are read.
                    ReadSecurityHistoryInfo(mSecurityModule,HistoryLength_H,HistoryLength_L);
                }


            }
        }
    }

    /**
     * Clears mHistoryList before the first request, so a new read starts an empty list while
     * historyInfo and timeCode keep earlier entries. The three leading bytes differ from those in
     * the follow-up requests sent by ReadSecurityHistoryInfoACK.
     */
    public static void  ReadSecurityHistoryInfo(SecurityModule mSecurityModule,int high,int low)
    {
        mSecurityModule.mHistoryList.clear();
        Calendar mCalendar = Calendar.getInstance();
        int year = mCalendar.get(Calendar.YEAR) - 2000;
        int month = mCalendar.get(Calendar.MONTH) + 1;
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);

        SendDatas.AddSendData(Commands.安防历史具体信息读取.getCommand(),mSecurityModule.SubnetID, mSecurityModule.DeviceID, new byte[]{20, 10,1,(byte)year, (byte)month, (byte)day, (byte)mSecurityModule.StartAddress_H, (byte)mSecurityModule.StartAddress_L,(byte)high,(byte)low}, 1000, Global.BroadcastIP, 6000);

    }

    public static void  ReadSecurityHistoryInfoACK(int SourceSubnetID,int SourceDeviceID,byte[] data)
    {
        // Replies under 13 bytes are ignored, and only those whose byte 0 is 0xF8 are parsed.
        if (data == null || data.length < 13) return;

        int SecurityType;
        String SecurityTime;
        History mHistory;
        SecurityModule mSecurityModule;
        Calendar mCalendar = Calendar.getInstance();
        int year = mCalendar.get(Calendar.YEAR) - 2000;
        int month = mCalendar.get(Calendar.MONTH) + 1;
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);

        for (int p = 0; p < SecurityModuleList.size(); p++) {
            mSecurityModule = SecurityModuleList.get(p);
            if(SourceSubnetID== mSecurityModule.SubnetID && SourceDeviceID == mSecurityModule.DeviceID)
            {
                Global.GetByteToInt(data[0]);
                if(Global.GetByteToInt(data[0]) == 0xF8)
                {
                    mHistory = new History();

                    SecurityType = data[3];

                    // Bytes 4 to 9 are joined as "a-b-c d:e:f" with no zero padding, so 7 prints
                    // as 7 rather than 07; bytes are signed, so values above 127 print negative.
                    SecurityTime=data[4]+"-"+data[5]+"-"+data[6]+" "+data[7]+":"+data[8]+":"+data[9];

                    // Codes 1 to 6 are arm and disarm events (Type 0) and 7 to 19 alarms (Type 1);
                    // any other code leaves Type at 0 and content empty. Text comes from
                    // Global.CurrentActivity's resources, so that activity must be set.
                    int History_Number= data[12];
                    String content="";
                    if(History_Number == 1)
                    {
                        mHistory.Type=0;
                        content=Global.CurrentActivity.getResources().getString(R.string.security_armVacation);
                    }
                    else if(History_Number == 2)
                    {
                        mHistory.Type=0;
                        content=Global.CurrentActivity.getResources().getString(R.string.security_armAway);
                    }
                    else if(History_Number == 3)
                    {
                        mHistory.Type=0;
                        content=Global.CurrentActivity.getResources().getString(R.string.security_armNight);
                    }
                    else if(History_Number == 4)
                    {
                        mHistory.Type=0;
                        content=Global.CurrentActivity.getResources().getString(R.string.security_armNightGuest);
                    }
                    else if(History_Number == 5)
                    {
                        mHistory.Type=0;
                        content=Global.CurrentActivity.getResources().getString(R.string.security_armDay);
                    }
                    else if(History_Number == 6)
                    {
                        mHistory.Type=0;
                        content=Global.CurrentActivity.getResources().getString(R.string.security_disarming);
                    }
                    else if(History_Number == 7)
                    {
                        mHistory.Type=1;
                        content=Global.CurrentActivity.getResources().getString(R.string.security_vacationAlarm);
                    }
                    else if(History_Number == 8)
                    {
                        mHistory.Type=1;
                        content=Global.CurrentActivity.getResources().getString(R.string.security_awayAlarm);
                    }
                    else if(History_Number == 9)
                    {
                        mHistory.Type=1;
                        content=Global.CurrentActivity.getResources().getString(R.string.security_nightAlarm);
                    }
                    else if(History_Number == 10)
                    {
                        mHistory.Type=1;
                        content=Global.CurrentActivity.getResources().getString(R.string.security_nightGuestAlarm);
                    }
                    else if(History_Number == 11)
                    {
                        mHistory.Type=1;
                        content=Global.CurrentActivity.getResources().getString(R.string.security_dayAlarm);
                    }
                    else if(History_Number == 12)
                    {
                        mHistory.Type=1;
                        content=Global.CurrentActivity.getResources().getString(R.string.security_silentAlarm);
                    }
                    else if(History_Number == 13)
                    {
                        mHistory.Type=1;
                        content=Global.CurrentActivity.getResources().getString(R.string.security_powerAlarm);
                    }
                    else if(History_Number == 14)
                    {
                        mHistory.Type=1;
                        content=Global.CurrentActivity.getResources().getString(R.string.security_tempAlarm);
                    }
                    else if(History_Number == 15)
                    {
                        mHistory.Type=1;
                        content=Global.CurrentActivity.getResources().getString(R.string.security_fireAlarm);
                    }
                    else if(History_Number == 16)
                    {
                        mHistory.Type=1;
                        content=Global.CurrentActivity.getResources().getString(R.string.security_gasAlarm);
                    }
                    else if(History_Number == 17)
                    {
                        mHistory.Type=1;
                        content=Global.CurrentActivity.getResources().getString(R.string.security_panicAlarm);
                    }
                    else if(History_Number == 18)
                    {
                        mHistory.Type=1;
                        content=Global.CurrentActivity.getResources().getString(R.string.security_emergencyAlarm);
                    }
                    else if(History_Number == 19)
                    {
                        mHistory.Type=1;
                        content=Global.CurrentActivity.getResources().getString(R.string.security_currentAlarm);
                    }
                    mHistory.Area=  SecurityType;
                    mHistory.Content= content;
                    mHistory.Time= SecurityTime;



                    // Added before the duplicate check, so mHistoryList keeps repeats that
                    // historyInfo drops.
                    mSecurityModule.mHistoryList.add(mHistory);
                    // only record entries whose timestamp has not been seen yet
                    boolean isAdd=true;
                    int y=0;
                    for( y=0;y<mSecurityModule.timeCode.size();y++){


                        if(SecurityTime.equals(mSecurityModule.timeCode.get(y)))
                        {
                            isAdd=false;
                            break;
                        }
                    }

                    if(isAdd==true)
                    {
                        // Area, time and text joined by commas, e.g. area 3 gives
                        // "3,<time>,<text>".
                        String history_info=SecurityType+","+SecurityTime+","+content;
                        mSecurityModule.historyInfo.add(history_info);
                        mSecurityModule.timeCode.add(SecurityTime);
                    }

                    // Every parsed reply counts down SecurityTag and counts up Percentage; the
                    // chain stops when SecurityTag reaches 0, and the reply that got there
                    // requests nothing more.
                    mSecurityModule.SecurityTag--;

                    mSecurityModule.Percentage++;

                    historyCalendar = Calendar.getInstance();
                    if(mSecurityModule.SecurityTag==0)return;

                    if(mSecurityModule.SecurityTag<=mSecurityModule.RecordLength)
                    {
                        // The next request asks for the record below the last one read, the
                        // newest record number less the replies so far, split into bytes: 300
                        // less 1 gives 1 and 43.
                        int high_ = (mSecurityModule.RecordLength-mSecurityModule.Percentage)/256;
                        int low_=(mSecurityModule.RecordLength-mSecurityModule.Percentage)%256;

                        SendDatas.AddSendData(Commands.安防历史具体信息读取.getCommand(),mSecurityModule.SubnetID, mSecurityModule.DeviceID, new byte[]{0, 1,1,(byte)year, (byte)month, (byte)day, (byte)mSecurityModule.StartAddress_H, (byte)mSecurityModule.StartAddress_L,(byte)high_,(byte)low_}, 1000, Global.BroadcastIP, 6000);

                    }


                }
            }
        }
    }




}
