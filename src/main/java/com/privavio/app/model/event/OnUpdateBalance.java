/*
 * Event that carries the new diamond balance as a long. It cannot change once built, because it
 * has no setter.
 */
package com.privavio.app.model.event;

/**
 * The user's diamond balance changed.
 */
public class OnUpdateBalance {
    private long currentBalance;

    public OnUpdateBalance(long currentBalance) {
        this.currentBalance = currentBalance;
    }

    public long getCurrentBalance() {
        return currentBalance;
    }
}
