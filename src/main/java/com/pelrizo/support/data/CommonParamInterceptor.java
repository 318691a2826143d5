/*
 * Adds common app and device fields to POST form requests for hosts that ask for them. Per-host
 * settings come from HostRegistry.hostInfos, keyed by the tagged host ApiClient.createService puts
 * in the base URL, with needSystemParam and signMethod request headers as a fallback when the host
 * is not registered. Values that do not change, such as version, package name and device model,
 * are computed once when the interceptor is built, while the OAID and channel are read on each
 * request. The rebuilt body keeps the original fields first, then appends the common ones, any
 * third-party IDs, a timestamp and ApiClient's extra parameters.
 */
package com.pelrizo.support.data;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;

import java.io.IOException;
import java.util.Map;

import com.pelrizo.support.utils.utils.AppInfoUtils;
import com.pelrizo.support.utils.utils.DebugUtils;
import com.pelrizo.support.utils.utils.DeviceUuidManager;
import com.pelrizo.support.utils.utils.StringUtils;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 公共请求参数拦截器
 * <p>
 * 为POST表单请求添加公共参数，如设备ID、系统信息等。
 */
class CommonParamInterceptor implements Interceptor {
    /**
     * 当前应用版本号
     */
    private final String appVersion = AppInfoUtils.getVersionName(ApiClient.appContext);

    /**
     * 设备唯一标识
     */
    private final String openUdid = DeviceUuidManager.getInstance(ApiClient.appContext).getDeviceUuid().toString();

    /**
     * 应用名称
     */
    private final String appName = AppInfoUtils.getAppName(ApiClient.appContext);

    /**
     * 系统版本号
     */
    private final String systemVersion = Build.VERSION.RELEASE;

    /**
     * 设备型号
     */
    private final String deviceModel = Build.MODEL;

    /**
     * 设备品牌
     */
    private final String deviceBrand = Build.BRAND;

    /**
     * 包名
     */
    private final String packageName = ApiClient.appContext.getPackageName();

    /**
     * extb参数
     */
    private final String extraBundle = AppInfoUtils.getExtb(ApiClient.appContext);

    /**
     * oiid
     */
    private final String oiid = PayloadEncoder.encode(AppInfoUtils.getRawOiid(ApiClient.appContext));

    /**
     * 安卓ID
     */
    @SuppressLint("HardwareIds")
    private final String androidId = Settings.Secure.getString(ApiClient.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);

