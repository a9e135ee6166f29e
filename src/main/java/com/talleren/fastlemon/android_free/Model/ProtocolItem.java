/*
 * Holds a protocol row's label, selection and action. The boxed Boolean selected may also be null.
 */
package com.talleren.fastlemon.android_free.Model;

/**
 * Row model for ChooseProtocolAdapter.
 */
public class ProtocolItem {

    public String name;
    public Boolean selected;
    public Runnable action;

    public ProtocolItem(String name, Boolean selected, Runnable action) {
        this.name = name;
        this.selected = selected;
        this.action = action;
    }
}
