// Stand-in for Umeng game analytics (com.umeng.analytics.game.UMGameAgent): records every call in MobclickAgent's record.
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent extends MobclickAgent {
    public static void setDebugMode(boolean debug) {
        record("setDebugMode " + debug);
    }

    public static void init(Context context) {
        record("init " + context.getPackageName());
    }

    public static void pay(double cash, double coin, int source) {
        record("pay " + cash + " " + coin + " " + source);
    }

    public static void pay(double cash, String item, int amount, double price, int source) {
        record("pay " + cash + " " + item + " " + amount + " " + price + " " + source);
    }

    public static void buy(String item, int amount, double price) {
        record("buy " + item + " " + amount + " " + price);
    }

    public static void use(String item, int amount, double price) {
        record("use " + item + " " + amount + " " + price);
    }

    public static void bonus(double coin, int source) {
        record("bonus " + coin + " " + source);
    }

    public static void bonus(String item, int amount, double price, int source) {
        record("bonus " + item + " " + amount + " " + price + " " + source);
    }

    public static void startLevel(String level) {
        record("startLevel " + level);
    }

    public static void failLevel(String level) {
        record("failLevel " + level);
    }

    public static void finishLevel(String level) {
        record("finishLevel " + level);
    }

    public static void reportError(Context context, String error) {
        record("reportError " + error);
    }

    public static void onResume(Context context) {
        record("game onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("game onPause " + context.getClass().getName());
    }
}
