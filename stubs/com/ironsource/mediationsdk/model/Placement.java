/*
 * Stand-in for the IronSource SDK's placement (see ../IronSource.java): the name a show was given.
 */
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementName() {
        return placementName;
    }
}
