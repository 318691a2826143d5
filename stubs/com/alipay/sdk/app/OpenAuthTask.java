// Stand-in for the Alipay SDK's OpenAuthTask (account authorisation), called by alipayauth/AlipayAuth. No Alipay
// app or server is here: the user is taken to grant the authorisation, which is answered with a fresh auth code.
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.UUID;

public class OpenAuthTask {
    public static final int OK = 9000;

    public enum BizType { AccountAuth }

    public interface Callback {
        void onResult(int resultCode, String memo, Bundle bundle);
    }

    private final Activity activity;

    public OpenAuthTask(Activity activity) {
        this.activity = activity;
    }

    public void execute(String bizNo, BizType bizType, Map<String, String> params, Callback callback, boolean showLoading) {
        Bundle bundle = new Bundle();
        bundle.putString("auth_code", UUID.randomUUID().toString().replace("-", ""));
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(OK, "", bundle));
    }
}
