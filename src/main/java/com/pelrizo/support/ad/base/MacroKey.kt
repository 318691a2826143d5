/*
 * Placeholder tokens, each framed as _~NAME~_, that AdRequest.replaceMacros finds in tracking urls
 * and swaps for values; its args map is keyed by this key text, not by the enum name.
 */
package com.pelrizo.support.ad.base

enum class MacroKey(
    val key: String
) {
    BUNDLE("_~BUNDLE~_"),
    EXTB("_~EXTB~_"),
    SID("_~SID~_"),
    ID("_~ID~_"),
    OPENUDID("_~OPENUDID~_"),
    OR("_~OR~_"),
    BP("_~BP~_"),
    BRAND("_~BRAND~_"),
    MODEL("_~MODEL~_"),
    CHANNEL("_~CHANNEL~_"),
    SCHANNEL("_~SCHANNEL~_"),
    ADNT("_~ADNT~_"),
    PMT("_~PMT~_"),
    BID("_~BID~_"),
    SI("_~SI~_"),
    AID("_~AID~_"),
    UA("_~UA~_"),
    DH("_~DH~_"),
    DW("_~DW~_"),
    OAID("_~OAID~_"),
    ADID("_~ADID~_"),
    DIMD("_~DIMD~_"),
    LWP("_~LWP~_"),
    SP("_~SP~_"),
    TOKEN("_~TOKEN~_"),
    WXI("_~WXI~_"),
    OSV("_~OSV~_"),
    GID("_~GID~_"),
}
