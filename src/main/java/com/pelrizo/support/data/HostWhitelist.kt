/*
 * Decides whether a host belongs to the app's own services. isLocalMapHost decides whether
 * ResponseDecryptInterceptor decodes a response, using a fixed list plus host redirects read from
 * HostRegistry. isCompanyHost matches whole domain families by suffix.
 */
package com.pelrizo.support.data

import android.text.TextUtils
import java.util.Locale

object HostWhitelist {

    /**
     * Needs an exact, case-insensitive match against the fixed list, so subdomains do not match. A
     * null or empty host gives false.
     */
    private fun isWhitelistedHost(host: String?): Boolean {
        if (TextUtils.isEmpty(host)) {
            return false
        }
        return host.equals("api.alpha.example", ignoreCase = true) ||
                host.equals("app.alpha.example", ignoreCase = true) ||
                host.equals("api-test.alpha.example", ignoreCase = true) ||
                host.equals("api.beta.example", ignoreCase = true) ||
                host.equals("api-test.beta.example", ignoreCase = true) ||
                host.equals("report.alpha.example", ignoreCase = true)
    }

    /**
     * True if the host is listed, or if it is the target of any redirect whose source is listed.
     * The loop does not stop at the first match, but the result is the same.
     */
    fun isLocalMapHost(host: String): Boolean {
        var isLocalMapHost = isWhitelistedHost(host)

        // 检查本地映射的域名
        for (hostRedirect in HostRegistry.hostRedirects.values) {
            // targetHost 与当前域名一致，且其 srcHost 为白名单域名
            if (host.equals(hostRedirect.targetHost, ignoreCase = true) &&
                isWhitelistedHost(hostRedirect.srcHost)
            ) {
                isLocalMapHost = true
            }
        }
        return isLocalMapHost
    }

    /**
     * 判断是否是科技域名
     */
    fun isCompanyHost(host: String): Boolean {
        // Matches the bare domain or any subdomain of three base domains. For example,
        // "X.beta.example" lowercases to a match, while "beta.example.net" fails every check and
        // returns false.
        if (!TextUtils.isEmpty(host)) {
            if (host.lowercase(Locale.getDefault()).endsWith(".alpha.example") || host.equals(
                    "alpha.example",
                    ignoreCase = true
                )
            ) {
                return true
            } else if (host.lowercase(Locale.getDefault())
                    .endsWith(".beta.example") || host.equals("beta.example", ignoreCase = true)
            ) {
                return true
            } else if (host.lowercase(Locale.getDefault())
                    .endsWith(".gamma.example") || host.equals("gamma.example", ignoreCase = true)
            ) {
                return true
            }
        }
        return false
    }
}
