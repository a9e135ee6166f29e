/*
 * Holds one row of an account list: either a normal row with a title, index, selection and enabled
 * flags and a Runnable to run, or a divider row that sets only its item type.
 */
package com.talleren.fastlemon.android_free.Model;

import com.talleren.fastlemon.android_free.Adapter.AccountTableAdapter;

public class AccountItem {

    public String title;
    public int index;
    public boolean selected;
    public boolean enabled;
    public String extra;
    public Runnable action;
    public int itemType;

    public AccountItem(String title, int index, boolean selected, boolean enabled, Runnable action ) {
        this.title = title;
        this.index = index;
        this.selected = selected;
        this.enabled = enabled;
        this.action = action;
        // Stores the enum's ordinal rather than the enum, so reordering ItemType changes the
        // stored numbers.
        this.itemType = AccountTableAdapter.ItemType.ItemTypeNormal.ordinal();
    }

    /**
     * Divider rows leave every other field at its default: null, 0 or false.
     */
    public AccountItem(Boolean divider) {
        this.itemType = AccountTableAdapter.ItemType.ItemTypeDivider.ordinal();
    }

    public void setExtra(String extra){
        this.extra = extra;
    }
}
