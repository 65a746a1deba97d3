/*
 * Holds server switches parsed by Gson. Missing keys keep their initial values, so every switch
 * defaults to 0 except checkSwitch, which starts at 3, because Gson runs the field initialisers
 * when it builds through the implicit no-arg constructor.
 */
package com.lannoria.platform.model.init;

/**
 * Feature switches the server sends at init (Gson from the init answer).
 */
public class SDKSwitchInfo {
    /** 1 = requests go through the socket gateway; 0 = plain HTTP. */
    private int gateway;
    private int httpCollect;
    private int checkSwitch = 3;
    private int numberShowPermissionDialog;
    private int payBySmsShowPermissionDialog;
    private int loginShowPermissionDialog;
    private int backShowPermissionDialog;

    public boolean needHttp() {
        // Any value other than 1 means plain HTTP, including the 0 default and unexpected values
        // such as 2.
        return gateway != 1;
    }

    public void setGateway(int gateway) {
        this.gateway = gateway;
    }

    public int getHttpCollect() {
        return httpCollect;
    }

    public int getCheckSwitch() {
        return checkSwitch;
    }

    public int getNumberShowPermissionDialog() {
        return numberShowPermissionDialog;
    }

    public int getPayBySmsShowPermissionDialog() {
        return payBySmsShowPermissionDialog;
    }

    public void setPayBySmsShowPermissionDialog(int value) {
        this.payBySmsShowPermissionDialog = value;
    }

    public void setLoginShowPermissionDialog(int value) {
        this.loginShowPermissionDialog = value;
    }

    public void setBackShowPermissionDialog(int value) {
        this.backShowPermissionDialog = value;
    }
}
