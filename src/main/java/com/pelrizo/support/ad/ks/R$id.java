package com.pelrizo.support.ad.ks;

/**
 * Generated resource id constants; the private constructor keeps it from being instantiated.
 */
public final class R$id {
    public static final int a = 2131230797;
    public static final int b = 2131231252;
    public static final int c = 2131232272;
    public static final int d = 2131232311;
    private R$id() {}
}
