/*
 * Turns numbers into short scrambled strings and back. Encoding writes the value in base 26, swaps
 * each digit through a fixed table, then inserts random separator characters until the text is at
 * least eight characters long. Decoding maps each character back through the inverse table, so
 * separators, which are absent from it, vanish before the base-26 parse. Floats keep two decimals
 * by scaling by 100. toSortKey and isInRange compare encoded strings numerically without decoding
 * them.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.codec

import kotlin.random.Random

/**
 * 将数字编码为以26进制为基础的混淆字符串，并可解码还原
 */
object NumberCodec {

    private val alphabet =
        listOf("z", "i", "a", "2", "m", "o", "8", "j", "x", "p", "d", "l", "r", "6", "b", "1", "7", "u", "k", "g", "9", "f", "n", "q", "c", "y")

    private fun encodeDigit(digit: String): String {
        val map = mutableMapOf(
            "0" to "z",
            "1" to "i",
            "2" to "a",
            "3" to "2",
            "4" to "m",
            "5" to "o",
            "6" to "8",
            "7" to "j",
            "8" to "x",
            "9" to "p",
            "a" to "d",
            "b" to "l",
            "c" to "r",
            "d" to "6",
            "e" to "b",
            "f" to "1",
            "g" to "7",
            "h" to "u",
            "i" to "k",
            "j" to "g",
            "k" to "9",
            "l" to "f",
            "m" to "n",
            "n" to "q",
            "o" to "c",
            "p" to "y"
        )
        return map[digit] ?: ""
    }

    private fun decodeDigit(char: String): String {
        val map = mutableMapOf(
            "z" to "0",
            "i" to "1",
            "a" to "2",
            "2" to "3",
            "m" to "4",
            "o" to "5",
            "8" to "6",
            "j" to "7",
            "x" to "8",
            "p" to "9",
            "d" to "a",
            "l" to "b",
            "r" to "c",
            "6" to "d",
            "b" to "e",
            "1" to "f",
            "7" to "g",
            "u" to "h",
            "k" to "i",
            "g" to "j",
            "9" to "k",
            "f" to "l",
            "n" to "m",
            "q" to "n",
            "c" to "o",
            "y" to "p"
        )
        return map[char] ?: ""
    }

    private fun randomSeparator(): String {
        val separators = mutableListOf("5", "h", "t", "3", "0", "4", "e", "v", "w", "s")
        val i: Int = Random.nextInt(separators.size)
        return separators[i]
    }

    /** 字段是否在范围内 */
    fun isInRange(value: String?, minValue: String?, maxValue: String?): Boolean {
        if (value.isNullOrBlank()) return false
        if (minValue.isNullOrBlank() && maxValue.isNullOrBlank()) return false
        if (!minValue.isNullOrBlank() && maxValue.isNullOrBlank())
            return !(toSortKey(value) < toSortKey(minValue))
        if (minValue.isNullOrBlank() && !maxValue.isNullOrBlank())
            return !(toSortKey(value) > toSortKey(maxValue))
        if (!minValue.isNullOrBlank() && !maxValue.isNullOrBlank())
            return !(toSortKey(value) < toSortKey(minValue) || toSortKey(value) > toSortKey(maxValue))
        return false
    }

    /**
     * Each table character becomes its alphabet index plus 10, always two digits, and the digits
     * are concatenated, so characters at indices 0 and 3 give 1013; separators are skipped. No
     * table characters, or ten or more (twenty digits overflow Long), make the parse throw and
     * yield 0.
     */
    fun toSortKey(value: String?): Long {
        if (value.isNullOrBlank()) return 0
        return try {
            val stringBuffer = StringBuffer()
            for (i in 0 until value.length) {
                val str = value[i].toString()
                if (alphabet.contains(str)) {
                    stringBuffer.append(alphabet.indexOf(str) + 10)
                }
            }
            stringBuffer.toString().toLong()
        } catch (error: Throwable) {
            0
        }
    }

    /**保留两位编码*/
    fun encodeFloat(floatNumber: Float): String {
        // Truncates to hundredths, so 1.239f becomes 123, which is "4j" in base 26 before
        // substitution.
        val intNumber = (floatNumber * 100).toInt()
        val result = intNumber.toString(26)
        var temp = ""
        for (c in result) {
            temp += encodeDigit(c.toString())
        }

        // 随机填充分隔符
        val fillTimes = 8 - temp.length
        if (fillTimes > 0) {
            for (i in 0 until fillTimes) {
                val index: Int = Random.nextInt(temp.length)
                var preStr = temp.substring(0, index)
                val endStr = temp.substring(index, temp.length)
                preStr += randomSeparator()
                temp = preStr + endStr
            }
        }
        return temp
    }

    /**
     * Same substitution and padding as encodeFloat, without the scaling by 100.
     */
    fun encodeInt(intNumber: Int): String {
        val result = intNumber.toString(26)
        var temp = ""
        for (c in result) {
            temp += encodeDigit(c.toString())
        }

        // 随机填充分隔符
        val fillTimes = 8 - temp.length
        if (fillTimes > 0) {
            for (i in 0 until fillTimes) {
                val index: Int = Random.nextInt(temp.length)
                var preStr = temp.substring(0, index)
                val endStr = temp.substring(index, temp.length)
                preStr += randomSeparator()
                temp = preStr + endStr
            }
        }
        return temp
    }

    /**保留两位解码*/
    fun decodeFloat(str: String): Float {
        return try {
            val res = StringBuffer()
            for (c in str) {
                res.append(decodeDigit(c.toString()))
            }
            // An input with no table characters leaves an empty string here, which throws and
            // returns 0F.
            val intNumber = res.toString().toInt(26)
            (intNumber * 0.01).toFloat()
        } catch (error: Throwable) {
            0F
        }
    }

    fun decodeInt(str: String?): Int {
        return try {
            val res = StringBuffer()
            // A null input makes the !! throw, which the catch turns into 0, as it does for empty
            // or overlong input.
            for (c in str!!) {
                res.append(decodeDigit(c.toString()))
            }
            res.toString().toInt(26)
        } catch (error: Throwable) {
            0
        }
    }
}
