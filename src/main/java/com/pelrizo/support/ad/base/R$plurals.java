/*
 * Holds no plural resource constants; the private constructor blocks any instances.
 */
package com.pelrizo.support.ad.base;

public final class R$plurals {
    private R$plurals() {}
}
