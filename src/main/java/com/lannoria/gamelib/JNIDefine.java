/*
 * Maps integer request codes to method-name strings, so code that holds only a number can find the
 * name to act on. The int constants give each request or callback a number. The static block fills
 * the shared SparseArray once, when the class is initialized, and getMethodName reads it. Only
 * numbers put in the block resolve, and any other number gets null back. Many constants share a
 * value, so each of them resolves to whatever name is stored under that number.
 */
package com.lannoria.gamelib;

import android.util.SparseArray;

public class JNIDefine {

    /**
     * The static block below fills this field, so it must be declared above that block: Java runs
     * static initializers in text order, and moved beneath the block every put would hit a null
     * field. It is public and not final, so any code can add or replace entries, and getMethodName
     * returns whatever is there at call time.
     */
    public static SparseArray<String> array = new SparseArray<>();

    /**
     * Uniqueness is not enforced, and values mix decimal and hex, so convert to one base before
     * picking a new number; for example 0x79 is 121, directly after decimal 120.
     */
    public static final int SET_PRIMARY_CLIP = 0x1;
    public static final int SHOW_WEB_DIALOG = 0x2;
    public static final int VIBRATE = 0x3;
    public static final int SHOW_TOAST = 0x4;

    /**
     * Deprecation only warns at compile time. Deprecated codes such as SET_DRAWER_LOCK_MODE,
     * IS_DRAWER_LOCKED and CLOSE_MODULE_DIALOG are still put in the map.
     */
    @Deprecated
    public static final int BBS = 5;
    public static final int EXIT_GAME = 6;
    public static final int GET_FORMAT_TIME = 7;
    public static final int GET_TIME = 8;
    public static final int GET_APK_VERSION = 9;
    public static final int GET_IMEI = 10;
    public static final int GET_CHANNEL = 11;
    public static final int GOTO_BROWSERS = 12;
    public static final int IS_CONNECTED = 13;
    @Deprecated
    public static final int CHECK_UPDATE = 14;
    @Deprecated
    public static final int NOTIFY_PAY = 15;
    @Deprecated
    public static final int GOTO_MORE_GAMES = 16;
    @Deprecated
    public static final int GOTO_ABOUT_GAME = 17;
    public static final int IS_MUSIC_DISABLED = 18;
    @Deprecated
    public static final int SHOW_BIND_MOBILE = 19;
    public static final int GET_OS_VERSION = 20;
    public static final int GET_DISPLAY_METRICS = 21;
    public static final int IS_WIFI_CONNECTED = 22;
    public static final int ON_ANALYTICS_EVENT = 23;
    public static final int PAY_FAST = 24;
    @Deprecated
    public static final int GET_LAUNCHER_TYPE = 25;
    @Deprecated
    public static final int GET_ASSETS_PATH = 26;
    public static final int GET_USER_INFO = 27;
    public static final int SHOW_FULLSCREEN_WEB = 29;
    @Deprecated
    public static final int SET_DRAWER_LOCK_MODE = 30;
    @Deprecated
    public static final int PROMOTION_BONUS = 31;
    @Deprecated
    public static final int BROKEN_BONUS = 32;
    public static final int ON_ANALYTICS_EVENT_WITH_VALUES = 33;

    public static final int SHOW_FIT_XY_WEB = 34;
    public static final int PAY_WITHOUT_UI = 35; // 调用支付sdk，但不显示支付选择界面
    public static final int GET_DISPLAY_LANGUAGE = 36;
    public static final int GET_NETWORK_TYPE_NAME = 37; // 获取接入类型  2g/3g/4g/wifi/unkonwn
    public static final int GET_CARRIER = 38; // 获取运营商
    /**
     * ActivityCode has same-named constants with other values: ON_GAME_LOGIN is 0x5 there and 39
     * here, and the same applies to ON_GAME_INIT, SWITCH_GAME, ON_GAME_PROTOCOL, ON_GAME_TOKEN,
     * ON_JSP_PROTOCOL and START_APKPLUG_GAME. The class qualifier decides the number.
     */
    public static final int ON_GAME_LOGIN = 39; // 游戏登陆，插入游戏上下文等信息
    public static final int GET_GAME_VERSION = 40; // 获取游戏版本号
    public static final int REPORT_GAME_DATA = 41; // 上报游戏数据
    public static final int PAY_CUSTOM = 42; // 调用支付sdk，定制支付界面
    public static final int GET_PRODUCT_ADAPTER = 43; // 获取产品线适配
    public static final int GOTO_DIAL = 44; // 跳转到拨号界面
    public static final int GOTO_MMS = 45; // 跳转到短信编写界面
    public static final int START_GAME = 46; // 跳转到下一个游戏

