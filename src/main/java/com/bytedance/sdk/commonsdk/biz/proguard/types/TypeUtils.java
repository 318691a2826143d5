/*
 * Reflection helpers. toRawClass strips generic parameters off a Type, and isSimpleType reports
 * whether a class is a primitive, String, one of the eight boxed wrappers or Void.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class TypeUtils {

    public static Class<?> toRawClass(Type type) {
        // The loop is needed because getRawType returns a Type; List<String> yields List.class.
        // Wildcards, type variables and generic array types reach the throw.
        while (!(type instanceof Class)) {
            if (type instanceof ParameterizedType) {
                type = ((ParameterizedType) type).getRawType();
            } else {
                throw new IllegalArgumentException("TODO");
            }
        }
        return (Class<?>) type;
    }

    public static boolean isSimpleType(Class<?> cls) {
        // This is true for int.class and the other primitives, including void.class; arrays such
        // as String[] fall through to false.
        if (cls.isPrimitive()) {
            return true;
        } else if (cls.equals(String.class)) {
            return true;
        } else if (cls.equals(Integer.class)) {
            return true;
        } else if (cls.equals(Long.class)) {
            return true;
        } else if (cls.equals(Double.class)) {
            return true;
        } else if (cls.equals(Float.class)) {
            return true;
        } else if (cls.equals(Boolean.class)) {
            return true;
        } else if (cls.equals(Short.class)) {
            return true;
        } else if (cls.equals(Character.class)) {
            return true;
        } else if (cls.equals(Byte.class)) {
            return true;
        } else if (cls.equals(Void.class)) {
            return true;
        }

        return false;
    }
}
