/*
 * Builds top-level trigger settings from GameConfigReader, each read with a fallback default. A
 * switch counts as enabled when its integer is above zero.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.config

/**
 * Top-level values here are computed once, together, when the file is first used; if the config
 * cannot be read then, every value keeps its default.
 */
private val cgcpConfig = GameConfigReader.getInt("trcbgcp", 1)
private val rcbgtConfig = GameConfigReader.getInt("trcbg", 50)
private val rcbgdConfig = GameConfigReader.getFloat("trcbgd", 0.5f)
/**
 * Drawn once at initialization and fixed afterwards.
 */
private val randomDelay = Math.random()
private val rcbgrConfig = GameConfigReader.getFloat("trcbgr", 0.5f)
private val rcbgctConfig = GameConfigReader.getInt("trcbgct", 1)

private val cccpConfig = GameConfigReader.getInt("rbocp", 1)
private val cccpgConfig = GameConfigReader.getInt("rbocpg", 0)
private val cccpnConfig = GameConfigReader.getFloat("rbocpn", 0.1f)
private val randomBroadcast = Math.random()
private val cccprConfig = GameConfigReader.getFloat("rbocpr", 0.3f)
private val cccptConfig = GameConfigReader.getInt("rbocpt", 1)

/**
 * This switch defaults to 0, so it stays off unless the config sets a positive value. delayTime is
 * a base plus a random share of a spread: base 1.0, spread 2.0 and random 0.25 give 1.0 + 0.5 =
 * 1.5. With both defaults at 0 it is 0.
 */
val dbpConfig = TriggerConfig(
    enabled = GameConfigReader.getInt("djdbpsw", 0) > 0,
    rate = GameConfigReader.getInt("djdbpch", 100),
    delayTime = GameConfigReader.getFloat("djdbpds", 0f) +
            Math.random() * GameConfigReader.getFloat("djdbpde", 0f),
    redCount = 0
)

val tbosConfig = TriggerConfig(
    enabled = GameConfigReader.getInt("djtbos", 1) > 0,
    rate = GameConfigReader.getInt("djtbor", 100),
    delayTime = GameConfigReader.getFloat("djtbods", 0f) +
            Math.random() * GameConfigReader.getFloat("djtbode", 0f),
    redCount = 0
)

val rdssConfig = TriggerConfig(
    enabled = GameConfigReader.getInt("djrdss", 1) > 0,
    rate = GameConfigReader.getInt("djrdsr", 100),
    delayTime = GameConfigReader.getFloat("djrdsds", 0f) +
            Math.random() * GameConfigReader.getFloat("djrdsde", 0f),
    redCount = 0
)

/**
 * From here each config also reads num; the three configs above keep num at 0.
 */
val dbckConfig = TriggerConfig(
    enabled = GameConfigReader.getInt("djdbckswnt", 1) > 0,
    rate = GameConfigReader.getInt("djdbckrtnt", 100),
    delayTime = GameConfigReader.getFloat("djdbckds", 0f) +
            Math.random() * GameConfigReader.getFloat("djdbckde", 0f),
    redCount = 0,
    num = GameConfigReader.getInt("djdbcknmnt", 1)
)

val whdwConfig = TriggerConfig(
    enabled = GameConfigReader.getInt("djwhdwswnt", 1) > 0,
    rate = GameConfigReader.getInt("djwhdwrtnt", 100),
    delayTime = GameConfigReader.getFloat("djwhdwds", 0f) +
            Math.random() * GameConfigReader.getFloat("djwhdwde", 0f),
    redCount = 0,
    num = GameConfigReader.getInt("djwhdwnmnt", 3)
)

val ccrcConfig = TriggerConfig(
    enabled = GameConfigReader.getInt("djccrcswnt", 1) > 0,
    rate = GameConfigReader.getInt("djccrcrtnt", 100),
    delayTime = GameConfigReader.getFloat("djccrcds", 0f) +
            Math.random() * GameConfigReader.getFloat("djccrcde", 0f),
    redCount = 0,
    num = GameConfigReader.getInt("djccrcnmnt", 3)
)

val rdrcConfig = TriggerConfig(
    enabled = GameConfigReader.getInt("djrdrcswnt", 1) > 0,
    rate = GameConfigReader.getInt("djrdrcrtnt", 100),
    delayTime = GameConfigReader.getFloat("djrdrcds", 0f) +
            Math.random() * GameConfigReader.getFloat("djrdrcde", 0f),
    redCount = 0,
    num = GameConfigReader.getInt("djrdrcnmnt", 3)
)

/**
 * Unlike the three configs above it, num defaults to 0 here rather than 3.
 */
val swdwConfig = TriggerConfig(
    enabled = GameConfigReader.getInt("djswdwswnt", 1) > 0,
    rate = GameConfigReader.getInt("djswdwrtnt", 100),
    delayTime = GameConfigReader.getFloat("djswdwds", 0f) +
            Math.random() * GameConfigReader.getFloat("djswdwde", 0f),
    redCount = 0,
    num = GameConfigReader.getInt("djswdwnmnt", 0)
)
