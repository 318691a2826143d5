package com.pelrizo.happlaylet.utils

import java.math.BigDecimal
import java.math.RoundingMode

object Utils {

    /** 红包券与现金的兑换比例：10000 券 = 1 元 */
    private val COUPONS_PER_YUAN = BigDecimal(10000)

    /** The money [coupons] are worth, cut down to the fen, e.g. "12345" -> "1.23元"; not a number counts as 0. */
    fun formatAmount(coupons: String): String =
        (coupons.toBigDecimalOrNull() ?: BigDecimal.ZERO).divide(COUPONS_PER_YUAN, 2, RoundingMode.DOWN).toPlainString() + "元"
}
