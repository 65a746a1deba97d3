/*
 * Plain holder of build and channel settings filled by Gson reflection, so a key absent from the
 * file leaves its field at the Java default of null, 0 or false. Nothing is validated here, so
 * callers must handle null strings and zero ids. The few setters let code override parsed values
 * afterwards, and every other field is read-only after parsing.
 */
package com.lannoria.platform.model;

import com.google.gson.annotations.SerializedName;

/**
 * Build and channel settings of the game. Built by Gson from build_app.properties, so the field
 * names are the file's keys.
 */
public class ZenBaseInfo {
    private String appId;
    private int gameId;
    /**
     * Gson fills this only from a key spelled exactly "embdeGameId", so renaming the field stops
     * that key from being read.
     */
    private int embdeGameId;
    private String gameType;
    private int gameVersion;
    private String channel;
    private String subChannel;
    private String updateChannel;
    private String marketChannel;
    private String host;
    private String packageName;
    /**
     * Kept as raw text, and its allowed values are not checked here.
     */
    private String orientation;
    /**
     * Name of the default login SDK. SDKConfig puts it first in its init list, and a null or empty
     * value adds nothing there.
     */
    private String sdkDefault;
    private String payDefault;
    /**
     * Comma-separated SDK names. SDKConfig splits on commas and trims each part, so spaces around
     * names are fine and an empty entry such as the middle of "a,,b" is skipped.
     */
    private String paySupport;
    /**
     * The annotation makes the file key "sdk_version" rather than the field name.
     */
    @SerializedName("sdk_version")
    private int sdkVersion;
    private String customerServiceTelephone;
    private String adPlugin;
    private String adPluginV2;
    private String analytics;
    private String location;
    private String video;
    private String voice;
    private boolean debug;
    private boolean module;
    private boolean offline;
    private boolean openPermissionDialog;

    public String getAppId() {
        return appId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setEmbdeGameId(int embdeGameId) {
        this.embdeGameId = embdeGameId;
    }

    public String getGameType() {
        return gameType;
    }

    public int getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(int gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public void setUpdateChannel(String updateChannel) {
        this.updateChannel = updateChannel;
    }

    public String getMarketChannel() {
        return marketChannel;
    }

    public void setMarketChannel(String marketChannel) {
        this.marketChannel = marketChannel;
    }

    public String getHost() {
        return host;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getSdkDefault() {
        return sdkDefault;
    }

    public String getPayDefault() {
        return payDefault;
    }

    public String getPaySupport() {
        return paySupport;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public String getCustomerServiceTelephone() {
        return customerServiceTelephone;
    }

    public String getAdPlugin() {
        return adPlugin;
    }

    public String getAdPluginV2() {
        return adPluginV2;
    }

    public String getAnalytics() {
        return analytics;
    }

    public String getLocation() {
        return location;
    }

    public String getVideo() {
        return video;
    }

    public String getVoice() {
        return voice;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isModule() {
        return module;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean isOpenPermissionDialog() {
        return openPermissionDialog;
    }

    public void setOpenPermissionDialog(boolean openPermissionDialog) {
        this.openPermissionDialog = openPermissionDialog;
    }
}
