/*
 * Stand-in for the TopOn SDK's start callback (see ATSDK.java).
 */
package com.anythink.core.api;

public interface ATSDKInitListener {
    void onSuccess();

    void onFail(String errorMsg);
}