    @Deprecated
    public static final int RETURN_MAIN_GAME = 47; // 退出定制支付界面
    public static final int PAY_CUSTOM_CANCEL = 48; // 调用支付sdk，结束定制支付界面
    @Deprecated
    public static final int IS_DRAWER_LOCKED = 49; // 是否允许二次确认(仅7k有效)
    public static final int GET_PAY_SUPPORT = 50; // 是否支持支付sdk(仅7k有效)
    public static final int PAY_BY_SDK_NAME = 51; // 调用sdkname对应的支付sdk(仅7k有效)
    public static final int GOTO_IMAGE_CAPTURE = 52; // 调用相机(仅7k有效)
    public static final int AVATAR_DELETE_DIR = 53; // 删除头像文件夹(仅7k有效)
    public static final int AVATAR_SEARCH_FILE = 54; // 搜索头像文件(仅7k有效)
    public static final int REPORT_NEWBIE_ROADMAP = 55; // 上报新手进度(仅7k有效)
    public static final int GET_PAY_RECOM = 56; // 查询牌价推荐
    public static final int GOTO_IMAGE_PICK = 57; // 跳转到图片界面
    @Deprecated
    public static final int GET_COMMON_JSON_PARAMS = 58; // 通过json的方式获取公参
    public static final int GET_COMMON_URL_PARAMS = 59; // 获取url的方式获取公参
    public static final int QUERY_GAME_FRIENDS_INFO = 60; // 获得游戏内好友信息

    public static final int SEND_TO_QQ_GAME_FRIEND = 61;      // 发送到QQ游戏好友
    public static final int SEND_TO_WX_GAME_FRIEND = 62;      // 发送到微信游戏好友
    public static final int SEND_TO_QQ = 63;                  // 发送到QQ
    public static final int SEND_TO_WX = 64;                  // 发送到微信
    public static final int SEND_TO_QQ_WITH_PHOTO = 65;       // 发送到QQ带头像
    public static final int SEND_TO_WX_WITH_PHOTO = 66;       // 发送到微信带头像

    public static final int LOGIN_BY_SDK_NAME = 67; // 根据id判断使用对应sdk的登录(仅7k有效)
    public static final int ON_GAME_START = 68;
    public static final int EXIT_GAME_MORE = 69;

    public static final int REPORT_GAME_DATA_NEW = 70;
    public static final int HANDLE_EXIT = 71;
    public static final int ON_FINALLY_BROKEN = 72;
    public static final int ON_GAME_ROUND = 73;
    public static final int ON_GAME_INIT = 74;
    public static final int ON_GAME_CHECK_UPDATE_CALLBACK = 75;
    public static final int ON_GAME_PUSH = 76;
    public static final int REPORT_CLIENT_PAY = 77; // 弹窗快捷支付充值,上报

    public static final int SEND_GAME_SHARE = 78;
    public static final int LAUNCH_GAME_CENTER = 79;
    public static final int ON_GAME_CANCEL_PUSH = 80;
    public static final int SET_SCREEN_ON = 81; // 设置屏幕常亮
    public static final int IS_VIBRATOR = 82;// 判断手机是否支持震动
    public static final int GAME_ROUND_NUMBER = 83; // 游戏轮循奖奖内容
    public static final int GET_DEVICE_MEMORY = 84;// 获取设备内存
    public static final int SUPPORT_PAY_LIST = 85;// 当前产品是否支持支付列表,只针对七号高流
    public static final int PAY_BY_NAME = 86;// 七号高流 点击miui支付
    public static final int PAY_CUSTOM2 = 87;// 自定义支付2，会返回支付数据库id
    public static final int NEW_LOGIN = 88;// 禁登登录2.0
    public static final int NEW_SWITCH_ACCOUNT = 89;// 禁登切换账号2.0
    public static final int SCAN_ZEBRA_CROSSING = 90;//扫描二维码
    public static final int GENERATE_ZEBRA_CROSSING = 91;//生成二维码返回编码转换的图片
    public static final int WECHAT_LOGIN = 92;//微信登录
    public static final int WECHAT_BIND = 93;//微信绑定
    public static final int GET_CONTACT = 94;//获取通讯录
    public static final int SEND_INVITE_SMS = 95;//发送邀请短信
    public static final int SHOW_COST_INFO = 96;//显示消耗信息
    public static final int DIAL_CUSTOM_SERVICE = 97;//拨打客服电话
    public static final int OPEN_SHAKE = 118;  //打开摇一摇
    public static final int CLOSE_SHAKE = 119; //关闭摇一摇
    @Deprecated
    public static final int ON_PAY_CLICK = 122;// sdk 点击支付入口
    /**
     * ON_RELATION_NOTIFY and SWITCH_GAME are both 120, so a lookup with ON_RELATION_NOTIFY returns
     * switchGame, the only name stored under 120.
     */
    public static final int ON_RELATION_NOTIFY = 120;// 提醒
    public static final int ON_SHARE_NOTIFY = 121;// 提醒
    public static final int SWITCH_GAME = 120; // 切换游戏
    public static final int ON_JSP_PROTOCOL = 123;
    /**
     * ON_LOGIN_BACK and START_APP are both 131, so a lookup with either returns startApk.
     */
    public static final int ON_LOGIN_BACK = 131; // 退出登录回调
    public static final int START_APP = 131; // 启动应用

