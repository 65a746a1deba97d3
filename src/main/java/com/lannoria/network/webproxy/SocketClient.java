package com.lannoria.network.webproxy;

import com.lannoria.platform.ZGPlatform;
import com.zengamelib.log.ZGLog;
import com.zengamelib.utils.AndroidUtils;

import org.apache.mina.core.buffer.IoBuffer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("WeakerAccess")
public class SocketClient {
    public static final String TAG = "NETWORK_SOCKET";
    /** 断开连接状态*/
    public static final int STATE_CLOSED = 0;
    /** 正在连接状态*/
    private static final int STATE_CONNECTING = 1;
    /** 已经连接状态*/
    public static final int STATE_CONNECTED = 2;

    /** 发送心跳的间隔（毫秒）*/
    static final int HEARTBEAT_INTERVAL_MS = 30000;
    /** 如果心跳超过60秒才响应，则认为心跳超时*/
    private static final int HEARTBEAT_TIMEOUT_MS = HEARTBEAT_INTERVAL_MS * 2;

    /**
     * Static, so sequence numbers are shared by every client in the process. Heartbeats use -1
     * instead, so their replies never match a callback.
     */
    private static AtomicInteger sequence = new AtomicInteger();

    /** 事件选择器*/
    private Selector selector;
    /** socket当前的状态*/
    private volatile int state = STATE_CLOSED;
    /** 最后一次心跳的时间戳*/
    private long lastHeartbeatAck = -1;
    /** 建立连接的线程，*/
    private Thread connectThread = null;
    /** 发送缓存队列*/
    private LinkedBlockingQueue<ByteBuffer> outgoing = new LinkedBlockingQueue<>();
    /** 读缓存，默认为8K*/
    private ByteBuffer readBuffer = ByteBuffer.allocate(1024 * 8);

    /** requestId和回调对象,用来管理所有正在等待返回结果的Callback对象*/
    private Map<Integer, ResponseCallback> callbacks = new ConcurrentHashMap<>();
    /** 等待响应的请求队列，用于检查超时*/
    private ArrayBlockingQueue<PendingRequest> pending = new ArrayBlockingQueue<>(65536);

    /** 链接地址*/
    private InetSocketAddress address;

    /**
     * 构造函数，默认为断开状态
     */
    public SocketClient(InetSocketAddress address) {
        this.address = address;
        state = STATE_CLOSED;
    }

    /** 设置连接状态*/
    private void setState(int newState) {
        ZGLog.e(TAG, "state:" + newState);
        state = newState;
    }

    /** 获取当前的链接状态*/
    public int getState() {
        return state;
    }

    /** 执行链接动作*/
    public void connect() {
        if (state != STATE_CLOSED || ZGPlatform.getInstance().getApp().getSDKSwitch().needHttp()) {
            //如果当前不是断开状态，或者需要走http，则不建立连接
            return;
        }
        ZGLog.e(TAG, "connect client thread");
        // A new socket thread is started only once the previous one has ended.
        if (connectThread == null || !connectThread.isAlive()) {
            connectThread = new SocketThread(this);//创建连接线程
            connectThread.start();//开始
        }
    }

    /** 关闭链接*/
    public void disconnect() {
        if (state != STATE_CLOSED) {
            ZGLog.e(TAG, "close client thread");
            if (connectThread != null && connectThread.isAlive()) {
                connectThread.interrupt();
            }

            // Sets the field directly without the setState log. The socket thread's finally block
            // also sets CLOSED once the interrupt ends its loop; connectThread is kept, so connect()
            // starts no second thread while this one is still finishing.
            state = STATE_CLOSED;
        }
    }

    /** 创建message，指定命令*/
    private NodeMessage createMessage(int cmdId) {
        NodeMessage message = new NodeMessage();
        message.setCmdId(cmdId);
        // addAndGet(1) yields 1, 2, 3, ... and wraps to negative after Integer.MAX_VALUE.
        message.setSeq(sequence.addAndGet(1));
        return message;
    }

