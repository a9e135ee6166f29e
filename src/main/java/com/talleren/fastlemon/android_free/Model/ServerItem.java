/*
 * Holds one server row's label, icon, selection, free flag and the Runnable kept for the row. All
 * of them are public and can be changed.
 */
package com.talleren.fastlemon.android_free.Model;

import android.graphics.drawable.Drawable;

/**
 * Row model for ChooseServerAdapter.
 */
public class ServerItem {

    public String name;
    public Drawable icon;
    public boolean selected;
    public boolean free;
    public Runnable action;

    public ServerItem(String name, Drawable icon, boolean selected, boolean free, Runnable action) {
        this.name = name;
        this.icon = icon;
        this.selected = selected;
        this.free = free;
        this.action = action;
    }
}
