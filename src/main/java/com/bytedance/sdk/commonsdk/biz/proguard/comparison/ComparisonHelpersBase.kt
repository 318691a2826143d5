/*
 * Empty subclass of ComparisonHelpers that adds no members.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.comparison

open class ComparisonHelpersBase: ComparisonHelpers()
