/*
 * Wraps a repository callback so that each success is forwarded first, and then the repository's
 * metadata in the parent store's storage is stamped with the current time under
 * lastReferencedTime; failures are forwarded unchanged.
 */
package com.ironsource.sdk.cache;

import com.ironsource.sdk.callbacks.RepositoryCallback;
import com.ironsource.sdk.models.ErrorInfo;
import org.json.JSONObject;

public final class TimestampingCallback implements RepositoryCallback
{
    public RepositoryCallback callback;
    public CacheStore parent;

    public TimestampingCallback(final CacheStore parent, final RepositoryCallback callback) {
        this.parent = parent;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(final ConnectionRepository connectionRepository) {
        // The delegate runs before the metadata write, so it still gets the result if stamping
        // throws.
        callback.onSuccess(connectionRepository);
        try {
            // Record when this entry was last referenced
            final JSONObject jsonObject = new JSONObject() {
                {
                    this.put("lastReferencedTime", System.currentTimeMillis());
                }
            };
            parent.storage.putMetadata(connectionRepository.getName(), jsonObject);
        }
        catch (Exception ex) {
            // A failed metadata write is only printed and never reaches the caller.
            ex.printStackTrace();
        }
    }

    @Override
    public final void onFail(final ConnectionRepository connectionRepository, final ErrorInfo error) {
        // Failed loads leave lastReferencedTime untouched.
        callback.onFail(connectionRepository, error);
    }
}
