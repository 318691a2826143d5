// Stand-in for the APM-Insight crash SDK's error sink, which crashcommand/ copies name: it logs what it is given.
package com.apm.insight;

import android.util.Log;

public final class b {
    private static final b INSTANCE = new b();

    public static b a() {
        return INSTANCE;
    }

    public void c(String tag, Throwable t) {
        Log.w(tag, t);
    }
}
