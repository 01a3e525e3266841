// Stands in for the host shell's IAsynTask: runs work on a worker thread and posts its result to the main thread.
package com.garneria.bgsdk.interf;

import android.os.Handler;
import android.os.Looper;

public abstract class IAsynTask {

    public void start() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object result = doInWorkerThread();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostMainThread(result);
                    }
                });
            }
        }).start();
    }

    protected abstract Object doInWorkerThread();

    protected abstract void onPostMainThread(Object result);
}
