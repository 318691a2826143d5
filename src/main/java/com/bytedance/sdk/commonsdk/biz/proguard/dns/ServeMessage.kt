/*
 * Pairs a ServeMsgType with text content that may be null; both values are read-only.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.dns

class ServeMessage(val serveMsgType: ServeMsgType, val content : String?) {
}
