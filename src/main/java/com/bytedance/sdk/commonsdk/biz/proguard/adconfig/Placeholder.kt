/*
 * Declares an empty class with no members or behaviour.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adconfig

class Placeholder
