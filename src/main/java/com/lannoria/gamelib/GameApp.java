/*
 * Application base for a host of sub-games: at creation it runs the platform's own setup first,
 * then initialises the PathManager singleton with this application.
 */
package com.lannoria.gamelib;

import com.lannoria.platform.ZGApp;

/**
 * Application of a host that runs sub-games: subGameId is their comma-separated id list (e.g.
 * "31063,30003,31050"), sent with the common parameters.
 */
public class GameApp extends ZGApp {
    protected String subGameId;

    @Override
    public void onCreate() {
        super.onCreate();
        com.lannoria.gamelib.basic.PathManager.getInstance().init(this);
    }

    public String getSubGameId() {
        return subGameId;
    }
}
