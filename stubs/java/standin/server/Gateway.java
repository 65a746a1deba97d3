// Stands in for the platform's socket gateway: framed TCP, heartbeats (cmd 100) and proxied HTTP requests (cmd 101).
package standin.server;

import com.lannoria.network.webproxy.MessageCodec;
import com.lannoria.network.webproxy.NodeMessage;
import com.lannoria.network.webproxy.message.Bundle;
import com.lannoria.network.webproxy.message.Entry;
import com.lannoria.network.webproxy.message.Envelope;
import com.lannoria.network.webproxy.message.HttpResponse;

import org.apache.mina.core.buffer.IoBuffer;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Gateway {

    private final PlatformServer server;
    private final int port;
    private ServerSocket listener;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();

    public Gateway(PlatformServer server, int port) {
        this.server = server;
        this.port = port;
    }

    public void start() {
        try {
            listener = new ServerSocket();
            listener.setReuseAddress(true);
            listener.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Thread accept = new Thread(() -> {
            while (!listener.isClosed()) {
                try {
                    Socket client = listener.accept();
                    clients.add(client);
                    Thread t = new Thread(() -> serve(client), "gateway-client");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "gateway-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() {
        try {
            if (listener != null) {
                listener.close();
            }
        } catch (IOException ignored) {
        }
        for (Socket client : clients) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
        clients.clear();
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                int len = in.readInt();
                int seq = in.readInt();
                in.readInt(); // option
                int cmdId = in.readInt();
                byte[] body = new byte[Math.max(0, len - NodeMessage.HEADER_LEN)];
                in.readFully(body);
                if (cmdId == 100) {
                    out.write(frame(100, seq, null));
                } else if (cmdId == 101) {
                    byte[] reply = answer(body);
                    if (reply != null) {
                        out.write(frame(101, seq, reply));
                    }
                }
                out.flush();
            }
        } catch (IOException e) {
            // client gone or gateway stopped
        } finally {
            clients.remove(client);
        }
    }

    /** Decodes the proxied request, lets the server answer it, and encodes the response body. */
    private byte[] answer(byte[] body) {
        try {
            Envelope request = MessageCodec.decode(body, Envelope.class);
            String file = request.path();
            int q = file.indexOf('?');
            String path = q < 0 ? file : file.substring(0, q);
            Map<String, String> params = new LinkedHashMap<>();
            if (q >= 0) {
                PlatformServer.form(file.substring(q + 1), params);
            }
            Bundle payload = request.payload();
            if (payload != null) {
                if (payload.params() != null) {
                    for (Entry entry : payload.params()) {
                        params.put(entry.key(), entry.value());
                    }
                }
                String text = payload.body();
                if (text != null && text.trim().startsWith("{")) {
                    JSONObject json = new JSONObject(text);
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        params.put(key, json.optString(key));
                    }
                } else if (text != null) {
                    PlatformServer.form(text, params);
                }
            }
            System.out.println("[gateway] " + (request.method() == 1 ? "POST " : "GET ") + path);
            // The request is answered in-process rather than over HTTP, so an unknown path gets no
            // reply frame where the HTTP side would send a 404.
            String answer = server.answer(path, params);
            if (answer == null) {
                return null; // nothing to answer: the request is left to expire
            }
            HttpResponse response = new HttpResponse();
            response.text(answer);
            return MessageCodec.encode(response);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] frame(int cmdId, int seq, byte[] body) {
        NodeMessage message = new NodeMessage();
        message.setCmdId(cmdId);
        message.setSeq(seq);
        message.setData(body);
        IoBuffer buffer = IoBuffer.allocate(NodeMessage.HEADER_LEN).setAutoExpand(true);
        message.writeBuffer(buffer);
        buffer.flip();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }
}