    /**
     * The field initialisers run before this body and read ApiClient.appContext, so the context
     * must be set first; ApiClient.init sets it before building the client.
     */
    protected CommonParamInterceptor(com.bytedance.sdk.commonsdk.biz.proguard.l4.NetworkHelper networkHelper) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request originalRequest = chain.request();
        // These defaults mean no extra fields and no signing, so an unregistered host without
        // headers passes through unchanged.
        boolean needAdd = false;
        int signMethod = -1;
        String host = originalRequest.url().host();
        // Runs before HostRedirectInterceptor, so the host here is still the tagged one that
        // HostInfo was registered under.
        HostInfo hostInfo = HostRegistry.hostInfos.get(host);
        // 如果配置中存在，则使用配置
        if (hostInfo != null) {
            needAdd = hostInfo.isNeedSystemParam();
            signMethod = hostInfo.getSignMethod();
        } else { // 否则使用请求头中的信息，优雅降级
            // Only the exact header value 1 turns the fields on.
            needAdd = "1".equals(originalRequest.header("needSystemParam"));
            try {
                // A missing header counts as -1; a non-numeric value is logged and signMethod
                // stays -1.
                signMethod = Integer.parseInt(
                        originalRequest.header("signMethod") == null ? "-1"
                                : originalRequest.header("signMethod"));
            } catch (Exception e) {
                DebugUtils.logException(e);
            }
        }
        // Either flag leads to a rebuilt request; with only signMethod set, for example
        // needSystemParam false and signMethod 2, URL and body are copied unchanged.
        if (needAdd || signMethod != -1) {
            // 构建新的URL
            HttpUrl.Builder urlBuilder = originalRequest.url().newBuilder();
            FormBody newRequestBody = null;
            String oaid = AppInfoUtils.getOaid(ApiClient.appContext);
            // The URL is rebuilt without changes, so only the body can differ.
            HttpUrl newUrl = urlBuilder.build();
            if (needAdd) {
                // GET requests, and POST bodies that are not FormBody such as JSON, go on without
                // the common fields.
                if ("POST".equals(originalRequest.method())) {
                    RequestBody originalRequestBody = originalRequest.body();
                    if (originalRequestBody instanceof FormBody) {
                        FormBody originalFormBody = (FormBody) originalRequestBody;
                        FormBody.Builder formBodyBuilder = new FormBody.Builder();
                        // 添加原始请求参数
                        for (int i = 0; i < originalFormBody.size(); i++) {
                            // Original fields are copied first in their own order; FormBody allows
                            // repeated names, so an original field named like a common one ends up
                            // present twice.
                            formBodyBuilder.add(originalFormBody.name(i),
                                    originalFormBody.value(i));
                        }
                        // 添加公共参数
                        if (StringUtils.isNotEmpty(packageName)) {
                            // Each common field is added only when its value is non-empty, so a
                            // missing value leaves the field out rather than sending it empty.
                            formBodyBuilder.add("_bundle", packageName);
                        }
                        if (StringUtils.isNotEmpty(oaid)) {
                            formBodyBuilder.add("_oaid", oaid);
                        }
                        if (StringUtils.isNotEmpty(oiid)) {
                            formBodyBuilder.add("_oiid", oiid);
                        }
                        if (StringUtils.isNotEmpty(appVersion)) {
                            formBodyBuilder.add("_appVersion", appVersion);
                        }
                        if (StringUtils.isNotEmpty(openUdid)) {
                            formBodyBuilder.add("_openUDID", openUdid);
                        }

                        // 渠道
                        if (StringUtils.isNotEmpty(AppInfoUtils.getChannel(ApiClient.appContext))) {
                            // The channel is read twice, once to check and once to add, both on
                            // each request.
                            formBodyBuilder.add("_appChannel",
                                    AppInfoUtils.getChannel(ApiClient.appContext));
                        }
                        // _os is the only common field that is always added.
                        formBodyBuilder.add("_os", "Android");
                        if (StringUtils.isNotEmpty(appName)) {
                            formBodyBuilder.add("_appName", appName);
                        }
                        if (StringUtils.isNotEmpty(systemVersion)) {
                            formBodyBuilder.add("_systemVersion", systemVersion);
                        }

                        if (StringUtils.isNotEmpty(deviceBrand)) {
                            formBodyBuilder.add("_deviceBrand", deviceBrand);
                        }
                        if (StringUtils.isNotEmpty(deviceModel)) {
                            formBodyBuilder.add("_model", deviceModel);
                        }
                        if (StringUtils.isNotEmpty(androidId)) {
                            formBodyBuilder.add("_androidId", androidId);
                        }
                        if (StringUtils.isNotEmpty(extraBundle)) {
                            formBodyBuilder.add("_extb", extraBundle);
                        }

                        // Read on each request, so a provider set by a later init call is used;
                        // null skips all five IDs.
                        ThirdIdProvider thirdIdProvider = ApiClient.thirdIdProvider;
                        if (thirdIdProvider != null) {
                            String smdId = thirdIdProvider.getSmdid();
                            String smsdId = thirdIdProvider.getSmsdid();
                            String sndId = thirdIdProvider.getSndid();
                            String tdDId = thirdIdProvider.getTddid();
                            String hsDid = thirdIdProvider.getHsdid();
                            if (StringUtils.isNotEmpty(smdId)) {
                                formBodyBuilder.add("smdid", smdId);
                            }
                            if (StringUtils.isNotEmpty(smsdId)) {
                                formBodyBuilder.add("smsdid", smsdId);
                            }
                            if (StringUtils.isNotEmpty(sndId)) {
                                formBodyBuilder.add("sndid", sndId);
                            }
                            if (StringUtils.isNotEmpty(tdDId)) {
                                formBodyBuilder.add("tddid", tdDId);
                            }
                            if (StringUtils.isNotEmpty(hsDid)) {
                                formBodyBuilder.add("hsdid", hsDid);
                            }
                        }
                        // Milliseconds since the epoch, sent under the name timestampn.
                        try {
                            // 添加时间戳
                            long timestamp = System.currentTimeMillis();
                            formBodyBuilder.add("timestampn", String.valueOf(timestamp));
                        } catch (Exception e) {
                            DebugUtils.log("时间戳异常");
                        }
                        // Extra parameters are appended last; a key matching a common field adds a
                        // second value instead of replacing it, and pairs with an empty key or
                        // value are skipped.
                        if (ApiClient.extraParams != null && !ApiClient.extraParams.isEmpty()) {
                            for (Map.Entry<String, String> e : ApiClient.extraParams.entrySet()) {
                                String key = e.getKey();
                                String value = e.getValue();
                                if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(value)) {
                                    formBodyBuilder.add(key, value);
                                }
                            }
                        }
                        newRequestBody = formBodyBuilder.build();


                    }
                }

            }
            // newBuilder keeps the original method, headers and tag, including any needSystemParam
            // and signMethod headers.
            Request.Builder requestBuilder = originalRequest.newBuilder();
            requestBuilder.url(newUrl);
            // post() is called only when the body was rebuilt; otherwise the original method and
            // body stay.
            if (newRequestBody != null) {
                requestBuilder.post(newRequestBody);
            }
            Request newRequest = requestBuilder.build();
            return chain.proceed(newRequest);
        }
        // Neither flag is set, so the original request goes on as it is.
        return chain.proceed(originalRequest);
    }
}
