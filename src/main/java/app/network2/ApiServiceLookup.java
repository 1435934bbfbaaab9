/*
 * Zero-argument function that, on each invoke, asks Injection.Companion for the ApiService
 * registration and casts it to ApiService; the shared instance serves as a supplier.
 */
package app.network2;

import app.api.ApiService;
import app.vpn.Injection;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ApiServiceLookup extends Lambda<ApiService> implements Function0<ApiService> {
    public static final ApiServiceLookup instance = new ApiServiceLookup();

    public ApiServiceLookup() {
        super(0);
    }

    @Override
    public final ApiService invoke() {
        return (ApiService) Injection.Companion.get(ApiService.class);
    }
}
