package com.lannoria.network.webproxy;

/**
 * onResult runs on the socket thread for RESULT_OK, the heartbeat thread for RESULT_EXPIRED, and
 * the sender's thread for RESULT_NOT_SENT.
 */
public interface ResponseCallback {
    int RESULT_NOT_SENT = -1;
    int RESULT_EXPIRED = -2;
    int RESULT_ERROR = -3;
    int RESULT_OK = 0;


    /**
     * 服务回调函数
     * @param result 返回结果，为-1，说明是没有发送数据，
     *               result=-2，说明过期，result=-3,说明出错，
     *               result=0，说明收到了响应
     * @param object 响应消息
     */
    void onResult(final int result, final Object object);
}
