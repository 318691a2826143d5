/*
 * Holds four integer view identifiers as static constants; the private constructor blocks any
 * instances.
 */
package com.pelrizo.support.ad.ks;

public final class R$id {
    public static final int ad_description = 2131230797;
    public static final int ad_image = 2131231252;
    public static final int ad_logo = 2131232272;
    public static final int video_container = 2131232311;
    private R$id() {}
}
