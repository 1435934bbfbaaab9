/*
 * Groups per-slot ad settings: each list holds CTREntity entries for one native, interstitial or
 * reward placement. All lists start empty.
 */
package com.dravoro.lucky.data;

import java.util.ArrayList;
import java.util.List;

import config.BaseConfig;

public class CTRConfig extends BaseConfig {

    public List<CTREntity> homeDisconnectNative = new ArrayList<>();

    public List<CTREntity> homeConnectNative = new ArrayList<>();

    public List<CTREntity> disconnectWindowNative = new ArrayList<>();

    public List<CTREntity> doubleWindowNative = new ArrayList<>();

    public List<CTREntity> resultNative = new ArrayList<>();

    public List<CTREntity> switchNative = new ArrayList<>();

    public List<CTREntity> appOpenInsert = new ArrayList<>();

    public List<CTREntity> disconnectInsert = new ArrayList<>();

    public List<CTREntity> reward = new ArrayList<>();

    public static class CTREntity extends BaseConfig {
        /**
         * An entry whose show value is not set elsewhere counts as shown.
         */
        public boolean show = true;
    }
}