    /**
     * 0x79 is 121, the value of ON_SHARE_NOTIFY, and 0x7A is 122, the value of ON_PAY_CLICK.
     * Looking up those two therefore gives getSupportAccountSwitch and getObbDir.
     */
    public static final int GET_SUPPORT_ACCOUNT_SWITCH = 0x79; // 是否支持账号切换
    public static final int GET_OBB_DIR = 0x7A; // 获取OBB 文件夹

    public static final int CHANGE_ORIENTATION = 0x7C; // 修改屏幕方向

    public static final int SHOW_REAL_NAME_DIALOG = 0x7D; // 实名认证弹窗
    public static final int SHOW_CUSTOMER_SERVICE_PAGE = 0x7E; // 客服中心
    public static final int CHANGE_GAME_ID = 0x7F; // 切换游戏
    public static final int CHANGE_GAME_VERSION = 0x80; // 切换游戏
    public static final int CHECK_APP_INSTALL = 0x81; // 检查App 是否安装
    public static final int INSTALL_APP = 0x82; // 执行App 安装
    public static final int GET_DOWNLOAD_DIR = 0x84; // 获取App安装主目录
    public static final int GET_SIGNALSTRENGTH_INFO = 0x85; // 获取信号强度信息
    public static final int GET_PHONE_IP = 0x86; // 获取手机Ip
    /**
     * 0x94 is 148, the value of CHECK_BIND_STATE_EVENT, so that event code resolves to
     * getBatteryLevel.
     */
    public static final int GET_BATTERY_LEVEL = 0x94; // 获取电量信息

    /**
     * These numbers are not in order: 0x89 is 137, 0x87 is 135 and 0x88 is 136. With
     * START_APKPLUG_GAME at 0x8a, all of 135 to 138 are mapped.
     */
    public static final int SHOW_WIFI_NET_SETTING = 0x89; // 跳转wifi设置页
    public static final int AD_HAS_READY = 0x87; // 是否有广告可用
    public static final int AD_START_SHOW = 0x88; // 显示广告

    // yyb 部分暴露出来的接口
    public static final int START_APKPLUG_GAME = 0x8a; // 开启插件游戏

    /**
     * 140 and 141 are 0x8c and 0x8d, the values of ON_NEW_PAY_BACK and ON_OPEN_SHAKE_CALLBACK, so
     * those callbacks resolve to bindThirdUid and checkBindState.
     */
    public static final int BIND_THIRD_UID = 140;
    public static final int CHECK_BIND_STATE = 141;

    /**
     * Of these event codes only 150 has no entry. 145 to 148 are also 0x91 to 0x94, the numbers
     * stored for INSTALL_DROID_APK, UNINSTALL_DROID_APK, CHAO_SHEN_GET_IMEI and GET_BATTERY_LEVEL;
     * for example, a lookup with AD_HAS_READY_EVENT returns installDroidApk.
     */
    public static final int AD_HAS_READY_EVENT = 145;
    public static final int AD_SHOW_RESULT_EVENT = 146;
    public static final int BIND_THIRD_UID_EVENT = 147;
    public static final int CHECK_BIND_STATE_EVENT = 148;
    public static final int INSTALL_DROID_APK_EVENT = 150;

