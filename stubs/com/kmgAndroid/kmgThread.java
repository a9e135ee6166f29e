// Stand-in for the maker's Android helper library: main-thread and background-thread helpers.
package com.kmgAndroid;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public class kmgThread {
    public static class Repeater {
        private volatile boolean stopped;
        private Thread thread;

        public void Stop() {
            stopped = true;
            thread.interrupt();
        }
    }

    public static void RunOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void RunOnAsyncThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    public static void RunOnMainThreadAndWaitFinish(final Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        RunOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void Sleep(double seconds) {
        try {
            Thread.sleep((long) (seconds * 1000));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static Repeater RunRepeat(final long ms, final Runnable runnable) {
        final Repeater repeater = new Repeater();
        repeater.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Thread.sleep(ms);
                        if (repeater.stopped) {
                            return;
                        }
                        runnable.run();
                    }
                } catch (InterruptedException e) {
                }
            }
        });
        repeater.thread.setDaemon(true);
        repeater.thread.start();
        return repeater;
    }
}
