/*
 * Callback whose two methods do nothing; CacheCall.enqueue substitutes it for a null callback.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.cache;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoopCallback <T> implements Callback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Noop
    }
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Noop
    }
}
