/*
 * Performs a blocking SMS-gateway exchange over a raw TCP socket as a Runnable, so it belongs on a
 * background thread, since Android forbids network I/O on the main thread. It connects to the host
 * and port in gateInfo, writes the bind code as one line, then reads newline-delimited JSON
 * replies until the server closes. Each reply with ret 1 goes to listener.onFinished; other
 * replies and failures show a toast and call onError. The progress dialog is dismissed and all
 * streams and the socket are closed in finally.
 */
package com.lannoria.network.service;

import android.app.ProgressDialog;

import com.lannoria.common.view.ZenToast;
import com.lannoria.network.NetworkManager;
import com.lannoria.platform.model.sms.SMSGateInfo;
import com.lannoria.zgsdk.R;
import com.zengamelib.utils.JSONUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.json.JSONObject;

public class SmsGateTask implements Runnable {
    private SMSGateInfo gateInfo;
    private NetworkManager.RequestListener listener;
    private ProgressDialog progressDialog;
    
    
    public SmsGateTask(SMSGateInfo gateInfo, NetworkManager.RequestListener listener, ProgressDialog progressDialog) {
        this.gateInfo = gateInfo;
        this.listener = listener;
        this.progressDialog = progressDialog;
    }
    
    @Override
    public void run() {
        Socket socket = null;
        PrintWriter write = null;
        BufferedReader reader = null;
        try {
            // An unresolvable host goes to its own catch, which calls onError without a toast.
            InetAddress ip = InetAddress.getByName(gateInfo.getHost());
            socket = new Socket(ip, gateInfo.getDstPort());
            // Autoflush is on, so println sends the code immediately.
            write =new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
            if (socket.isConnected() && !socket.isOutputShutdown()) {  
                // send the bind code to the gateway
                write.println(gateInfo.getBindDetail().getCode());
            }
                    
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            String response = null;
            // The loop ends only when the server closes the stream, so the listener can be called
            // several times, once per line.
            while ((response = reader.readLine()) != null){
                JSONObject json = JSONUtils.string2JSON(response);
                // A null result is treated as an empty gateway reply.
                if (json != null) {
                    if (json.optInt("ret") == 1) {
                        listener.onFinished(json);
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The server's error text in "data" is shown and passed on unchanged.
                        String errorMsg = json.optString("data");
                        ZenToast.showToast(errorMsg);
                        listener.onError(errorMsg);
                    }
                } else {
                    ZenToast.showToast(R.string.sms_gateway_null);
                    listener.onError(null);
                }
            }
        } catch (UnknownHostException ex) {
            ex.printStackTrace();
            listener.onError(ex.getMessage());
        } catch (IOException e) {  
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            e.printStackTrace(); 
            listener.onError(e.getMessage());
            ZenToast.showToast(R.string.bind_mobilePhone_fail);
        } finally {
            // Runs in every outcome, success included, so the dialog never outlives the exchange.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (write != null) {
                write.close();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (socket != null) {
               try {
                socket.close();
               } catch (IOException e) {
                e.printStackTrace();
               }
            }
        }
    }
}
