/*
 * Polls a payment's status until the server answers with ret equal to 1. Any other ret sends the
 * query to the retry scheduler, which either re-posts it on a Handler after a growing delay with
 * the count raised by one, or gives up with an error. Transport errors reach the caller at once,
 * with no retry.
 */
package com.lannoria.platform.newPay;

import android.os.Handler;

import com.lannoria.network.service.RequestApi;

import org.json.JSONObject;

public class bilinear {

    public void queryStatus(String paymentId, RequestApi.Callback callback) {
        queryStatus(paymentId, callback, 0);
    }

    private void queryStatus(final String paymentId,
                                   final RequestApi.Callback callback, final int retryCount) {
        new RequestApi().getPaymentStatus(paymentId, new RequestApi.Callback() {
            @Override
            public <T> void onFinished(T data, JSONObject object) {
                int ret = object.optInt("ret");
                if (ret == 1) {
                    callback.onFinished(data, object);
                } else {
                    scheduleRetry(paymentId, callback, retryCount);
                }
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }

    private void scheduleRetry(final String paymentId,
                                     final RequestApi.Callback callback, final int retryCount) {
        // Counts 0 to 4 each allow one more try, so at most six queries run before this error.
        if (retryCount > 4) {
            callback.onError("查询超时");
        } else {
            // The no-argument Handler binds to the calling thread's Looper, so the thread that
            // runs onFinished must have one.
            Handler mHandler = new Handler();
            // 重试间隔按 5s、10s、20s… 递增
            long interval = (long) (5 * Math.pow(2, retryCount) * 1000);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryStatus(paymentId, callback, retryCount + 1);
                }
            }, interval);
        }
    }}
