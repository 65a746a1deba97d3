/*
 * Reports the device's network type and signal strength as a JSON object passed to a callback,
 * through a lazily created singleton. getSignalStrength asks NetUtils for the type and answers at
 * once when there is no network or WiFi, the latter through getWifiSignalStrength. For mobile data
 * it labels the generation with getCellularSpeed on the main thread, then registers a
 * PhoneStateListener whose signal changes are turned into levels on a single worker thread. The
 * callback, the TelephonyManager, the registered listener and the JSON being filled live in
 * instance fields shared by successive calls, so each call rebinds them.
 */
package com.lannoria.gamelib.function.signalStrength;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.lannoria.platform.ZGApp;
import com.lannoria.platform.ZGPlatform;
import com.zengamelib.utils.AndroidUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ZGSignalStrength
{
    /**
     * Taken from ZGPlatform on every getSignalStrength call; both the WiFi and telephony services
     * are looked up through it.
     */
    private ZGApp mApp;
    private TelephonyManager telephonyManager;
    private IGetsignalStrengthCallBack mCallBack;
    /**
     * Set only in the no-network and WiFi branches; the mobile branch passes dataJson to the
     * callback directly.
     */
    private JSONObject resultJson;
    private JSONObject dataJson;
    /**
     * Last generation label from getCellularSpeed: "2G", "3G" or "4G"; null until a mobile-data
     * call has run on the main thread.
     */
    private String cellularSpeed;
    /**
     * Last reported cellular level, one higher than the value of the getter chosen below; written
     * only on levelWorker.
     */
    private int lastLevel = 0;
    /**
     * The listener currently registered with telephonyManager, kept so the next mobile-data call
     * can unregister it.
     */
    private PhoneStateListener mListener;
    /**
     * A single thread, so signal changes are processed in arrival order and never overlap.
     */
    private final ExecutorService levelWorker = Executors.newSingleThreadExecutor();
    private static ZGSignalStrength sInstance;
    
    /**
     * Synchronized so that two threads calling at once cannot each create an instance; every
     * caller shares the fields below.
     */
    public static synchronized ZGSignalStrength getsInstance() 
    {
        if(sInstance == null)
        {
            sInstance = new ZGSignalStrength();
        }
        return sInstance;
    }
    
    /**
     * NetUtils type 1 reports netType 1 only, and type 2 adds the WiFi level and speed. Any other
     * value is treated as mobile data and reported later from a worker thread. The callback is
     * kept in a field, so the next call replaces the one that earlier listeners report to.
     */
    public void getSignalStrength(IGetsignalStrengthCallBack callBack)
    {
        mCallBack = callBack;
        // Fetched here rather than at construction, so the singleton uses whatever app the
        // platform holds at call time.
        mApp = ZGPlatform.getInstance().getApp();
        int netWorkType = NetUtils.getNetworkType(mApp);
        
        try
        {
            // A fresh object for each call; in the mobile branch, the worker thread keeps writing
            // into it after this method returns.
            dataJson =  new JSONObject();
            //未连网
            if (netWorkType == 1)
            {
                resultJson = dataJson.putOpt("netType", 1);
                if(mCallBack != null)
                {
                    mCallBack.onEvent(resultJson);
                }
            }
            //WiFi
            else if (netWorkType == 2)
            {
                dataJson.putOpt("netType", 2);
                resultJson = getWifiSignalStrength(dataJson);
                if(mCallBack != null)
                {
                    mCallBack.onEvent(resultJson);                
                }
            }
            //移动数据
            else
            {
                dataJson.putOpt("netType", 3);
                // Stored in the field because the main-thread runnable and getCellularSpeed both
                // read it from there.
                telephonyManager = (TelephonyManager)mApp.getSystemService(Context.TELEPHONY_SERVICE);
                // Listener registration and getCellularSpeed run later on the main thread, so
                // cellularSpeed may be absent from dataJson when this method returns, and this
                // branch sends no callback until a signal change arrives.
                AndroidUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs before the listener exists, so every level the listener reports
                        // already carries cellularSpeed.
                        getCellularSpeed();
                        // The previous call's listener is removed, so only one stays registered.
                        if (mListener != null)
                        {
                            telephonyManager.listen(mListener, PhoneStateListener.LISTEN_NONE);
                        }
                        telephonyManager.listen(mListener = new PhoneStateListener()
                        {
                            @Override
                            public void onSignalStrengthsChanged(final SignalStrength signalStrength)
                            {
                                // Each change is handled on one worker thread, in turn, so only
                                // one at a time writes lastLevel and dataJson.
                                levelWorker.execute(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        try
                                        {
                                            // The four getters are looked up by name; if any is
                                            // missing, getMethod throws, the catch below prints
                                            // the trace and no callback is sent for that change.
                                            Method lteLevelGetter = signalStrength.getClass().getMethod("getLteLevel");
                                            Method evdoLevelGetter = signalStrength.getClass().getMethod("getEvdoLevel");
                                            Method cdmaLevelGetter = signalStrength.getClass().getMethod("getCdmaLevel");
                                            Method gsmLevelGetter = signalStrength.getClass().getMethod("getGsmLevel");
                                            int lteLevel = (Integer)lteLevelGetter.invoke(signalStrength);
                                            int evdoLevel = (Integer)evdoLevelGetter.invoke(signalStrength);
                                            int cdmaLevel = (Integer)cdmaLevelGetter.invoke(signalStrength);
                                            int gsmLevel = (Integer)gsmLevelGetter.invoke(signalStrength);
                                            // The LTE level is the default, kept by the last
                                            // branch when no other level beats it; for example,
                                            // LTE 3 with all others at 3 or less reports 4.
                                            lastLevel = lteLevel + 1;                                            
                                            // The strongest of the four levels is reported; for
                                            // example, LTE 2, EVDO 3 and GSM 4 report 5.
                                            if (lteLevel < evdoLevel && evdoLevel >= cdmaLevel && evdoLevel >= gsmLevel)
                                            {
                                                lastLevel = evdoLevel + 1;
                                                dataJson.putOpt("cellularSignalLevel", lastLevel);
                                                if(mCallBack != null)
                                                {
                                                    mCallBack.onEvent(dataJson);                
                                                }
                                            }
                                            else if (lteLevel < cdmaLevel && cdmaLevel >= gsmLevel)
                                            {
                                                lastLevel = cdmaLevel + 1;
                                                dataJson.putOpt("cellularSignalLevel", lastLevel);
                                                if(mCallBack != null)
                                                {
                                                    mCallBack.onEvent(dataJson);                
                                                }
                                            }
                                            else if (lteLevel < gsmLevel)
                                            {
                                                lastLevel = gsmLevel + 1;
                                                dataJson.putOpt("cellularSignalLevel", lastLevel);
                                                if(mCallBack != null)
                                                {
                                                    mCallBack.onEvent(dataJson);                
                                                }
                                            }
                                            else
                                            {
                                                dataJson.putOpt("cellularSignalLevel", lastLevel);
                                                if(mCallBack != null)
                                                {
                                                    mCallBack.onEvent(dataJson);                
                                                }
                                            }
                                        } catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                                                                
                                    }
                                });

                            }
                        }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                    }
                });
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    
    private void getCellularSpeed()
    {
        // Read once per getSignalStrength call, on the main thread; a later change of network type
        // is not reflected until the next call.
        int networkType = telephonyManager.getNetworkType();
        try
        {
            // 4G
            if (networkType == TelephonyManager.NETWORK_TYPE_LTE)
            {
                cellularSpeed = "4G";
                dataJson.putOpt("cellularSpeed", cellularSpeed);
            }
            // 2G
            else if (networkType == TelephonyManager.NETWORK_TYPE_GPRS || networkType == TelephonyManager.NETWORK_TYPE_EDGE
                    || networkType == TelephonyManager.NETWORK_TYPE_CDMA
                    || networkType == TelephonyManager.NETWORK_TYPE_1xRTT || networkType == TelephonyManager.NETWORK_TYPE_IDEN
                    || networkType == TelephonyManager.NETWORK_TYPE_GSM)
            {
                cellularSpeed = "2G";
                dataJson.putOpt("cellularSpeed", cellularSpeed);
            }
            // 3G
            else
            {
                // Every type not matched above is labelled 3G, whatever it is.
                cellularSpeed = "3G";
                dataJson.putOpt("cellularSpeed", cellularSpeed);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Fills the given object in place and returns that same object, so in the WiFi branch
     * resultJson and dataJson refer to one JSON.
     */
    private JSONObject getWifiSignalStrength(final JSONObject dataJson)
    {
        WifiManager wifiManager = (WifiManager)mApp.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo(); 
        // A null BSSID leaves only netType in the result, so the callback gets no WiFi fields.
        if (connectionInfo.getBSSID() != null)  //WiFi已连接
        {
            int signalLevel = WifiManager.calculateSignalLevel(connectionInfo.getRssi(), 5); //获取0-4的强度等级
            int wifiSpeed = connectionInfo.getLinkSpeed();
            String speedUnits = WifiInfo.LINK_SPEED_UNITS;
            try
            {
                // Shifted by one, so reported WiFi levels run 1 to 5; for example, platform level
                // 2 is sent as 3.
                dataJson.putOpt("wifiSignalLevel", signalLevel + 1);
                // The unit string is appended to the number; for example, 72 with the platform's
                // Mbps units gives "72Mbps".
                dataJson.putOpt("wifiSpeed", wifiSpeed + speedUnits);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return dataJson;
    }
    
}
