/*
 * Defines the two-level codes used for event reporting, plus thin entry points that send them
 * through RequestApi. First-level categories are single digits, and each second-level code is the
 * category times 1000 plus a sequence number, so DOWNLOAD_FAILED 3006 belongs to CHECK_UPDATE_SET
 * 3 and LOGIN_SUCCESS 5009 belongs to START_APP_SET 5. Each reportData call builds a fresh
 * RequestApi and returns nothing.
 */
package com.lannoria.platform.define;

import com.lannoria.network.service.RequestApi;

public class ReportConstant {
    /**
     * First-level categories: no category uses 1 or 6, and START_APP_SET is listed out of numeric
     * order.
     */
    public static final int DATE_COLLECT_SET = 2;
    public static final int CHECK_UPDATE_SET = 3;
    public static final int TASK_STATUS_SET = 4;
    public static final int SMS_PERMISSION_DIALOG = 7;
    public static final int START_APP_SET = 5;
    public static final int SMS_SEND_REPORT_ZG = 8;
    public static final int ADV2_CLIENT_REPORT_ZG = 9;

    /**
     * Subcodes of DATE_COLLECT_SET (2).
     */
    public static final int HTTP_COLLECT = 2001;
    public static final int PHONE_NUMBER_COLLECT = 2002;
    public static final int AES_RESULT = 2003;
    public static final int START_TIME = 2004;
    public static final int ERROR_MSG = 2005;

    /**
     * Subcodes 3001 to 3011 follow one update flow: the request, its result, the download prompt
     * and its outcome, then the install prompt and its outcome.
     */
    public static final int REQUEST_CHECK_UPDATE = 3001;
    public static final int CHECK_UPDATE_RESULT = 3002;
    public static final int DOWNLOAD_HINT_DIALOG = 3003;
    public static final int DOWNLOAD_CANCLE = 3004;
    public static final int DOWNLOAD_STAR = 3005;
    public static final int DOWNLOAD_FAILED = 3006;
    public static final int DOWNLOAD_SUCCESS = 3007;
    public static final int INSTALL_DIALOG = 3008;
    public static final int INSTALL_SURE = 3009;
    public static final int INSTALL_CANCLE = 3010;
    public static final int INSTALL_PACKAGENAME_ERROR = 3011;

    /**
     * Subcodes of TASK_STATUS_SET (4).
     */
    public static final int REQUEST_TASK = 4001;
    public static final int TASK_FAILED = 4002;
    public static final int TASK_SUCCESS = 4003;

    /**
     * Subcodes of START_APP_SET (5), covering startup, SDK init, login and plugin initialisation.
     */
    public static final int START_APP = 5001;
    public static final int LOGIN_ACTIVITY = 5002;
    public static final int GAME_ACTIVITY = 5003;
    public static final int LOAD_SO = 5004;
    public static final int SDK_INIT = 5005;
    public static final int SDK_INIT_SUCCESS = 5006;
    public static final int SDK_INIT_FAILED = 5007;
    public static final int REQUEST_LOGIN = 5008;
    public static final int LOGIN_SUCCESS = 5009;
    public static final int LOGIN_FAILED = 5010;
    public static final int INIT_THIRT_PAY = 5011;
    public static final int INIT_PUSH_PLUGIN = 5012;
    public static final int INIT_LOCATION_PLUGIN = 5013;
    public static final int INIT_SHARE_PLUGIN = 5014;
    public static final int INIT_SCOKET_PLUGIN = 5015;
    public static final int INIT_AD_PLUGIN = 5016;
    public static final int INIT_UMENG_PLUGIN = 5017;

    /**
     * Subcodes of SMS_PERMISSION_DIALOG (7), one for each dialog choice.
     */
    public static final int SMS_PERMISSION_DIALOG_ZG_SURE = 7001;
    public static final int SMS_PERMISSION_DIALOG_ZG_CANCEL = 7002;
    public static final int SMS_PERMISSION_DIALOG_ZG_SMS = 7003;
    public static final int SMS_PERMISSION_DIALOG_ZG_BACK = 7004;
    public static final int SMS_PERMISSION_DIALOG_ZG_LOGIN = 7005;

    /**
     * Subcodes of SMS_SEND_REPORT_ZG (8); the first two split on whether the Android SDK level is
     * below 23.
     */
    public static final int SMS_SEND_SDK_INT_VERSION_LESS_THAN_23 = 8001;
    public static final int SMS_SEND_SDK_INT_VERSION_GREAT_THAN_OR_EQUAL_23 = 8002;
    public static final int SMS_SEND_SECOND_SEND_MMWX = 8003;
    public static final int SMS_SEND_INITSMS_JSON_NULL_MMWX = 8004;

    /**
     * Subcodes of ADV2_CLIENT_REPORT_ZG (9), in success and failure pairs for each ad step, except
     * video loading, which has only a failure code.
     */
    public static final int ADV2_INIT_SUCCESS = 9001;
    public static final int ADV2_INIT_FAILED = 9002;
    public static final int ADV2_SHOW_BANNER_SUCCESS = 9003;
    public static final int ADV2_SHOW_BANNER_FAILED = 9004;
    public static final int ADV2_LOAD_VIDEO_FAILED = 9005;
    public static final int ADV2_SHOW_VIDEO_SUCCESS = 9006;
    public static final int ADV2_SHOW_VIDEO_FAILED = 9007;
    public static final int ADV2_DELIVER_GOODS_SUCCESS = 9008;
    public static final int ADV2_DELIVER_GOODS_FAILED = 9009;


    public static void reportData() {
        // Calls the argument-free commonReport, so no category or subcode is passed.
        new RequestApi().commonReport();
    }

    public static void reportData(int levelFirst, int levelTow, String typeMsg) {
        // Defaults reportNet to true.
        reportData(levelFirst, levelTow, typeMsg, true);
    }


    /**
     * 基础数据上报
     * @param levelFirst  上报数据类型
     * @param levelTow    上报小类型
     * @param typeMsg     上报信息
     * @param reportNet   是否上报网络
     */
    public static void reportData(int levelFirst, int levelTow, String typeMsg, boolean reportNet) {
        new RequestApi().commonReport(levelFirst, levelTow, typeMsg, reportNet);
    }

}
