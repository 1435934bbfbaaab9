/*
 * Stand-in for an IronSource SDK internal (not served): the result callback of a cache repository,
 * as com.ironsource.sdk.cache.TimestampingCallback implements it. Nothing in the app loads one.
 */
package com.ironsource.sdk.callbacks;

import com.ironsource.sdk.cache.ConnectionRepository;
import com.ironsource.sdk.models.ErrorInfo;

public interface RepositoryCallback {
    void onSuccess(ConnectionRepository repository);

    void onFail(ConnectionRepository repository, ErrorInfo error);
}