    /**
     * 发送网络数据给服务器
     * @param cmdId cmd 命令
     * @param buffer 请求体
     * @param callback 回调对象
     */
    public void send(int cmdId, byte[] buffer, ResponseCallback callback) {
        ZGLog.e("cowboy:","sendData: cmdId:" + cmdId +" state:" + state);
        // When not connected, the callback gets RESULT_NOT_SENT on the caller's thread, and
        // nothing is registered or queued.
        if (state != STATE_CONNECTED) {
            if (callback != null) {
                callback.onResult(ResponseCallback.RESULT_NOT_SENT, null);
            }
            return;
        }
        NodeMessage message = createMessage(cmdId);
        message.setData(buffer);

        IoBuffer buff = IoBuffer.allocate(1024).setAutoExpand(true);
        message.writeBuffer(buff);
        buff.flip();

        int len = buff.remaining();
        byte[] bytes = new byte[len];
        buff.get(bytes);

        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);

        // The callback is registered before the bytes are queued, so a reply handled on the socket
        // thread always finds it.
        if (callback != null) {
            callbacks.put(message.getSeq(), callback);
        }
        PendingRequest pendingRequest = new PendingRequest(message, true);
        // Every request goes into pending in send order, even without a callback; checkExpired
        // relies on the oldest being at the head. add throws IllegalStateException once 65536 are
        // waiting.
        pending.add(pendingRequest);

