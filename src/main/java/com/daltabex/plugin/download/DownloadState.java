/*
 * Five download states, each paired with a fixed int from 0 to 4 that fromValue maps back.
 */
package com.daltabex.plugin.download;

/**
 * WAITING and STARTED are the only states below FINISHED.
 */
public enum DownloadState {
    WAITING(0), STARTED(1), FINISHED(2), STOPPED(3), ERROR(4);

    private final int value;

    DownloadState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static DownloadState fromValue(int value) {
        for (DownloadState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        // Any unknown number, such as 9 or -1, yields STOPPED, the same default a new DownloadTask
        // gets.
        return STOPPED;
    }
}
