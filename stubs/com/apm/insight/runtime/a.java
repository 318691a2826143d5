// Stand-in for the APM-Insight crash SDK's runtime switch, which crashcommand/ copies name: on once the SDK's
// context is set.
package com.apm.insight.runtime;

public final class a {
    public static boolean y() {
        return com.apm.insight.g.x() != null;
    }
}
