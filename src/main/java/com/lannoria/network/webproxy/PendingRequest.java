/*
 * Holds a sent message with its creation time, which the client's expiry check compares to the
 * clock to fail unanswered requests.
 */
package com.lannoria.network.webproxy;

class PendingRequest {
    /** 请求对象*/
    protected NodeMessage request;
    /** 响应*/
    protected NodeMessage response;
    /** 创建时间戳*/
    protected volatile long createdAt = System.currentTimeMillis();
    /** 是否等待响应*/
    protected volatile boolean expectsReply;

    /** 带参构造函数*/
    PendingRequest(NodeMessage request, boolean expectsReply) {
        this.request = request;
        this.expectsReply = expectsReply;
    }
}
