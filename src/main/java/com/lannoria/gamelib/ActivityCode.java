/*
 * Holds shared constants and no logic: string keys at the top, request codes from 100 upward, and
 * int message codes in two families, one for SDK and game events and one for video and web-view
 * actions. Several codes in different families share a number.
 */
package com.lannoria.gamelib;

import com.zengamelib.annotation.Keep;

@Keep
public class ActivityCode {

    /**
     * The string values are what both sides must match, not the constant names; for example
     * INCLUDE_GAME_SO_PATH is the text so_path.
     */
    public static final String GAME_ID = "game_id";
    public static final String GAME_FROM_ID = "game_from_id";
    public static final String GAME_SRC_PATH = "game_src_path";
    public static final String GAME_VERSION = "game_version";
    public static final String PLAT_CONFIG = "plat_config";
    public static final String GAME_CHANNEL = "game_channel";
    public static final String INCLUDE_GAME_SO_PATH = "so_path";
    public static final String GAME_ORIENTATION = "game_orientation";
    public static final String H5_GAME_URL = "h5_game_url";
    public static final String H5_TYPE = "h5_type";

    /**
     * The three user keys differ only in their text: user_info_bundle, user_info and user_json.
     */
    public static final String USER_BUNDLE = "user_info_bundle";
    public static final String USER_INFO = "user_info";
    public static final String USER_JSON = "user_json";

    /**
     * Request codes run from 100 to 106 with no gaps, so 107 is the next unused number in this
     * group.
     */
    public static final int REQUEST_VIVO_LOGIN = 100;
    public static final int REQUEST_VIVO_PAY = 101;
    public static final int REQUEST_IMAGE_CAPTURE = 102;
    public static final int REQUEST_IMAGE_CROP = 103;
    public static final int REQUEST_IMAGE_PICK = 104;
    public static final int REQUEST_TYPAY = 105;
    public static final int REQUEST_SCAN_ZEBRA_CROSSING = 106;

    public static final String INTERMODAL_GAME = "intermodal_game";

    /**
     * SDK 初始化
     */
    public static final int ON_SDK_INIT = 0x1;
    /**
     * 通知登录初始化完成
     */
    public static final int ON_SDK_LOGIN = 0x2;
    /**
     * 查询是否存在游戏，不存在则下载
     */
    public static final int ON_GAME_CHECK = 0x3;
    /**
     * 开始加载游戏
     */
    public static final int ON_GAME_INIT = 0x4;
    /**
     * 游戏登陆
     */
    public static final int ON_GAME_LOGIN = 0x5;
    /**
     * 游戏协议
     */
    public static final int ON_GAME_PROTOCOL = 0x6;
    /**
     * token过期推送
     */
    public static final int ON_GAME_TOKEN = 0x7;

    /**
     * These video codes reuse 0x6 and 0x7 from ON_GAME_PROTOCOL and ON_GAME_TOKEN, and 0x9 and 0xa
     * from ON_GAME_CHECK_UPDATE_CALLBACK and ON_GAME_LOGIN_TIME_OUT. One Java switch cannot list
     * both constants of a pair as case labels, because duplicate case constants do not compile.
     */
    public static final int VIDEO_LOGIN = 0x6;
    public static final int VIDEO_SET_CAMERA_STATE = 0x7;
    public static final int VIDEO_SET_STATE = 0x8;
    public static final int VIDEO_QUERY_USER_LIST = 0x9;
    public static final int VIDEO_LOGOUT = 0xa;

    /**
     * 游戏检查更新回调
     */
    public static final int ON_GAME_CHECK_UPDATE_CALLBACK = 9;
    /**
     * 游戏登录超时返回
     */
    public static final int ON_GAME_LOGIN_TIME_OUT = 10;
    /**
     * 游戏登录失败：账号错误
     */
    public static final int ON_GAME_LOGIN_FAIRL_ERROR_ACCOUNT = 11;
    /**
     * 游戏登录成功
     */
    public static final int ON_GAME_LOGIN_SUCCESS = 12;
    /**
     * JSP 协议
     */
    public static final int ON_JSP_PROTOCOL = 13;
    /**
     * 展示登录游戏  刮刮乐 等logo等一些按钮控件
     */
    public static final int ON_GAME_LOGO_SHOW = 14;
    /**
     * 切换游戏
     */
    public static final int SWITCH_GAME = 11;
    /**
     * 开启插件游戏
     */
    public static final int START_APKPLUG_GAME = 12;

    /**
     * These reuse 4 and 5 from ON_GAME_INIT and ON_GAME_LOGIN. In the same way, SWITCH_GAME (11)
     * and START_APKPLUG_GAME (12) reuse the two login-result numbers, so the value alone does not
     * tell these codes apart.
     */
    public static final int SHOW_FITXY_WEBVIEW = 4;
    public static final int REMOVE_FITXY_WEBVIEW = 5;

}
