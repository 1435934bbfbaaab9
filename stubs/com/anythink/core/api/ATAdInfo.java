/*
 * Stand-in for the TopOn SDK's ad info (see ATSDK.java): a stand-in ad earns nothing, so its
 * publisher revenue is 0.
 */
package com.anythink.core.api;

public class ATAdInfo {
    public Double getPublisherRevenue() {
        return 0.0;
    }
}
