// Stand-in for the Kuaishou ad SDK's resources (com.kwad.sdk.R), named by happlaylet/widget/XToolBar: its white
// is Android's own white.
package com.kwad.sdk;

public final class R {
    public static final class color {
        public static final int white = android.R.color.white;
    }
}
