/*
 * Describes one row of the switch list; getItemType returns the code of type, and the adapter uses
 * that code to choose the row's layout.
 */
package com.dravoro.lucky.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dravoro.lucky.manager.VpnConnectionController;

import app.ui.ServerItemBinder;

public class SwitchItem implements MultiItemEntity {

    public enum  ItemType {
        Title(0),Country(1), Banner(2);

        /**
         * These codes are the keys SwitchAdapter registers layouts under, so they must stay
         * distinct.
         */
        public int code = 0;
        ItemType(int code) {
            this.code = code;
        }
        public int getCode() {
            return this.code;
        }
    }

    @Override
    public int getItemType() {
        // Type must be set before the item reaches an adapter; a null type throws
        // NullPointerException here.
        return type.getCode();
    }

    public ItemType type;

    public String title;

    public boolean expanded = false;

    public boolean showChildren = false;

    public VpnConnectionController.ServerGroup country;

    public ServerItemBinder countryAdapter;
}
