// Stand-in for the Cocos2d-x plugin's embedded game module model (org.cocos2dx.plugin.model.GameModule), read by Gson.
package org.cocos2dx.plugin.model;

public class GameModule {
    private int gameId;
    private String moduleName;
    private boolean isDataSharing;

    public int getGameId() {
        return gameId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public boolean isIsDataSharing() {
        return isDataSharing;
    }
}
