/*
 * Wraps one int remaining_time value, which is 0 until it is set.
 */
package com.daltabex.plugin.bean;

public class SmrzLimitInfo {
    private int remaining_time;

    public int getRemaining_time() {
        return remaining_time;
    }

    public void setRemaining_time(int remaining_time) {
        this.remaining_time = remaining_time;
    }
}
