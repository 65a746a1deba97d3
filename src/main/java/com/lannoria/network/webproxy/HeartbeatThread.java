/*
 * Every 30 seconds, asks the client to keep its link alive and then to expire unanswered requests,
 * stopping once the loop finds the socket thread no longer alive.
 */
package com.lannoria.network.webproxy;

/**
 * 1，发送心跳，使得socket链接能够保持。（服务器会在1分钟内收到心跳包，就不断开链接）。
 * 2，检查请求队列是否超时。设定10秒时间判断队列不可用。
 */
class HeartbeatThread extends Thread {
    private SocketClient.SocketThread socketThread;
    private SocketClient client;
    HeartbeatThread(SocketClient client, SocketClient.SocketThread socketThread) {
        this.client = client;
        this.socketThread = socketThread;
    }

    @Override
    public void run() {
        while (socketThread.isAlive()) {
            try {
                sleep(SocketClient.HEARTBEAT_INTERVAL_MS);

                client.keepAlive();
                client.checkExpired();

            } catch (InterruptedException e) {
                // An interrupt is only logged, and the loop keeps going.
                e.printStackTrace();
            }
        }
    }
}
