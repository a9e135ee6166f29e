package com.talleren.fastlemon.android_free;

class MoreActivity$6 {
    final MoreActivity activity;

    MoreActivity$6(MoreActivity activity) {
        this.activity = activity;
    }

    /**
     * realCount is not used. The activity refreshes its count itself, and any failure is only
     * printed.
     */
    public void onCountUpdate(int realCount) {
        try {
            this.activity.refreshCount();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
