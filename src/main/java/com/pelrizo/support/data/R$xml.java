package com.pelrizo.support.data;

/**
 * Holds no constants; the private constructor keeps it from being instantiated.
 */
public final class R$xml {
    private R$xml() {}
}
