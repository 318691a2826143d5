/*
 * Reads a named field's value from an object by reflection, searching the object's own class and
 * then up to seven ancestor classes. findFieldValue chains the per-depth helpers with the elvis
 * operator, so the first non-null value wins. A field that is absent and a field that holds null
 * both count as a miss. An ancestor step that runs past the top of the hierarchy throws
 * NullPointerException, and findFieldValue turns that into null, ending the search.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.admodel

import java.lang.reflect.Field

object AdInfoKeyFinder {
    /**
     * Only fields declared directly on the runtime class are scanned, not inherited ones.
     * IllegalAccessException gives null, and any other exception reaches findFieldValue.
     */
    private fun getOwnFieldValue(s: String, o: Any): Any? {
        try {
            val declaredFields = o.javaClass.declaredFields
            for (declaredField in declaredFields) {
                // The name match is exact and case-sensitive, and the first matching field is
                // used.
                if (s == declaredField.name) {
                    // Making the field accessible lets private fields be read. The value is
                    // returned as is, so a field holding null looks the same to callers as a
                    // missing field.
                    declaredField.setAccessible(true)
                    return declaredField.get(o)
                }
            }
        } catch (ignored: IllegalAccessException) {

        }
        return null
    }


    private fun getSuperFieldValue1(s: String, o: Any): Any? {
        try {
            val cls: Class<*> = o.javaClass
            // For a class whose direct parent is Object, this scans Object. Object's own
            // superclass is null, so the deeper helpers throw instead.
            val declaredFields = cls.superclass.declaredFields
            for (declaredField in declaredFields) {
                if (s == declaredField.name) {
                    declaredField.setAccessible(true)
                    return declaredField.get(o)
                }
            }
        } catch (ignored: IllegalAccessException) {
        }
        return null
    }

    private fun getSuperFieldValue5(s: String, o: Any): Any? {
        try {
            val cls: Class<*> = o.javaClass
            // Only the fifth ancestor is null-checked. A hierarchy too short for the earlier steps
            // throws NullPointerException, which this helper does not catch and
            // findFieldValue turns into null.
            val superclass = cls.superclass.superclass.superclass.superclass.superclass
            if (null != superclass) {
                val declaredFields = superclass.declaredFields
                for (declaredField in declaredFields) {
                    if (s == declaredField.name) {
                        declaredField.setAccessible(true)
                        return declaredField.get(o)
                    }
                }
            }
        } catch (ignored: IllegalAccessException) {
        }
        return null
    }

    private fun getSuperFieldValue6(s: String, o: Any): Any? {
        try {
            val cls: Class<*> = o.javaClass
            // Each extra superclass step goes one level higher. Fields declared more than seven
            // levels above the runtime class are never reached.
            val superclass = cls.superclass.superclass.superclass.superclass.superclass.superclass
            if (null != superclass) {
                val declaredFields = superclass.declaredFields
                for (declaredField in declaredFields) {
                    if (s == declaredField.name) {
                        declaredField.setAccessible(true)
                        return declaredField.get(o)
                    }
                }
            }
        } catch (ignored: IllegalAccessException) {
        }
        return null
    }

    private fun getSuperFieldValue7(s: String, o: Any): Any? {
        try {
            val cls: Class<*> = o.javaClass
            val superclass = cls.superclass.superclass.superclass.superclass.superclass.superclass.superclass
            if (null != superclass) {
                val declaredFields = superclass.declaredFields
                for (declaredField in declaredFields) {
                    if (s == declaredField.name) {
                        declaredField.setAccessible(true)
                        return declaredField.get(o)
                    }
                }
            }
        } catch (ignored: IllegalAccessException) {
        }
        return null
    }

    private fun getSuperFieldValue2(s: String, o: Any): Any? {
        try {
            val cls: Class<*> = o.javaClass
            // No null check here. For a class directly under Object, the second step yields null,
            // and reading declaredFields on it throws NullPointerException.
            val declaredFields = cls.superclass.superclass.declaredFields
            for (declaredField in declaredFields) {
                if (s == declaredField.name) {
                    declaredField.setAccessible(true)
                    return declaredField.get(o)
                }
            }
        } catch (ignored: IllegalAccessException) {

        }
        return null
    }

    private fun getSuperFieldValue4(s: String, o: Any): Any? {
        try {
            val cls: Class<*> = o.javaClass
            val declaredFields = cls.superclass.superclass.superclass
                .superclass.declaredFields
            for (declaredField in declaredFields) {
                if (s == declaredField.name) {
                    declaredField.setAccessible(true)
                    return declaredField.get(o)
                }
            }
        } catch (ignored: IllegalAccessException) {

        }
        return null
    }

    private fun getSuperFieldValue3(s: String, o: Any): Any? {
        try {
            val cls: Class<*> = o.javaClass
            // The null check only guards the third ancestor itself. A missing first or second
            // ancestor has already thrown before this point.
            val superclass = cls.superclass.superclass.superclass
            if (null != superclass) {
                val declaredFields = superclass.declaredFields
                for (declaredField in declaredFields) {
                    if (s == declaredField.name) {
                        declaredField.setAccessible(true)
                        return declaredField.get(o)
                    }
                }
            }
        } catch (ignored: IllegalAccessException) {

        }
        return null
    }

    // Looks the field up on the class and then on its superclasses; any failure yields null.
    fun findFieldValue(key: String, ad: Any): Any? {
        return try {
            // Depth four is tried before depth three, so if both ancestors declare the name, the
            // fourth ancestor's value is returned. A null-valued field on a nearer class also lets
            // a same-named field further up be returned.
            getOwnFieldValue(key, ad) ?: (getSuperFieldValue1(key, ad)
                ?: (getSuperFieldValue2(key, ad)
                    ?: (getSuperFieldValue4(key, ad)
                        ?: (getSuperFieldValue3(key, ad)
                            ?: (getSuperFieldValue5(key, ad)
                                ?: (getSuperFieldValue6(key, ad) ?: getSuperFieldValue7(key, ad)))))))
        } catch (_: Exception) {
            null
        }
    }
}
