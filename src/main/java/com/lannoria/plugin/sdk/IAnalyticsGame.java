/*
 * Contract for economy and level tracking. Money and prices are doubles, amounts are ints, and
 * levels are named by strings.
 */
package com.lannoria.plugin.sdk;

/**
 * Game-economy analytics contract (pay, buy, use, bonus, levels).
 */
public interface IAnalyticsGame {
    void pay(double cash, double coin, int source);

    void pay(double cash, String item, int amount, double price, int source);

    void buy(String item, int amount, double price);

    void use(String item, int amount, double price);

    void bonus(double coin, int source);

    void bonus(String item, int amount, double price, int source);

    void startLevel(String level);

    void failLevel(String level);

    void finishLevel(String level);
}
