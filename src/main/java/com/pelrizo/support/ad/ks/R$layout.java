/*
 * Holds two integer layout identifiers as static constants; the private constructor blocks
 * instances.
 */
package com.pelrizo.support.ad.ks;

public final class R$layout {
    public static final int ks_native_image = 2131427490;
    public static final int ks_native_video = 2131427491;
    private R$layout() {}
}
