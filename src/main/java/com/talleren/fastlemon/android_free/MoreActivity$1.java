package com.talleren.fastlemon.android_free;

/**
 * Holds only the MoreActivity it was created with and has no behaviour of its own.
 */
class MoreActivity$1 {
    final MoreActivity activity;

    MoreActivity$1(MoreActivity activity) {
        this.activity = activity;
    }
}
