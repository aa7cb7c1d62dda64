/*
 * An amount of money and its currency, as the reward server sends it in user-info answers; there
 * are no setters, and toString gives e.g. Balance{1.5 USD}.
 */
package com.xx.inspire.http.data;

public class Balance {
    private float balance;
    private String currency;

    public Balance(float balance, String currency) {
        this.balance = balance;
        this.currency = currency;
    }

    public float getBalance() {
        return balance;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public String toString() {
        return "Balance{" + balance + " " + currency + "}";
    }
}
