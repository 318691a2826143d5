// Stand-in for the APM-Insight crash SDK's context holder, which crashcommand/ copies name. Nothing starts the SDK
// here, so it holds no context.
package com.apm.insight;

import android.content.Context;

public final class g {
    static Context context;

    public static Context x() {
        return context;
    }

    public static Context z() {
        return context;
    }
}
