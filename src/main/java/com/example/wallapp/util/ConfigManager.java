/*
 * Loads the panel's home configuration from the record files in the DB folder under
 * Global.MY_FILE_PATH into shared static models, on a background thread started by iniHDLData.
 * Each Room_ file yields a Room, and every device and scene file it lists is offered to the ini
 * readers. Each reader claims file names by its own prefix or substring and turns the record into
 * a device, most of them holding a ControlData bus address. Security module and special scene
 * files anywhere in the folder fill the SecurityModule and SpecialScene lists. After all files are
 * read, zones are grouped into modules by address, rooms are sorted into floors, and group
 * controls are read from their own file, with progress going to one static ConfigLoadStateListener
 * as onStart, onLoadChange steps and onStop.
 */
package com.example.wallapp.util;

import android.util.Log;

import com.example.wallapp.bean.AC;
import com.example.wallapp.bean.ControlData;
import com.example.wallapp.bean.Curtain;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Electric;
import com.example.wallapp.bean.Energy;
import com.example.wallapp.bean.Favorite;
import com.example.wallapp.bean.FreshAir;
import com.example.wallapp.bean.GroupControl;
import com.example.wallapp.bean.Heat;
import com.example.wallapp.bean.Lamp;
import com.example.wallapp.bean.Music;
import com.example.wallapp.bean.Room;
import com.example.wallapp.bean.Scene;
import com.example.wallapp.bean.SecurityModule;
import com.example.wallapp.bean.SecurityZone;
import com.example.wallapp.bean.Sensor;
import com.example.wallapp.bean.SpecialScene;
import com.example.wallapp.bean.Storey;
import com.example.wallapp.bean.ThermostaticMixer;
import com.example.wallapp.buspro.BUS_AC;
import com.example.wallapp.buspro.BUS_Curtain;
import com.example.wallapp.buspro.BUS_Electric;
import com.example.wallapp.buspro.BUS_FreshAir;
import com.example.wallapp.buspro.BUS_Heat;
import com.example.wallapp.buspro.BUS_Light;
import com.example.wallapp.buspro.BUS_Music;
import com.example.wallapp.buspro.BUS_Room;
import com.example.wallapp.buspro.BUS_Scene;
import com.example.wallapp.buspro.BUS_SecurityModule;
import com.example.wallapp.buspro.BUS_Sensor;
import com.example.wallapp.buspro.BUS_ThermostaticMixer;
import com.example.wallapp.buspro.SwitchType;
import com.example.wallapp.global.Global;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, so a load rewrites shared static lists instead of returning a result,
 * and callers learn that it has finished only through onStop.
 */
public class ConfigManager {

    /**
     * Set by each iniHDLData call and read by the loader thread and by every helper that reports
     * progress; a second call made while a load runs replaces it, and the running load then
     * reports to the new listener.
     */
    private static ConfigLoadStateListener configLoadStateListener;
    private static String TAG = ConfigManager.class.getSimpleName();

