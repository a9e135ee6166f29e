/*
 * Runnable that holds a MainActivity reference and does nothing when run.
 */
package com.talleren.fastlemon.android_free;

class MainActivityRunnable implements Runnable {
    final MainActivity activity;

    MainActivityRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
