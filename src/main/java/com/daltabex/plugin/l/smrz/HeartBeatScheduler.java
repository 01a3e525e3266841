/*
 * Holds the single current heartbeat task and swaps between the anti-addiction heartbeat and the
 * status query; the manager drives it through the singleton from getInstance.
 */
package com.daltabex.plugin.l.smrz;

class HeartBeatScheduler {

    private HeartBeatTask current;

    private static volatile HeartBeatScheduler instance;

    /**
     * Double-checked locking on a volatile field creates the instance once across threads;
     * clearInstance drops it so the next call builds a fresh one.
     */
    public static HeartBeatScheduler getInstance() {
        if (instance == null) {
            synchronized (HeartBeatScheduler.class) {
                if (instance == null) {
                    instance = new HeartBeatScheduler();
                }
            }
        }
        return instance;
    }

    public void startAntiAddiction(long heartInterval) {
        current = new AntiAddictionHeartBeat();
        // -1 fills the error interval, which the anti-addiction task does not read.
        current.init(heartInterval, -1);
        current.start(false);
    }

    public void stopCurrent() {
        if (current != null) {
            current.stop();
        }
    }

    public void startQuery(int status, long queryInterval, long errorInterval) {
        if (current == null) {
            current = new SmrzStatusQuery();
            current.init(queryInterval, errorInterval);
            current.setStatus(status);
            current.start(false);
        } else {
            // An existing task, whatever its type, is only restarted with fromResume true; the
            // arguments are then not used.
            current.start(true);
        }
    }

    //重启查询
    public void restartQuery(int status, long queryInterval, long errorInterval) {
        // The query is created or updated but not started; continueQuery or startQuery must start
        // it.
        if (current != null && current instanceof AntiAddictionHeartBeat) {
            stopCurrent();
            current = null;
        }
        if (current == null) {
            current = new SmrzStatusQuery();
            current.init(queryInterval, errorInterval);
        }
        current.setStatus(status);
    }

    //修改查询状态
    public void setQueryStatus(int status) {
        if (current != null && current instanceof SmrzStatusQuery) {
            current.setStatus(status);
        }
    }

    public void stopQuery() {
        if (current != null && current instanceof SmrzStatusQuery) {
            current.stop();
        }
    }

    public void continueQuery() {
        if (current != null && current instanceof SmrzStatusQuery) {
            current.start(true);
        }
    }

    public void destroy() {
        stopCurrent();
        current = null;
    }

    public static void clearInstance() {
        instance = null;
    }
}