    /**
     * Returns at once; the work runs on a new thread, so every callback arrives on that thread.
     * all_room names the first storey, which collects every room. backListener must not be null:
     * the outer catch absorbs the failed onStart call, but the later onStop call then throws
     * uncaught on the loader thread.
     */
    public static void iniHDLData(final String all_room, ConfigLoadStateListener backListener) throws NullPointerException {
        configLoadStateListener = backListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    configLoadStateListener.onStart();
                    // Both storey lists are emptied first so that a reload does not duplicate
                    // rooms; until onStop, anything reading these lists sees a partial model.
                    Storey.mStoreyList.clear();
                    Storey.AllRoom.clear();
                    Storey tStorey = new Storey();
                    tStorey.Name = all_room;
                    tStorey.Types = DeviceTypes.所有房间;
                    // This storey stays at index 0 and receives every room in file order;
                    // iniStorey later walks it to build the per-floor storeys.
                    Storey.mStoreyList.add(tStorey);

                    // 定义要解析的文件夹所在的目录
                    File fileDirectory = new File(Global.MY_FILE_PATH + "/DB/");
                    // listFiles returns null when the directory is missing or unreadable. The load
                    // then ends with only the all-rooms storey, and the favorite, zone, module and
                    // special scene lists keep their previous contents.
                    File[] files = fileDirectory.listFiles();
                    if (files == null) {
                        configLoadStateListener.onStop();
                        return;
                    }
                    // These lists are reset only once the folder can be listed; the loop refills
                    // the zone and special scene lists, and iniSecurityMode rebuilds the module
                    // list.
                    Favorite.getInstance().mCurtainList.clear();
                    Favorite.getInstance().mLampList.clear();
                    Favorite.getInstance().mSceneList.clear();
                    SecurityModule.SecurityZoneList.clear();
                    SecurityModule.SecurityModuleList.clear();
                    SpecialScene.mSpecialScene.clear();
                    Room tRoom;
                    // Files are handled in the order listFiles returns them, which Java does not
                    // guarantee, so room and storey order follows that order.
                    for (int i = 0; i < files.length; i++) {
                        try {
                            // replace removes every occurrence of "Upload", so a listed file
                            // "UploadRoom_x" is handled as "Room_x"; the room record itself is
                            // still read from the real path below.
                            String name = files[i].getName().replace("Upload", "");
                            int n = 0;
                            int m = 0;
                            if (name.startsWith("Room_")) {
                                // The room joins both lists before its record is read, so if
                                // reading or any later step for this file throws, the room stays
                                // listed with only the fields set so far.
                                tRoom = new Room();
                                tStorey.RoomList.add(tRoom);
                                Storey.AllRoom.add(tRoom);
                                // The room record is read from its listed path, but its device and
                                // scene entries are bare file names that each reader joins to the
                                // DB folder itself.
                                BUS_Room tBus_room = MyJson.Deserialization(FileUtils.ReadTxtFile(files[i].getPath()), BUS_Room.class);
                                tRoom.Name = tBus_room.Name;
                                tRoom.StoreyName = tBus_room.Floor;
                                configLoadStateListener.onLoadChange(name);
                                // Each device file name is offered to all fourteen readers in this
                                // order. Each reader tests its own prefix or substring, so a name
                                // containing several keywords, such as both "Light" and "Heat",
                                // adds one device per match to the room, in this order.
                                for (n = 0; n < tBus_room.DeviceFilePathList.size(); n++) {
                                    String mFileName = tBus_room.DeviceFilePathList.get(n);
                                    configLoadStateListener.onLoadChange(tRoom.Name + " " + mFileName);
                                    iniCurtain(tRoom, mFileName);
                                    iniLight(tRoom, mFileName);
                                    iniHVAC(tRoom, mFileName);
                                    iniACPanel(tRoom, mFileName);
                                    iniHeat(tRoom, mFileName);
                                    iniSensorTemperature(tRoom, mFileName);
                                    iniSensorHumidity(tRoom, mFileName);
                                    iniSensorPM25(tRoom, mFileName);
                                    iniMusicModel(tRoom, mFileName);
                                    iniFanModule(tRoom, mFileName);
                                    iniUniversalModule(tRoom, mFileName);
                                    iniFreshAir(tRoom, mFileName);
                                    iniThermostaticMixer(tRoom, mFileName);
                                    iniEnergy(tRoom, mFileName);
                                }
                                // Scenes are read after every device of the room, so the room's
                                // devices come first in deviceArrayList and its scenes last.
                                for (m = 0; m < tBus_room.SceneFilePathList.size(); m++) {
                                    iniScene(tRoom, tBus_room.SceneFilePathList.get(m));
                                }
                            }
                            // These two run for every file in the directory, not only room files,
                            // and match on the file's own name; the file itself is read under its
                            // name as listed, "Upload" and all.
                            iniSpecialScene(name, files[i].getName());
                            iniSecurityModule(name, files[i].getName());
                        } catch (Exception e) {
                            Log.e(TAG, "iniData__" + e.getMessage());
                        }
                    }
                    // These three steps run only after every file is read, because zone grouping
                    // needs every zone and floor grouping needs every room. An exception in one of
                    // them skips the steps after it, and onStop still follows.
                    iniSecurityMode();
                    iniStorey();//重组楼层
                    iniGroupControl();//初始化组合控制

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                // Reached both after a normal load and after the outer catch; together with the
                // early return above, each run calls onStop once.
                configLoadStateListener.onStop();
            }
        }).start();
    }

    /**
     * 初始化恒温混水模块
     *
     * @param mRoom
     * @param name
     */
    private static void iniThermostaticMixer(Room mRoom, String name) {
        // Names need at least five underscore-separated fields and a fifth field other than "255";
        // for "Equipment_ThermostaticMixer_a_b_c" the check reads "c". Any other name is skipped
        // without reading the file.
        if (name.startsWith("Equipment_ThermostaticMixer_")) {
            String[] strings = name.split("_");
            if (strings.length < 5) {
                return;
            }
            if (strings[4].equals("255")) {
                return;
            }

            ThermostaticMixer mThermostaticMixer = new ThermostaticMixer();
            ControlData mControlData = new ControlData();
            // The record is used without a null check, so a null record throws at mFile.Name and
            // the exception reaches the per-file catch in iniHDLData.
            BUS_ThermostaticMixer mFile = MyJson.Deserialization(FileUtils.ReadTxtFile(Global.MY_FILE_PATH + "/DB/" + name),
                    BUS_ThermostaticMixer.class);
            mThermostaticMixer.mBusThermostaticMixer = mFile;
            mThermostaticMixer.mPath = Global.MY_FILE_PATH + "/DB/" + name;

            mThermostaticMixer.Name = mFile.Name;
            mControlData.Remark = mFile.Name;

            // ControlData carries the bus address: LoopID goes to Object1, and obj1 to obj3 move
            // to Object2 to Object4. The fresh air, fan and universal readers use the same
            // mapping.
            mControlData.SubnetID = mFile.SubnetID;
            mControlData.DeviceID = mFile.DeviceID;
            mControlData.Object1 = mFile.LoopID;
            mControlData.Object2 = mFile.obj1;
            mControlData.Object3 = mFile.obj2;
            mControlData.Object4 = mFile.obj3;
            mThermostaticMixer.ControlDataList.add(mControlData);
            mRoom.deviceArrayList.add(mThermostaticMixer);
        }
    }

    /**
     * 初始化能源模块
     *
     * @param mRoom
     * @param name
     */
    private static void iniEnergy(Room mRoom, String name) {
        // Same name rules as iniThermostaticMixer: at least five fields, and the fifth field must
        // not be "255". The file is a plain device record, read with BUS_Electric.
        if (name.startsWith("Equipment_Energy_")) {
            String[] strings = name.split("_");
            if (strings.length < 5) {
                return;
            }
            if (strings[4].equals("255")) {
                return;
            }

            // Unlike the other Equipment_ readers, only the name and IDs are copied; no
            // ControlData entry, record or path is kept.
            Energy mEnergy = new Energy();
            BUS_Electric mFile = MyJson.Deserialization(FileUtils.ReadTxtFile(Global.MY_FILE_PATH + "/DB/" + name),
                    BUS_Electric.class);
            mEnergy.Name = mFile.Name;
            mEnergy.SubNetID = mFile.SubnetID;
            mEnergy.DeviceID = mFile.DeviceID;
            mRoom.deviceArrayList.add(mEnergy);
        }
    }

    /**
     * 初始化新风模块
     *
     * @param mRoom
     * @param name
     */
    private static void iniFreshAir(Room mRoom, String name) {
        // Same name checks and field mapping as iniThermostaticMixer, building a FreshAir that
        // also keeps its record and path.
        if (name.startsWith("Equipment_FreshAir_")) {
            String[] strings = name.split("_");
            if (strings.length < 5) {
                return;
            }
            if (strings[4].equals("255")) {
                return;
            }

            FreshAir mFreshAir = new FreshAir();
            ControlData mControlData = new ControlData();
            BUS_FreshAir mFile = MyJson.Deserialization(FileUtils.ReadTxtFile(Global.MY_FILE_PATH + "/DB/" + name),
                    BUS_FreshAir.class);
            mFreshAir.mBUS_FreshAir = mFile;
            mFreshAir.mPath = Global.MY_FILE_PATH + "/DB/" + name;

            mFreshAir.Name = mFile.Name;
            mControlData.Remark = mFile.Name;

            mControlData.SubnetID = mFile.SubnetID;
            mControlData.DeviceID = mFile.DeviceID;
            mControlData.Object1 = mFile.LoopID;
            mControlData.Object2 = mFile.obj1;
            mControlData.Object3 = mFile.obj2;
            mControlData.Object4 = mFile.obj3;
            mFreshAir.ControlDataList.add(mControlData);
            mRoom.deviceArrayList.add(mFreshAir);
        }
    }

    /**
     * 初始化风机模块
     *
     * @param mRoom
     * @param name
     */
    private static void iniFanModule(Room mRoom, String name) {
        if (name.startsWith("Equipment_FanModule_")) {
            String[] strings = name.split("_");
            if (strings.length < 5) {
                return;
            }
            if (strings[4].equals("255")) {
                return;
            }

            Electric mElectric = new Electric();
            // Type 0 marks a fan module; iniUniversalModule builds the same Electric class from
            // the same record class with Type 1.
            mElectric.Type = 0;
            ControlData mControlData = new ControlData();
            BUS_Electric mFile = MyJson.Deserialization(FileUtils.ReadTxtFile(Global.MY_FILE_PATH + "/DB/" + name),
                    BUS_Electric.class);
            mElectric.mBUS_Electric = mFile;
            mElectric.mPath = Global.MY_FILE_PATH + "/DB/" + name;

            mElectric.Name = mFile.Name;
            // Only fan modules copy the gear count and last gear; universal devices leave them at
            // their defaults.
            mElectric.GearCount = mFile.GearsCount;
            mElectric.LastGear = mFile.LastGear;
            mControlData.Remark = mFile.Name;

            mControlData.SubnetID = mFile.SubnetID;
            mControlData.DeviceID = mFile.DeviceID;
            mControlData.Object1 = mFile.LoopID;
            mControlData.Object2 = mFile.obj1;
            mControlData.Object3 = mFile.obj2;
            mControlData.Object4 = mFile.obj3;
            mElectric.ControlDataList.add(mControlData);
            mRoom.deviceArrayList.add(mElectric);
        }
    }

    /**
     * 初始化万能模块
     *
     * @param mRoom
     * @param name
     */
    private static void iniUniversalModule(Room mRoom, String name) {
        if (name.startsWith("Equipment_UniversalDevice_")) {
            String[] strings = name.split("_");
            if (strings.length < 5) {
                return;
            }
            if (strings[4].equals("255")) {
                return;
            }

            Electric mElectric = new Electric();
            // Type 1 separates a universal device from a fan module, which shares the Electric
            // class and the BUS_Electric record.
            mElectric.Type = 1;
            ControlData mControlData = new ControlData();
            BUS_Electric mFile = MyJson.Deserialization(FileUtils.ReadTxtFile(Global.MY_FILE_PATH + "/DB/" + name),
                    BUS_Electric.class);
            mElectric.mBUS_Electric = mFile;
            mElectric.mPath = Global.MY_FILE_PATH + "/DB/" + name;

            mElectric.Name = mFile.Name;
            mControlData.Remark = mFile.Name;

            mControlData.SubnetID = mFile.SubnetID;
            mControlData.DeviceID = mFile.DeviceID;
            mControlData.Object1 = mFile.LoopID;
            mControlData.Object2 = mFile.obj1;
            mControlData.Object3 = mFile.obj2;
            mControlData.Object4 = mFile.obj3;
            mElectric.ControlDataList.add(mControlData);
            mRoom.deviceArrayList.add(mElectric);
        }
    }

    /**
     * 初始化安防模块
     *
     * @param name
     * @param fileName the file's name as listed
     */
    private static void iniSecurityModule(String name, String fileName) {
        if (name.startsWith("Equipment_SecurityModule_")) {
            // Progress is reported before the field checks, so names that are then skipped are
            // still announced.
            configLoadStateListener.onLoadChange(name);
            String[] strings = name.split("_");
            // Same rule as the Equipment_ device readers: at least five fields, and a fifth field
            // that is not "255".
            if (strings.length < 5) {
                return;
            }
            if (strings[4].equals("255")) {
                return;
            }

            SecurityZone mSecurityControl = new SecurityZone();
            BUS_SecurityModule mFile = MyJson.Deserialization(FileUtils.ReadTxtFile(Global.MY_FILE_PATH + "/DB/" + fileName),
                    BUS_SecurityModule.class);

            // A zone carries one more field than a device: LoopID and obj1 to obj4 map to Object1
            // to Object5.
            mSecurityControl.Name = mFile.Name;

            mSecurityControl.SubnetID = mFile.SubnetID;
            mSecurityControl.DeviceID = mFile.DeviceID;
            mSecurityControl.Object1 = mFile.LoopID;
            mSecurityControl.Object2 = mFile.obj1;
            mSecurityControl.Object3 = mFile.obj2;
            mSecurityControl.Object4 = mFile.obj3;
            mSecurityControl.Object5 = mFile.obj4;

            // The zone is listed before its sensors are copied, so an exception in the sensor loop
            // leaves it in SecurityZoneList with only part of its dry contacts.
            SecurityModule.SecurityZoneList.add(mSecurityControl);

            // Each sensor entry becomes a dry contact with the same five-field mapping, plus its
            // Status.
            for (int i = 0; i < mFile.SensorList.size(); i++) {
                SecurityZone.DryContact mDryContact = new SecurityZone.DryContact();
                mDryContact.Name = mFile.SensorList.get(i).Name;
                mDryContact.SubnetID = mFile.SensorList.get(i).SubnetID;
                mDryContact.DeviceID = mFile.SensorList.get(i).DeviceID;
                mDryContact.Object1 = mFile.SensorList.get(i).LoopID;
                mDryContact.Object2 = mFile.SensorList.get(i).obj1;
                mDryContact.Object3 = mFile.SensorList.get(i).obj2;
                mDryContact.Object4 = mFile.SensorList.get(i).obj3;
                mDryContact.Object5 = mFile.SensorList.get(i).obj4;
                mDryContact.Status = mFile.SensorList.get(i).Status;
                mSecurityControl.DryContactList.add(mDryContact);
            }
        }
    }

    /**
     * 初始化特殊场景
     *
     * @param name
     * @param fileName the file's name as listed
     */
    private static void iniSpecialScene(String name, String fileName) {
        //SpecialScene_1_Alive
        if (name.startsWith("SpecialScene")) {
            configLoadStateListener.onLoadChange(name);
            Scene mScene = new Scene();
            BUS_Scene mFile = MyJson.Deserialization(FileUtils.ReadTxtFile(Global.MY_FILE_PATH + "/DB/" + fileName), BUS_Scene.class);
            // The scene name is the text between the first and second underscores, so
            // "SpecialScene_1_Alive" gives "1". A name with no underscore throws here, and the
            // per-file catch absorbs the exception.
            mScene.Name = name.split("_")[1];
            mScene.mBUS_Scene = mFile;
            mScene.mPath = Global.MY_FILE_PATH + "/DB/" + fileName;
            // Special scene entries keep only the command mapped from obj1, with obj2 and obj3 as
            // Object1 and Object2; unlike room scenes, Commands_Index, Object3 and Object4 stay
            // unset.
            for (int i = 0; i < mFile.GlobalSceneDeviceList.size(); i++) {
                BUS_Scene.SceneDevice mSceneDevice = mFile.GlobalSceneDeviceList.get(i);
                ControlData mControlData = new ControlData();
                mControlData.Command = SwitchType.getCommand(mSceneDevice.obj1);
                mControlData.SubnetID = mSceneDevice.SubnetID;
                mControlData.DeviceID = mSceneDevice.DeviceID;
                mControlData.Object1 = mSceneDevice.obj2;
                mControlData.Object2 = mSceneDevice.obj3;
                mScene.ControlDataList.add(mControlData);
            }
            // The scene is added only after all its entries are built, so a scene that throws
            // midway is not listed.
            SpecialScene.mSpecialScene.add(mScene);
        }
    }

    /**
     * 初始化背景音乐
     *
     * @param mRoom
     * @param name
     */
    private static void iniMusicModel(Room mRoom, String name) {
        // Matches anywhere in the name, unlike the Equipment_ prefix checks, and applies no
        // fifth-field rule; a null record adds nothing.
        if (name.contains("MusicModel")) {
            BUS_Music mFile = MyJson.Deserialization(FileUtils.ReadTxtFile(Global.MY_FILE_PATH + "/DB/" + name),
                    BUS_Music.class);
            if (mFile == null){
                return;
            }
            // Only the address, name and IP address are copied onto the Music object; no record,
            // path or ControlData is kept.
            Music mMusic = new Music();
            mMusic.SubnetID = mFile.SubnetID;
            mMusic.DeviceID = mFile.DeviceID;
            mMusic.Remark = mFile.Name;
            mMusic.IPAddress = mFile.IPAddress;

            mRoom.deviceArrayList.add(mMusic);
        }
    }

    /**
     * 初始化湿度传感器
     *
     * @param mRoom
     * @param name
     */
    private static void iniSensorHumidity(Room mRoom, String name) {
        // The humidity, temperature and PM2.5 readers share one shape: match a substring, read a
        // BUS_Sensor, and add a Sensor of the matching type with subnet, device and loop IDs.
        if (name.contains("SensorHumidity")) {
            BUS_Sensor mFile = MyJson.Deserialization(FileUtils.ReadTxtFile(Global.MY_FILE_PATH + "/DB/" + name),
                    BUS_Sensor.class);
            if (mFile == null){
                return;
            }
            Sensor mSensor = new Sensor(Sensor.TYPE_HUMIDITY);
            mSensor.SubnetID = mFile.SubnetID;
            mSensor.DeviceID = mFile.DeviceID;
            mSensor.LoopID = mFile.LoopID;
            mRoom.deviceArrayList.add(mSensor);
        }
    }

    /**
     * 初始化室温传器
     *
     * @param mRoom
     * @param name
     */
    private static void iniSensorTemperature(Room mRoom, String name) {
        if (name.contains("SensorTemperature")) {
            BUS_Sensor mFile = MyJson.Deserialization(FileUtils.ReadTxtFile(Global.MY_FILE_PATH + "/DB/" + name),
                    BUS_Sensor.class);
            if (mFile == null){
                return;
            }
            Sensor mSensor = new Sensor(Sensor.TYPE_TEMPERATURE);
            mSensor.SubnetID = mFile.SubnetID;
            mSensor.DeviceID = mFile.DeviceID;
            mSensor.LoopID = mFile.LoopID;
            mRoom.deviceArrayList.add(mSensor);
        }
    }

    /**
     * 初始化PM25
     *
     * @param mRoom
     * @param name
     */
    private static void iniSensorPM25(Room mRoom, String name) {
        if (name.contains("SensorPM25")) {
            BUS_Sensor mFile = MyJson.Deserialization(FileUtils.ReadTxtFile(Global.MY_FILE_PATH + "/DB/" + name),
                    BUS_Sensor.class);
            if (mFile == null){
                return;
            }
            Sensor mSensor = new Sensor(Sensor.TYPE_PM25);
            mSensor.SubnetID = mFile.SubnetID;
            mSensor.DeviceID = mFile.DeviceID;
            mSensor.LoopID = mFile.LoopID;
            mRoom.deviceArrayList.add(mSensor);
        }
    }

    /**
     * 初始化窗帘
     *
     * @param mRoom
     * @param name
     */
    private static void iniCurtain(Room mRoom, String name) {
        // Matches any name containing "Curtain"; a null record returns before anything is added to
        // the room.
        if (name.contains("Curtain")) {
            Curtain mCurtain = new Curtain();
            ControlData mControlData = new ControlData();
            BUS_Curtain mCurtainFile = MyJson.Deserialization(FileUtils.ReadTxtFile(Global.MY_FILE_PATH + "/DB/" + name),
                    BUS_Curtain.class);
            if (mCurtainFile == null){
                return;
            }
            mCurtain.mBUS_Curtain = mCurtainFile;
            mCurtain.mPath = Global.MY_FILE_PATH + "/DB/" + name;
            mCurtain.setFavorite(mCurtainFile.Favorite, false);
            mCurtain.Name = mCurtainFile.Name;
            // A run time below 1 becomes 7 and is written back into the record kept on the
            // curtain, so mBUS_Curtain also holds 7; a stored 0 and a stored -3 both end as
            // MaxRunTime 7.
            if (mCurtainFile.CurtainRunTime < 1) {
                mCurtainFile.CurtainRunTime = 7;
            }
            mCurtain.MaxRunTime = mCurtainFile.CurtainRunTime;
            mControlData.SubnetID = mCurtainFile.SubnetID;
            mControlData.DeviceID = mCurtainFile.DeviceID;
            // The type is chosen by file name, with "Roller" tested before "Trietex", so a name
            // containing both gives a roller. Object1 is the loop ID in every branch.
            if (name.contains("Roller")) {
                mControlData.Object1 = mCurtainFile.LoopID;
                mCurtain.CurtainType = Curtain.CURTAIN_TYPE_ROLLER;
            } else if (name.contains("Trietex")) {
                mControlData.Object1 = mCurtainFile.LoopID;
                mCurtain.CurtainType = Curtain.CURTAIN_TYPE_GENERAL;
                // For Trietex curtains, an underscore in the display name splits it: the part
                // after the first underscore picks the side, and the part before it becomes the
                // name. "Hall_Left" gives a left unilateral curtain named "Hall", and "Hall_Both"
                // stays general.
                if (mCurtain.Name.contains("_")) {
                    // A name whose only underscore is at the end, such as "Hall_", splits to one
                    // element, so index 1 throws and the exception reaches the per-file catch in
                    // iniHDLData.
                    String mName = mCurtain.Name.split("_")[1];
                    if (mName.contains("左") || mName.contains("Left")) {
                        mCurtain.CurtainType = Curtain.CURTAIN_TYPE_UNILATERAL_LEFT;
                    } else if (mName.contains("右") || mName.contains("Right")) {
                        mCurtain.CurtainType = Curtain.CURTAIN_TYPE_UNILATERAL_RIGHT;
                    }
                    mCurtain.Name = mCurtain.Name.split("_")[0];
                } else {
                    // Without an underscore, CurtainIcon picks the side: 0 gives left, 1 gives
                    // right, and any other value gives general.
                    if (mCurtainFile.CurtainIcon == 0) {
                        mCurtain.CurtainType = Curtain.CURTAIN_TYPE_UNILATERAL_LEFT;
                    } else if (mCurtainFile.CurtainIcon == 1) {
                        mCurtain.CurtainType = Curtain.CURTAIN_TYPE_UNILATERAL_RIGHT;
                    } else {
                        mCurtain.CurtainType = Curtain.CURTAIN_TYPE_GENERAL;
                    }
                }
            } else {
                mControlData.Object1 = mCurtainFile.LoopID;
                // Other curtains get CURTAIN_MODE and keep only the text before the first
                // underscore as their name, with no side parsing.
                mCurtain.CurtainType = Curtain.CURTAIN_MODE;
                if (mCurtain.Name.contains("_")) {
                    mCurtain.Name = mCurtain.Name.split("_")[0];
                }
            }
            mCurtain.ControlDataList.add(mControlData);
            mRoom.deviceArrayList.add(mCurtain);
        }
    }

    /**
     * 初始化地暖
     *
     * @param mRoom
     * @param name
     */
    private static void iniHeat(Room mRoom, String name) {
        // Any name containing "Heat" matches, and "Panel" in the name sets Type 1, otherwise 0.
        // The loop ID is stored both in the control data and on the Heat itself.
        if (name.contains("Heat")) {

            Heat mHeat = new Heat();
            if (name.contains("Panel")) {
                mHeat.Type = 1;
            } else {
                mHeat.Type = 0;
            }
            ControlData mControlData = new ControlData();
            BUS_Heat mHeatFile = MyJson.Deserialization(FileUtils.ReadTxtFile(Global.MY_FILE_PATH + "/DB/" + name),
                    BUS_Heat.class);
            if (mHeatFile == null){
                return;
            }
            mHeat.Name = mHeatFile.Name;
            mHeat.mPath = Global.MY_FILE_PATH + "/DB/" + name;
            mHeat.mBUS_Heat = mHeatFile;
            mControlData.SubnetID = mHeatFile.SubnetID;
            mControlData.DeviceID = mHeatFile.DeviceID;
            mControlData.Object1 = mHeatFile.LoopID;
            mHeat.LoopID = mHeatFile.LoopID;
            mHeat.ControlDataList.add(mControlData);
            mRoom.deviceArrayList.add(mHeat);
        }
    }

    /**
     * 初始化温控面板
     *
     * @param mRoom
     * @param name
     */
    private static void iniACPanel(Room mRoom, String name) {
        if (name.contains("ACPanel")) {
            AC mAC = new AC();
            // Panel thermostats and HVAC units share the AC class and the BUS_AC record and differ
            // only in ACType, which is 1 here and 4 in iniHVAC. The favorite flag is assigned
            // straight to IsFavorite instead of going through setFavorite.
            mAC.ACType = 1;
            ControlData mControlData = new ControlData();
            BUS_AC mACFile = MyJson.Deserialization(FileUtils.ReadTxtFile(Global.MY_FILE_PATH + "/DB/" + name),
                    BUS_AC.class);
            if (mACFile == null){
                return;
            }
            mAC.Name = mACFile.Name;
            mAC.IsFavorite = mACFile.Favorite;
            mAC.mPath = Global.MY_FILE_PATH + "/DB/" + name;
            mAC.mBUS_AC = mACFile;
            mControlData.SubnetID = mACFile.SubnetID;
            mControlData.DeviceID = mACFile.DeviceID;
            mControlData.Object1 = mACFile.LoopID;
            mAC.ControlDataList.add(mControlData);
            mRoom.deviceArrayList.add(mAC);
        }
    }

    /**
     * 初始化HVAC空调
     *
     * @param mRoom
     * @param name
     */
    private static void iniHVAC(Room mRoom, String name) {
        // Same steps as iniACPanel but with ACType 4; a name containing both "ACPanel" and "HVAC"
        // yields two AC devices.
        if (!name.contains("HVAC")) {
            return;
        }
        AC mAC = new AC();
        mAC.ACType = 4;
        ControlData mControlData = new ControlData();
        BUS_AC mACFile = MyJson.Deserialization(FileUtils.ReadTxtFile(Global.MY_FILE_PATH + "/DB/" + name),
                BUS_AC.class);
        if (mACFile == null){
            return;
        }
        mAC.Name = mACFile.Name;
        mAC.IsFavorite = mACFile.Favorite;
        mAC.mPath = Global.MY_FILE_PATH + "/DB/" + name;
        mAC.mBUS_AC = mACFile;
        mControlData.SubnetID = mACFile.SubnetID;
        mControlData.DeviceID = mACFile.DeviceID;
        mControlData.Object1 = mACFile.LoopID;
        mAC.ControlDataList.add(mControlData);
        mRoom.deviceArrayList.add(mAC);
    }

    /**
     * 初始化灯
     *
     * @param mRoom
     * @param name
     */
    private static void iniLight(Room mRoom, String name) {
        if (!name.contains("Light")) {
            return;
        }
        Lamp mLight = new Lamp();
        ControlData mControlData = new ControlData();
        BUS_Light mLightFile = MyJson.Deserialization(FileUtils.ReadTxtFile(Global.MY_FILE_PATH + "/DB/" + name), BUS_Light.class);
        // The light type comes from the name, tested in the order Dimming, DALI, RGB. Those three
        // types also join groupLightList, while plain switched lamps do not.
        if (name.contains("Dimming")) {
            mLight.LightType = Lamp.CONTROL_TYPE_SINGLE;
            mRoom.groupLightList.add(mLight);
        } else if (name.contains("DALI")) {
            mLight.LightType = Lamp.CONTROL_TYPE_CCT;
            mRoom.groupLightList.add(mLight);
        } else if (name.contains("RGB")) {
            mLight.LightType = Lamp.CONTROL_TYPE_RGB;
            mRoom.groupLightList.add(mLight);
        } else {
            mLight.LightType = Lamp.CONTROL_TYPE_SWITCH;
        }
        // The lamp has already joined groupLightList, so with a null record a dimmable, DALI or
        // RGB lamp stays there without a name or control data and is not added to deviceArrayList.
        if (mLightFile == null){
            return;
        }
        mLight.Name = mLightFile.Name;
        mLight.mBUS_Light = mLightFile;
        mLight.setFavorite(mLightFile.Favorite, false);
        mLight.mPath = Global.MY_FILE_PATH + "/DB/" + name;
        mLight.LastOpenBrightness = mLightFile.LastOpenBrightness;
        mLight.ID = mLightFile.ID;
        mLight.ImageIndex = mLightFile.ImageIndex;

        // Besides the address, ControlData carries the current brightness in Object2 and the two
        // delay time fields in Object3 and Object4.
        mControlData.SubnetID = mLightFile.SubnetID;
        mControlData.DeviceID = mLightFile.DeviceID;
        mControlData.Object1 = mLightFile.LoopID;
        mControlData.Object2 = mLightFile.CurrentBrightness;
        mControlData.Object3 = mLightFile.DelayTimeHeight;
        mControlData.Object4 = mLightFile.DelayTimeLow;
        mLight.ControlDataList.add(mControlData);
        mRoom.deviceArrayList.add(mLight);
    }

    /**
     * 初始化场景
     *
     * @param mRoom
     * @param mFileName
     */
    private static void iniScene(Room mRoom, String mFileName) {
        // Progress is reported before the scene file is read, so a scene whose record is null is
        // still announced.
        configLoadStateListener.onLoadChange(mRoom.Name + " " + mFileName);
        Scene mScene = new Scene();
        BUS_Scene mSceneFile = MyJson.Deserialization(FileUtils.ReadTxtFile(Global.MY_FILE_PATH + "/DB/" + mFileName), BUS_Scene.class);
        if (mSceneFile == null){
            return;
        }
        // The scene name is the third underscore-separated field of the file name, so "a_b_c_d"
        // gives "c". A name with fewer than three fields throws, and the per-file catch then skips
        // the rest of the room.
        mScene.Name = mFileName.split("_")[2];
        mScene.mBUS_Scene = mSceneFile;
        mScene.SceneImageIndex = mSceneFile.SceneImageIndex;
        mScene.setFavorite(mSceneFile.Favorite, false);
        mScene.setDelayedIndex(mSceneFile.DelayedIndex);
        mScene.mPath = Global.MY_FILE_PATH + "/DB/" + mFileName;

        // Each entry keeps obj1 twice, as the raw Commands_Index and as the Command that
        // SwitchType.getCommand maps it to; obj2 to obj5 move to Object1 to Object4.
        for (int i = 0; i < mSceneFile.GlobalSceneDeviceList.size(); i++) {
            BUS_Scene.SceneDevice mSceneDevice = mSceneFile.GlobalSceneDeviceList.get(i);
            ControlData mControlData = new ControlData();
            mControlData.Command = SwitchType.getCommand(mSceneDevice.obj1);
            mControlData.SubnetID = mSceneDevice.SubnetID;
            mControlData.DeviceID = mSceneDevice.DeviceID;
            mControlData.Commands_Index = mSceneDevice.obj1;
            mControlData.Object1 = mSceneDevice.obj2;
            mControlData.Object2 = mSceneDevice.obj3;
            mControlData.Object3 = mSceneDevice.obj4;
            mControlData.Object4 = mSceneDevice.obj5;
            mScene.ControlDataList.add(mControlData);
        }
        // Scenes are stored in the room's device list alongside its devices.
        mRoom.deviceArrayList.add(mScene);
    }


    /**
     * 重组所有楼层
     */
    private static void iniStorey() {
        configLoadStateListener.onLoadChange("重组楼层");
        boolean isHaveStorey = false;
        // Walks the all-rooms storey at index 0. Storeys created inside the loop are visible to
        // later rooms, so rooms with the same StoreyName share one storey: rooms on "1F", "2F",
        // "1F" give all rooms, then 1F with the first and third room, then 2F with the second.
        for (int i = 0; i < Storey.mStoreyList.get(0).RoomList.size(); i++) {
            Room mRoom = Storey.mStoreyList.get(0).RoomList.get(i);
            isHaveStorey = false;
            for (int n = 0; n < Storey.mStoreyList.size(); n++) {
                // StoreyName is compared with equals, so a room whose floor name is null throws
                // here; the outer catch in iniHDLData then ends the load before iniGroupControl.
                if (mRoom.StoreyName.equals(Storey.mStoreyList.get(n).Name)) {
                    mRoom.MyStorey = Storey.mStoreyList.get(n);
                    Storey.mStoreyList.get(n).RoomList.add(mRoom);
                    isHaveStorey = true;
                }
            }
            if (!isHaveStorey) {
                Storey mStorey = new Storey();
                mStorey.Name = mRoom.StoreyName;
                mRoom.MyStorey = mStorey;
                mStorey.RoomList.add(mRoom);
                Storey.mStoreyList.add(mStorey);
            }
        }
    }

    /**
     * 重组安防模块
     */
    private static void iniSecurityMode() {
        configLoadStateListener.onLoadChange("重组安防模块");
        boolean isHaveSecurityModule = false;
        // Groups zones into modules by SubnetID and DeviceID: zones at (1,10), (1,10) and (1,11)
        // yield two modules, the first holding two zones. Each zone is added to exactly one
        // module, in zone order.
        for (int i = 0; i < SecurityModule.SecurityZoneList.size(); i++) {
            // A candidate module is built for every zone but is only listed when no existing
            // module has the same address.
            SecurityModule nSecurityModule = new SecurityModule();
            nSecurityModule.SubnetID = SecurityModule.SecurityZoneList.get(i).SubnetID;
            nSecurityModule.DeviceID = SecurityModule.SecurityZoneList.get(i).DeviceID;
            SecurityModule mSecurityModule = null;
            if (SecurityModule.SecurityModuleList.size() != 0) {
                isHaveSecurityModule = false;
                for (int n = 0; n < SecurityModule.SecurityModuleList.size(); n++) {
                    mSecurityModule = SecurityModule.SecurityModuleList.get(n);
                    if (mSecurityModule.SubnetID == nSecurityModule.SubnetID && mSecurityModule.DeviceID == nSecurityModule.DeviceID) {
                        isHaveSecurityModule = true;
                        break;
                    }
                }
                if (isHaveSecurityModule) {
                    if (mSecurityModule != null) {
                        mSecurityModule.mSecurityZoneList.add(SecurityModule.SecurityZoneList.get(i));
                    }
                } else {
                    SecurityModule.SecurityModuleList.add(nSecurityModule);
                    nSecurityModule.mSecurityZoneList.add(SecurityModule.SecurityZoneList.get(i));
                }
            } else {
                // The first zone always creates the first module.
                SecurityModule.SecurityModuleList.add(nSecurityModule);
                nSecurityModule.mSecurityZoneList.clear();
                nSecurityModule.mSecurityZoneList.add(SecurityModule.SecurityZoneList.get(i));
            }
        }
    }

    /**
     * 初始化组合设备
     */
    private static void iniGroupControl() {
        try {
            configLoadStateListener.onLoadChange("组合控制");
            // Group controls come from their own file at GroupControl.Path, parsed with Gson as a
            // list; a null result keeps the previous group list.
            String tList = FileUtils.ReadTxtFile(GroupControl.Path);
            ArrayList<GroupControl> mArrayList = new Gson().fromJson(tList, new TypeToken<List<GroupControl>>() {}.getType());
            if (mArrayList != null){
                GroupControl.setGroupArrayList(mArrayList);
            }
        }catch (Exception e){
            // Any failure to read or parse is dropped without logging, and the load continues to
            // onStop.
            e.getMessage();
        }
    }

    /**
     * Every callback runs on the loader thread started by iniHDLData. onStart comes once, then
     * onLoadChange with file names, room and file names or fixed step labels. onStop comes once
     * when the run ends, including when the DB folder cannot be listed.
     */
    public interface ConfigLoadStateListener {
        /**
         * 加载变化了
         *
         * @param fileName 文件名
         */
        void onLoadChange(String fileName);

        /**
         * 停止
         */
        void onStop();

        /**
         * 开始加载
         */
        void onStart();
    }

}
