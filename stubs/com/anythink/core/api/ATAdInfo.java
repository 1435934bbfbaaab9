/*
 * Stand-in for the TopOn SDK's ad info (see ATSDK.java): a stand-in ad has no revenue.
 */
package com.anythink.core.api;

public class ATAdInfo {
    public Double getPublisherRevenue() {
        return null;
    }
}
