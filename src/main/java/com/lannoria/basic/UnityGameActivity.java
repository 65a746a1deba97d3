package com.lannoria.basic;

/**
 * A Unity game switched to from the host (Cocos2dEngine.switchGame, engine 2); the proxy of
 * ZGUnityPlayerActivity reads the game's launch extras.
 */
public class UnityGameActivity extends ZGUnityPlayerActivity {
}
