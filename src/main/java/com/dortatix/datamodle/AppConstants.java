/*
 * Collects app-wide settings as static fields: file paths built by joining strings under one
 * private data directory, server addresses, a product number, a preferences name, and several
 * mutable maps and a flag. Any class can read and change these maps and the flag, so they act as
 * shared state. The path constants are computed once, when the class is first loaded.
 */
package com.dortatix.datamodle;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AppConstants {
    //////////////////////////////////////////////////////////////////////////////// 系统路径 开始////////////////////////////////////////////////////////////////////////////////
    public final static String AppName = "BrightStyle";

    /**
     * Computed from Environment when the class loads, so it holds the external storage path of
     * that moment and is never refreshed.
     */
    public final static String sdDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator;//SD卡路径

    public final static String rootDir = "/data/data/com.dortatix.ui" + File.separator;// 数据路径

    public final static String IMAGE_ERWEIMA = rootDir + "Image_erweima" + File.separator;//二维码路径

    /**
     * Every file path below is joined onto this. For example, MODEL_PATH becomes
     * /data/data/com.dortatix.ui/BrightStyle/Model.xml on Android, where File.separator is "/".
     */
    public final static String targetDir = rootDir + AppName + File.separator;//应用文件目录

    /**
     * Each path below is a file or folder inside targetDir. IMAGES_PATH and USER_IMAGE_CACHE
     * resolve to the same folder with no trailing separator, while CMT_MOOD_IMAGE_PATH ends with
     * one, so callers must join file names onto them differently.
     */
    public static final String MODEL_PATH = targetDir + "Model.xml";
    //启动页地址
    public static final String WELCOMEIMAGE_PATH = targetDir + "WelcomeImage.xml";
    //较好状态记录
    public final static String MOODMEDIUM_PATH = targetDir + "MoodMedium.xml";

    //良好状态记录
    public final static String GOODMOOD_PATH = targetDir + "GoodMood.xml";

    //轻微压力记录
    public final static String COMMONSTRESS_PATH = targetDir + "CommonStress.xml";

    //较差状态记录
    public final static String BADMOOD_PATH = targetDir + "BadMood.xml";

    //心情列表记录
    public final static String MOODLIST_PATH = targetDir + "MoodList.xml";

    //用户心情图片缓存文件
    public static final String IMAGES_PATH = targetDir + "Images";

    //感受回复图片列表
    public static final String FEELREPLY_FACE_PATH = targetDir + "FaceList.xml";

    //社区心情列表缓存
    public static final String CMTMOODLIST_PATH = targetDir + "CmtMoodList.xml";

    //图片存储路径
    public final static String USER_IMAGE_CACHE = targetDir + "Images";
    //社区心情图片存储路径
    public final static String CMT_MOOD_IMAGE_PATH = targetDir + "Images/CmtMood" + File.separator;

    /**
     * 服务器访问对应的映射地址
     */
    public static final String serviceNameSpace = "http://tempuri.org/";
    public static final String serviceURLName = "http://shopservice.example/MobileStore/";

    /**
     * The maps and stateFlag below are static, and all but reply_content are non-final;
     * reply_content is final but its contents can still change. The whole process shares one copy
     * of each, and every part of the app can change it.
     */
    public static final int productID = 2;

    //状态标志
    public static boolean stateFlag = false;

    //回复内容记录
    public final static Map<String, String> reply_content = new HashMap<String, String>();

    //感受的哈希表
    public static Map<String, String> map_feel = new HashMap<String, String>();
    //分享用户的哈希表
    public static Map<String, String> map_shareUser = new HashMap<String, String>();

    //感受回复心情图片哈希表
    public static Map<String, String> FEEL_FACE_MAP = new HashMap<String, String>();

    //加解密密钥
    public static String ENCRYPTKEY = "ENCRYPT_KEY_PLACEHOLDER";

    //设置的SharedPreferences名称
    public static String SHAREDPREFERENCES_NAME_SETTING = "setting";

    //课程播放次数上限
    public static final int COURSE_REPLAY_LIMITS = 150;
}
