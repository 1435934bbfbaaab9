/*
 * Stand-in for an IronSource SDK internal (see ../callbacks/RepositoryCallback.java): the cache
 * whose storage keeps each repository's metadata, in memory.
 */
package com.ironsource.sdk.cache;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CacheStore {
    public final Storage storage = new Storage();

    public static class Storage {
        private final Map<String, JSONObject> metadata = new HashMap<>();

        public void putMetadata(String name, JSONObject data) {
            metadata.put(name, data);
        }
    }
}
