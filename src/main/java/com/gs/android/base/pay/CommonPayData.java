/*
 * An immutable set of optional order values, Serializable so it can travel in an intent or a
 * bundle. Nothing here checks the amounts; the rule about negatives belongs to the code that
 * builds the order.
 */
package com.gs.android.base.pay;

import java.io.Serializable;

/**
 * Optional order data from the game; a negative amount is left out of the order.
 */
public class CommonPayData implements Serializable {
    private final int gameMoney;
    private final int money;
    private final String orderSign;

    public CommonPayData(int gameMoney, int money, String orderSign) {
        this.gameMoney = gameMoney;
        this.money = money;
        this.orderSign = orderSign;
    }

    public int getGameMoney() {
        return gameMoney;
    }

    public int getMoney() {
        return money;
    }

    public String getOrderSign() {
        return orderSign;
    }
}
