// Stand-in for the Alipay security SDK's report service factory, which report2/ copies name.
package com.bytedance.sdk.commonsdk.biz.proguard.reportservice;

import android.content.Context;

public final class ReportServiceFactory {
    public static ReportService create(Context context, String appKey) {
        return new ReportService();
    }
}