    /**
     * 0x85 to 0x88 are the numbers of GET_SIGNALSTRENGTH_INFO, GET_PHONE_IP, AD_HAS_READY and
     * AD_START_SHOW, so these four callbacks resolve to those names; for example 0x87 gives
     * adHasReady.
     */
    public static final int ON_GENERATE_ZEBRA_CROSSING = 0x85; // 生成二维码
    public static final int ON_WECHAT_LOGIN = 0x86; //登录微信
    public static final int ON_WECHAT_BIND = 0x87; //绑定微信
    public static final int ON_SEND_INVITE_SMS = 0x88; //邀请好友
    /**
     * ON_PAY_CANCEL_BROKEN and STORAGE_AVAILABLE_BYTES are both 0x68 (104), so a lookup with the
     * pay-break code returns getStorageAvailableBytes.
     */
    public static final int ON_PAY_CANCEL_BROKEN = 0x68; //支付中断
    public static final int GET_PACKAGE_NAME = 0x67; // 获取包名
    public static final int STORAGE_AVAILABLE_BYTES = 0x68; // 获取目录剩余空间

    public static final int GET_SDK_VERSION = 0x66; // 获取sdk 版本

    /**
     * The stored text need not follow the constant name: GET_VERSION_NAME at 0x65 maps to
     * getApkVersionName.
     */
    public static final int GET_DEVICE_NAME = 0x64; // 获取用户设备名称
    public static final int GET_VERSION_NAME = 0x65; // 获取版本名称

    /**
     * 103 equals GET_PACKAGE_NAME (0x67), so ON_GAME_PROTOCOL resolves to getPackageName. NEW_PAY
     * and ON_PAY_CUSTOM_UI share 105 and both give newPay, while ON_GAME_TOKEN at 109 has no entry
     * and gets null.
     */
    public static final int ON_GAME_PROTOCOL = 103;
    public static final int NEW_PAY = 105;
    public static final int ON_PAY_CUSTOM_UI = 105;
    public static final int SHOW_AD = 106;
    public static final int ON_GAME_TOKEN = 109;

    /**
     * 0x6c to 0x74 span 108 to 116. Only NEW_PAY_CUSTOM, NEW_PAY_CUSTOM_CANCEL, LOGOUT and
     * MZ_LOGIN_LOGO_CLOSE are put in the map; AVATAR_STORAGE_PATH, EXTENDED_FIELD, INSTALLWX and
     * ON_USER_INFO_UPDATE return null.
     */
    public static final int AVATAR_STORAGE_PATH = 0x6c; // 对local存储进行订制 非官该接口
    /**
     * 0x89 is 137, the number of SHOW_WIFI_NET_SETTING, so ON_NEW_PAY resolves to
     * showWifiNetSetting.
     */
    public static final int ON_NEW_PAY = 0x89; //新支付方式回调 非官该接口
    public static final int ON_NEW_PAY_BACK = 0x8c; //新支付方式回调 非官该接口
    public static final int ON_USER_INFO_UPDATE = 0x74; // 用户信息更新 非官该接口
    public static final int MZ_LOGIN_LOGO_CLOSE = 0x73; // nz 登录logo关闭的回调 非官该接口
    public static final int EXTENDED_FIELD = 0x71; // 提供扩展字段

    public static final int INSTALLWX = 0x72; // 安卓安装微信
    public static final int LOGOUT = 0x70; // 退出登录的回调

    /**
     * 0x190 to 0x196 are 400 to 406, and all seven are put in the map under onAnalytics names.
     */
    public static final int ON_ANALYTICS_START_LEVEL = 0x190;
    public static final int ON_ANALYTICS_FAIL_LEVEL = 0x191;
    public static final int ON_ANALYTICS_FINISH_LEVEL = 0x192;
    public static final int ON_ANALYTICS_BUY = 0x193; // 游戏内购，上报
    public static final int ON_ANALYTICS_USE = 0x194;
    public static final int ON_ANALYTICS_BONUS = 0x195; // 支付奖励，上报
    public static final int ON_ANALYTICS_REPORT_ERROR = 0x196; // 出错

    /**
     * 0x84 (132) is also GET_DOWNLOAD_DIR, so this code resolves to getDownloadDir.
     */
    public static final int ON_SCAN_ZEBRA_CROSSING = 0x84; //扫描二维码
    public static final int NEW_PAY_CUSTOM = 0x6e; //自定义新支付方式 非官该接口
    public static final int NEW_PAY_CUSTOM_CANCEL = 0x6f; //自定义新支付方式取消 非官该接口