        enqueue(byteBuffer);
    }

    /**
     * Queues the message to be sent to the server.
     *
     * @param data Buffer of data to send.
     */
    private void enqueue(ByteBuffer data) {
        ZGLog.e(TAG, "send buffer");
        outgoing.offer(data);
        connect();
        // wakeup makes a blocked select() return, so the socket thread sees the non-empty queue
        // and switches to OP_WRITE.
        if (state == SocketClient.STATE_CONNECTED) {
            selector.wakeup();
        }
    }

    /**
     * Callback from the network thread when a new message has been received
     * from the server. This is called on the background network thread,
     * so the parsedMessage code which gets run must be threadsafe.
     */
    private void onReceived(NodeMessage pack) {
        ZGLog.e(TAG, "onReceived:" + pack);
        // Replies are matched by sequence number, and the callback is removed after it fires.
        // Unmatched packets fall through to the command switch, where cmdId 100 records the
        // heartbeat reply time.
        if (callbacks.containsKey(pack.getSeq())) {
            ResponseCallback innerCallback = callbacks.get(pack.getSeq());
            if (innerCallback != null) {
                innerCallback.onResult(ResponseCallback.RESULT_OK, pack);
            }
            callbacks.remove(pack.getSeq());
        } else {

            switch (pack.getCmdId()) {
                case 100:
                    {
                        lastHeartbeatAck = System.currentTimeMillis();
                    }
                    break;
                    default:
                        break;
            }

        }
    }

    /**
     * 请求发出超过10秒仍未收到响应，则判断请求过期
     */
    void checkExpired() {
        PendingRequest min = pending.peek();
        long now = System.currentTimeMillis();
        // A request expires at createdAt + 10001 ms; for example, one created at 1000 expires once
        // now >= 11001. The loop stops at the first head that has not expired.
        while (min != null && now >= (min.createdAt + 10000 + 1)) {
            PendingRequest expiredRequest = pending.poll();
            // peek and poll are separate calls, so the head may change between them; this case is
            // only logged.
            if (expiredRequest == null || expiredRequest.request.getSeq() != min.request.getSeq()) {
                System.out.println("Check Expire Request Concurrent error, memeory peak");
            }

            //找到过期的请求，并调用回调函数
            if (callbacks.containsKey(min.request.getSeq())) {
                ResponseCallback innerCallback = callbacks.get(min.request.getSeq());
                callbacks.remove(min.request.getSeq());
                innerCallback.onResult(ResponseCallback.RESULT_EXPIRED, null);
                ZGLog.e(TAG, "proxy request expired:" + min.request.getSeq() + ",time:" + (now - min.createdAt) + ", QueneSize:" + pending.size());
            }

            min = pending.peek();
        }
    }

    /** 保持心跳*/
    void keepAlive() {
        // This only changes state and does not touch the socket; the socket thread's loop ends the
        // next time select() returns.
        if (!AndroidUtils.isConnected(ZGPlatform.getInstance().getApp())) {
            //如果手机网络不通，则state设置为断开状态
            state = SocketClient.STATE_CLOSED;
            return;
        }
        try {
            //如果当前状态为关闭状态，则执行connect
            //否则，执行sendHeartBeat（）
            if (state == SocketClient.STATE_CLOSED) {
                // A socket thread still running (the network came back) accepts messages again; one
                // that connect() starts sets the state itself, and on the HTTP route it starts none.
                if (connectThread != null && connectThread.isAlive()) {
                    setState(SocketClient.STATE_CONNECTED);
                }
                connect();
            } else {
                sendHeartBeat();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 发送心跳给服务器*/
    private void sendHeartBeat() {
        ZGLog.e("NETWORK_SOCKET", "sendHeartBeat:" + lastHeartbeatAck + " time:" + (System.currentTimeMillis() - lastHeartbeatAck));

        // Pings only when no reply has been recorded yet (-1), or the last reply is at most 60000
        // ms old. With a reply at T, the connection is taken as dead after T + 60000 and closed.
        if (lastHeartbeatAck <= 0 || System.currentTimeMillis() - lastHeartbeatAck <= HEARTBEAT_TIMEOUT_MS) {
            NodeMessage message = new NodeMessage();
            message.setCmdId(100);
            message.setSeq(-1);

            IoBuffer writeBuffer = IoBuffer.allocate(NodeMessage.HEADER_LEN).setAutoExpand(true);
            message.writeBuffer(writeBuffer);
            writeBuffer.flip();

            int len = writeBuffer.remaining();
            byte[] body = new byte[len];
            writeBuffer.get(body);

            ByteBuffer byteBuffer = ByteBuffer.wrap(body);
            enqueue(byteBuffer);


        } else {
            disconnect();
        }
    }

    /** 真正管理socket的内部类，基于NIO*/
    class SocketThread extends Thread {
        SocketClient client;
        SocketThread(SocketClient client) {
            this.client = client;
        }

        @Override
        public void run() {
            ZGLog.e(TAG, String.format("Thread[%d] start RUN.", Thread.currentThread().getId()));
            SocketChannel socket = null;


            try {
                setState(STATE_CONNECTING);
                // A new connection has no heartbeat reply yet.
                lastHeartbeatAck = -1;

                //使用非阻塞模式进行网络的读和写。
                socket = SocketChannel.open();
                socket.configureBlocking(false);

                //创建一个事件处理的处理器
                selector = Selector.open();
                //注册连接事件
                socket.register(selector, SelectionKey.OP_CONNECT);

                //建立连接
                ZGLog.e(TAG, "Connect to " + address.toString());
                socket.connect(address);

                new HeartbeatThread(client, this).start();

                while (state != STATE_CLOSED) {
                    selector.select();

                    // Thread.interrupted() clears the flag. An interrupt from disconnect() wakes
                    // select(), so the loop ends here and the finally block closes the socket.
                    if (Thread.interrupted()) {
                        throw new InterruptedException(String.format(Locale.getDefault(),
                                "Thread[%d] has been Interrupted.", Thread.currentThread().getId()));
                    }
                    Iterator<SelectionKey> keys = selector.selectedKeys().iterator();
                    while (keys.hasNext()) {
                        ZGLog.e(TAG,"调用了？");
                        SelectionKey key = keys.next();
                        // Selected keys must be removed by hand, or select() reports them again.
                        keys.remove();

                        if (!key.isValid()) {
                            continue;
                        }
                        if (key.isConnectable()) {
                            handleConnect(key);
                        } else if (key.isReadable()) {
                            handleRead(key);
                        } else if (key.isWritable()) {
                            handleWrite(key);
                        }
                    }
                    //判断待发送队列是否为空
                    if (!outgoing.isEmpty()) {
                        // finishConnect() returns false while the connection is still pending, so
                        // queued data waits. OP_WRITE replaces read interest until handleWrite
                        // restores OP_READ.
                        if (socket.finishConnect()) {
                            socket.keyFor(selector).interestOps(SelectionKey.OP_WRITE);
                        }
                    }
                }
            } catch (IOException e) {
                ZGLog.e(TAG, "IOException occur. " + e.getMessage());
            } catch (InterruptedException e) {
                ZGLog.e(TAG, "InterruptedException occur. " + e.getMessage());
            } catch (Exception e) {
                ZGLog.e(TAG, "Exception：" + e.getMessage());
            } finally {
                if (socket != null) {
                    ZGLog.e(TAG, "socket close");
                    final SelectionKey key = socket.keyFor(selector);
                    if (key != null) {
                        key.cancel();
                    }
                    try {
                        socket.close();
                        // Each connection opens its own selector (null only if the first one failed to open).
                        if (selector != null) {
                            selector.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Unsent data and the start of an unread packet are dropped on close; requests already
                // in pending still expire through checkExpired.
                outgoing.clear();
                ((Buffer) readBuffer).clear();
                setState(STATE_CLOSED);
                ZGLog.d(TAG, String.format("Thread[%d] END", Thread.currentThread().getId()));
            }
        }

        private void handleConnect(SelectionKey key) throws IOException {
            SocketChannel s = (SocketChannel)key.channel();
            // The non-blocking connect() only starts the connection; it is completed here when
            // OP_CONNECT fires.
            if (s.isConnectionPending()) {
                try {
                    if (s.finishConnect()) {
                        setState(STATE_CONNECTED);
                        // Connected: the key waits for the server's data instead of the connect.
                        key.interestOps(SelectionKey.OP_READ);
                    }
                } catch (Exception e) {
                    ZGLog.e(TAG, "connect fail:" + e.getMessage());
                    throw e;
                }
            }
        }

        private void handleRead(SelectionKey key) throws IOException {
            SocketChannel s = (SocketChannel) key.channel();

            // A read may hold several packets (replies sent close together): each is parsed in turn.
            // The start of a packet the read cut short stays in the buffer; the next read adds the rest.
            int readBytes = s.read(readBuffer);
            //readByte = -1,表明对端已关闭连接
            //readByte = 0,表明没有读到数据
            if (readBytes <= 0) {
                throw new IOException(String.format(Locale.getDefault(),
                        "Thread[%d] read error:%d", Thread.currentThread().getId(), readBytes));
            }
            ZGLog.e(TAG,"read byte size："+readBytes);

            ((Buffer) readBuffer).flip();
            while (readBuffer.remaining() >= NodeMessage.HEADER_LEN && readBuffer.remaining() >= readBuffer.getInt(readBuffer.position())) {
                //将前4个字节pop出来，作为长度的值。整个返回包的长度
                int pack_len = readBuffer.getInt();
                NodeMessage pack = new NodeMessage();
                pack.setLen(pack_len);
                pack.setSeq(readBuffer.getInt());
                pack.setOption(readBuffer.getInt());
                pack.setCmdId(readBuffer.getInt());
                //包头为16字节，剩余部分为包体
                if (pack_len > NodeMessage.HEADER_LEN && pack_len - NodeMessage.HEADER_LEN < 8 * 1024) {
                    int expectedLen = pack_len - NodeMessage.HEADER_LEN;
                    byte[] bodyBuff = new byte[expectedLen];
                    readBuffer.get(bodyBuff);
                    pack.setDataOnDecoder(bodyBuff);
                }

                SocketClient.this.onReceived(pack);
            }
            readBuffer.compact();
        }

        //将发送队列中的数据写给服务器
        private void handleWrite(SelectionKey key) throws Exception {
            SocketChannel s = (SocketChannel) key.channel();

            while (!outgoing.isEmpty()) {
                ByteBuffer buffer = outgoing.peek();
                try {
                    int write_byte = s.write(buffer);
                    ZGLog.e(TAG,"send byte size："+write_byte);
                } catch (Exception e) {
                    ZGLog.e(TAG, "write send failed:" + e.getMessage());
                    throw e;
                }
                // The send buffer is full: the rest stays at the head of the queue, written when the
                // socket is writable again.
                if (buffer.hasRemaining()) {
                    return;
                }
                outgoing.poll();
            }

            //队列被释放之后，将选择器的状态切换成OP_READ（可读）
            key.interestOps(SelectionKey.OP_READ);
        }
    }

}
