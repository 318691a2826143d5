// Stand-in for the WeChat open SDK's authorisation request and answer, used by support.thirdauth.ThirdAuthManager.
package com.tencent.mm.opensdk.modelmsg

object SendAuth {
    class Req(val scope: String, val state: String)

    /** errCode 0 with the authorisation code, or an error. */
    class Resp(val errCode: Int, val code: String?, val state: String?, val errStr: String?)
}