    /**
     * 0x90 (144) equals CHECK_DROID_APK_INSTALL and 0x8e (142) equals DOMAIN_LIST, so these give
     * checkDroidApkInstall and getDomainList. ON_NETWORK_CHANGE at 0x8f (143) has no entry.
     */
    public static final int ON_SIGNALSTRENGTH_CALLBACK = 0x90; // 信号强度回调
    public static final int ON_NETWORK_CHANGE = 0x8f; // 网络状态切换
    public static final int ON_REAL_NAME_CALLBACK = 0x8e; // 实名认证回调

    public static final int ON_OPEN_SHAKE_CALLBACK = 0x8d; // 摇一摇回调

    /**
     * Module codes span 0x44d to 0x453 (1101 to 1107). Each of 0x44d to 0x451 carries two
     * constants, but the map holds one name per number. So CHECK_MODULE_UPDATE gives
     * launchGameModule, ON_DOWNLOAD_CALLBACK gives updateGameModule, ON_MODULE_EXIT gives
     * preloadGameModule, MODULE_RES_PATH gives closeModuleDialog and CHECK_MODULE_RESULT gives
     * exitGameModule.
     */
    public static final int CHECK_MODULE_UPDATE = 0x44d; // 游戏模块检查更新接口
    public static final int LAUNCH_GAME_MODULE = 0x44d; // 游戏模块启动接口
    public static final int UPDATE_GAME_MODULE = 0x44e; // 游戏模块更新接口
    @Deprecated
    public static final int CLOSE_MODULE_DIALOG = 0x450; // 游戏模块关掉下载窗口接口
    public static final int MODULE_RES_PATH = 0x450;     // 含游戏以及模块相关资源路径
    public static final int ON_DOWNLOAD_CALLBACK = 0x44e; // 游戏模块下载回调
    @Deprecated
    public static final int ON_MODULE_EXIT = 0x44f;
    public static final int PRELOAD_GAME_MODULE = 0x44f; // 游戏模块预加载接口
    public static final int CHECK_MODULE_RESULT = 0x451;
    public static final int EXIT_GAME_MODULE = 0x451; // 游戏模块退出接口
    public static final int START_GAME_MODULE = 0x452; // 游戏模块运行接口
    public static final int CHECK_GAME_MODULE = 0x453; // 游戏模块查询接口

    /**
     * Video codes are 0x3e9 to 0x3ed (1001 to 1005), listed out of order. The deprecated notify
     * constants reuse these numbers, so ON_VIDEO_STATE_NOTIFY resolves to videoLogin and
     * VIDEO_CLICK_NOTIFY to videoLogout.
     */
    public static final int VIDEO_LOGIN = 0x3e9;
    public static final int VIDEO_LOGOUT = 0x3ed;
    public static final int VIDEO_SET_STATE = 0x3ea;
    public static final int VIDEO_SET_CAMERA_STATE = 0x3eb;
    public static final int VIDEO_QUERY_USER_LIST = 0x3ec;
    @Deprecated
    public static final int VIDEO_CLICK_NOTIFY = 0x3ed;
    @Deprecated
    public static final int ON_VIDEO_STATE_NOTIFY = 0x3e9;  // 视频通话状态回调
    @Deprecated
    public static final int ON_VIDEO_USER_LOGIN_NOTIFY = 0x3ea; // 视频用户登录状态回调
    @Deprecated
    public static final int ON_VIDEO_USERS_STATE_NOTIFY = 0x3eb; // 视频用户通话状态回调
    @Deprecated
    public static final int ON_VIDEO_QUERY_USER_LIST = 0x3ec; // 视频用户列表状态

    /**
     * 0x3e8 is 1000, just below the video range, and has no map entry, so a lookup with it returns
     * null.
     */
    public static final int GET_QF_BALANCE = 0x3e8; // 当且仅当前渠道7k时有效，返回{‘balance’:num1, 'points':num2}
    /**
     * 0x8e is 142, one above CHECK_BIND_STATE at 141.
     */
    public static final int DOMAIN_LIST = 0x8e;


    // for u8
    public static final int CHAO_SHEN_GET_IMEI = 0x93; // 自己公司的封装
    // for tapTap
    public static final int CHECK_DROID_APK_INSTALL = 0x90; // tapTap的接口 检查apk状态
    /**
     * 0x90 to 0x93 are 144 to 147, and every one of them is put in the map.
     */
    public static final int INSTALL_DROID_APK = 0x91; // tapTap的接口 安装apk
    public static final int UNINSTALL_DROID_APK = 0x92; // tapTap的接口 卸载apk

