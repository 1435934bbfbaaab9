/*
 * Stand-in for an IronSource SDK internal (see ../callbacks/RepositoryCallback.java): a cached
 * repository, known by its name.
 */
package com.ironsource.sdk.cache;

public class ConnectionRepository {
    private final String name;

    public ConnectionRepository(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