    // yyb
    public static final int YYB_V_PLUS_CAMPAIGN = 0x95;

    static {

        // Each put adds one code-to-name pair, and SparseArray.put replaces any earlier value
        // under the same key, so if two mapped constants shared a number the later line would win.
        // No key in this block is put twice, but some names are.
        array.put(GET_IMEI, "getImei");
        array.put(GET_CARRIER, "getCarrier");
        array.put(GET_OS_VERSION, "getOSVersion");
        array.put(GET_DEVICE_MEMORY, "getDeviceMemory");
        array.put(GET_DEVICE_NAME, "getDeviceName");
        array.put(GET_DISPLAY_METRICS, "getDisplayMetrics");
        // 获取应用包名
        array.put(GET_PACKAGE_NAME, "getPackageName");
        array.put(STORAGE_AVAILABLE_BYTES, "getStorageAvailableBytes");
        // 获取时间戳
        array.put(GET_TIME, "getTime");
        array.put(GET_FORMAT_TIME, "getFormatTime");
        array.put(GET_DISPLAY_LANGUAGE, "getDisplayLanguage");

        array.put(GOTO_MMS, "gotoMMS");
        array.put(GOTO_DIAL, "gotoDial");
        array.put(GOTO_BROWSERS, "gotoBrowser");
        array.put(GOTO_IMAGE_CAPTURE, "gotoImageCapture");
        array.put(GOTO_IMAGE_PICK, "gotoImagePick");

        array.put(IS_CONNECTED, "isConnected");
        array.put(IS_WIFI_CONNECTED, "isWifiConnected");

        array.put(GET_NETWORK_TYPE_NAME, "getNetworkTypeName");

        // 震动
        array.put(VIBRATE, "vibrate");
        // 是否震动
        array.put(IS_VIBRATOR, "isVibrate");
        // toast
        array.put(SHOW_TOAST, "showToast");
        // 设置剪贴板
        array.put(SET_PRIMARY_CLIP, "setPrimaryClip");
        array.put(SHOW_FIT_XY_WEB, "showFitXYWeb");
        // 显示webview对话框
        array.put(SHOW_WEB_DIALOG, "showWebDialog");
        // Codes 2 and 29 both store showWebDialog, so the returned name alone does not show which
        // of the two was requested.
        array.put(SHOW_FULLSCREEN_WEB, "showWebDialog");
        // 获取游戏渠道信息
        array.put(GET_CHANNEL, "getChannel");

        // 获取7k在线里所需的信息
        array.put(GET_USER_INFO, "getUserInfo");

        array.put(GET_APK_VERSION, "getApkVersion");
        array.put(GET_GAME_VERSION, "getGameVersion");

        // 获取牌价推荐
        array.put(GET_PAY_RECOM, "getPayRecom");
        // 是否支持支付sdk
        array.put(GET_PAY_SUPPORT, "getPaySupport");
        // pay is also stored for PAY_BY_SDK_NAME below, so codes 24 and 51 return the same name.
        array.put(PAY_FAST, "pay");
        array.put(PAY_WITHOUT_UI, "payWithoutUi");

        // 直接唤起支付框
        array.put(PAY_BY_SDK_NAME, "pay");

        array.put(PAY_CUSTOM, "payCustom");
        array.put(PAY_CUSTOM2, "payCustom2");
        array.put(PAY_CUSTOM_CANCEL, "payCustomCancel");

        array.put(NEW_PAY_CUSTOM, "newPayCustom");
        array.put(NEW_PAY_CUSTOM_CANCEL, "newPayCustomCancel");

        array.put(SUPPORT_PAY_LIST, "supportPayList");

        array.put(PAY_BY_NAME, "payByName");

        array.put(NEW_PAY, "newPay");

        // 根据laucher 判断是否执行渠道登陆操作
        array.put(LOGIN_BY_SDK_NAME, "loginBySDK");

        array.put(NEW_LOGIN, "newLogin");
        array.put(NEW_SWITCH_ACCOUNT, "newSwitchAccount");

        array.put(LOGOUT, "logout");

        //扫描二维码
        array.put(SCAN_ZEBRA_CROSSING, "scanZebraCrossing");

        //生成二维码
        array.put(GENERATE_ZEBRA_CROSSING, "generateZebraCrossing");

        //登录微信
        array.put(WECHAT_LOGIN, "weChatLogin");

        //绑定微信
        array.put(WECHAT_BIND, "weChatBind");

        array.put(BIND_THIRD_UID, "bindThirdUid");

        array.put(CHECK_BIND_STATE, "checkBindState");

        array.put(REPORT_GAME_DATA, "reportGameData");
        array.put(REPORT_GAME_DATA_NEW, "reportGameDataNew");

        array.put(REPORT_NEWBIE_ROADMAP, "reportNewbieRoadmap");

        array.put(REPORT_CLIENT_PAY, "reportClientPay");

        array.put(SEND_GAME_SHARE, "sendGameShare");

        array.put(SHOW_AD, "showAd");

        array.put(GET_COMMON_URL_PARAMS, "getCommonUrlParams");

        array.put(DOMAIN_LIST, "getDomainList");

        // 统计
        array.put(ON_ANALYTICS_EVENT, "onAnalyticsEvent");
        array.put(ON_ANALYTICS_EVENT_WITH_VALUES, "onAnalyticsEventWithValues");
        array.put(ON_ANALYTICS_USE, "onAnalyticsUse");
        array.put(ON_ANALYTICS_BUY, "onAnalyticsBuy");
        array.put(ON_ANALYTICS_BONUS, "onAnalyticsBonus");
        array.put(ON_ANALYTICS_START_LEVEL, "onAnalyticsStartLevel");
        array.put(ON_ANALYTICS_FAIL_LEVEL, "onAnalyticsFailLevel");
        array.put(ON_ANALYTICS_FINISH_LEVEL, "onAnalyticsFinishLevel");

        array.put(START_GAME, "startGame");

        array.put(LAUNCH_GAME_CENTER, "launchGameCenter");

        array.put(ON_ANALYTICS_REPORT_ERROR, "onAnalyticsReportError");

        // 游戏开始
        array.put(ON_GAME_START, "onGameStart");
        // 游戏登录
        array.put(ON_GAME_LOGIN, "onGameLogin");
        // 游戏轮灯回调
        array.put(ON_GAME_ROUND, "onGameRound");

        // 最后重连
        array.put(ON_FINALLY_BROKEN, "onFinallyBroken");
        // 游戏初始化
        array.put(ON_GAME_INIT, "onGameInit");
        // 游戏检查变更
        array.put(ON_GAME_CHECK_UPDATE_CALLBACK, "onGameCheckUpdateCallback");
        // 游戏推外推送
        array.put(ON_GAME_PUSH, "onGamePush");
        // 游戏可领取任务等次数
        array.put(GAME_ROUND_NUMBER, "gameRoundNumber");

        array.put(ON_GAME_CANCEL_PUSH, "onGameCancelPush");

        array.put(MZ_LOGIN_LOGO_CLOSE, "mzLoginLogoClose");

        array.put(HANDLE_EXIT, "handleExit");

        // 不同sdk处理exit
        array.put(EXIT_GAME, "exitGame");

        // Deprecated codes are still mapped, so lookups with them keep returning a name.
        array.put(IS_DRAWER_LOCKED, "isDrawerLocked");

        array.put(IS_MUSIC_DISABLED, "isMusicDisabled");

        // 获取产品线适配
        array.put(GET_PRODUCT_ADAPTER, "getProductAdapter");

        array.put(SET_DRAWER_LOCK_MODE, "setDrawerLockMode");

        array.put(SET_SCREEN_ON, "setScreenOn");

        // 7k 对应的avatar文件的操作
        array.put(AVATAR_DELETE_DIR, "avatarDeleteDir");
        array.put(AVATAR_SEARCH_FILE, "avatarSearchFile");

        // These keys are the 0x3e9 range, not ActivityCode's video values 0x6 to 0xa; a lookup
        // with ActivityCode.VIDEO_LOGIN (6) returns exitGame instead.
        array.put(VIDEO_LOGIN, "videoLogin");
        array.put(VIDEO_LOGOUT, "videoLogout");
        array.put(VIDEO_SET_STATE, "videoSetState");
        array.put(VIDEO_SET_CAMERA_STATE, "videoSetCameraState");
        array.put(VIDEO_QUERY_USER_LIST, "videoQueryUserList");

        // 查询游戏内好友信息
        array.put(QUERY_GAME_FRIENDS_INFO, "queryGameFriendsInfo");

        // 发送数据到qq 游戏好友
        array.put(SEND_TO_QQ_GAME_FRIEND, "sendToQQGameFriend");
        // 发送数据到wx 游戏好友
        array.put(SEND_TO_WX_GAME_FRIEND, "sendToWXGameFriend");

        // 发送数据到qq
        array.put(SEND_TO_QQ, "sendToQQ");
        // 发送数据到wx
        array.put(SEND_TO_WX, "sendToWX");

        // 发送数据到qq
        array.put(SEND_TO_QQ_WITH_PHOTO, "sendToQQWithPhoto");
        // 发送数据到wx
        array.put(SEND_TO_WX_WITH_PHOTO, "sendToWXWithPhoto");

        // content 模块处理
        array.put(LAUNCH_GAME_MODULE, "launchGameModule");
        // Order among these module puts does not matter, because each uses its own number from
        // 0x44d to 0x453.
        array.put(CHECK_GAME_MODULE, "checkGameModule");
        array.put(UPDATE_GAME_MODULE, "updateGameModule");
        array.put(PRELOAD_GAME_MODULE, "preloadGameModule");
        array.put(CLOSE_MODULE_DIALOG, "closeModuleDialog");
        array.put(EXIT_GAME_MODULE, "exitGameModule");
        array.put(START_GAME_MODULE, "startGameModule");
        // 版本号
        array.put(GET_VERSION_NAME, "getApkVersionName");
        // sdk 版本号
        array.put(GET_SDK_VERSION, "getSdkVersion");

        array.put(GET_CONTACT, "getContact");
        array.put(SEND_INVITE_SMS, "sendInviteSms");

        array.put(SHOW_COST_INFO, "showCostInfo");
        array.put(DIAL_CUSTOM_SERVICE, "dialCustomService");
        // （游戏内摇一摇功能）
        array.put(OPEN_SHAKE, "openShake");

        // 关闭（游戏内摇一摇功能）
        array.put(CLOSE_SHAKE, "closeShake");

        // 切换游戏
        array.put(SWITCH_GAME, "switchGame");

        // 是否支持账号切换
        array.put(GET_SUPPORT_ACCOUNT_SWITCH, "getSupportAccountSwitch");

        // 返回obb文件夹
        array.put(GET_OBB_DIR, "getObbDir");

        // 切换横竖屏
        array.put(CHANGE_ORIENTATION, "changeOrientation");

        // 实名认证弹窗
        array.put(SHOW_REAL_NAME_DIALOG, "showRealNameDialog");
        // 客服中心
        array.put(SHOW_CUSTOMER_SERVICE_PAGE, "showCustomerServicePage");

        // 切换游戏
        array.put(CHANGE_GAME_ID, "changeGameId");

        // 切换游戏版本
        array.put(CHANGE_GAME_VERSION, "changeGameVersion");
        // 检测apk 是否安装
        array.put(CHECK_APP_INSTALL, "checkApkInstall");
        // 安装app
        array.put(INSTALL_APP, "installApk");
        // 启动应用
        array.put(START_APP, "startApk");

        // 获取App安装主目录
        array.put(GET_DOWNLOAD_DIR, "getDownloadDir");

        // 获取信号强度信息
        array.put(GET_SIGNALSTRENGTH_INFO, "getSignalStrengthInfo");
        // 获取手机Ip
        array.put(GET_PHONE_IP, "getPhoneIP");

        // 获取电量
        array.put(GET_BATTERY_LEVEL, "getBatteryLevel");

        // 显示wifi 设置弹窗
        array.put(SHOW_WIFI_NET_SETTING, "showWifiNetSetting");

        // 是否有广告可用
        array.put(AD_HAS_READY, "adHasReady");

        // 显示广告
        array.put(AD_START_SHOW, "adStartShow");

        // 公开apkplug接口
        array.put(START_APKPLUG_GAME, "startApkplugGame");

        // tapTap接口
        array.put(CHECK_DROID_APK_INSTALL, "checkDroidApkInstall");
        array.put(INSTALL_DROID_APK, "installDroidApk");
        array.put(UNINSTALL_DROID_APK, "uninstallDroidApk");

        // u8此接口为自定义接口
        array.put(CHAO_SHEN_GET_IMEI, "getImeiByChaoShen");

        // yyb 公开那个接口
        array.put(YYB_V_PLUS_CAMPAIGN, "yybVPlusCampaign");
    }

    /**
     * Looks up type by number only and returns the stored name, or null when there is no entry,
     * since SparseArray.get without a default yields null. Callers must handle null for unmapped
     * codes such as GET_QF_BALANCE or ON_GAME_TOKEN, and a constant that shares a value with a
     * mapped one returns that one's name.
     */
    public static String getMethodName(int type) {
        return array.get(type);
    }
}
