package com.caltevel.ouba.module.push

import android.os.Build

/**
 * The phone maker, which decides the vendor push channel.
 */
object BrandUtil {
    private fun isMaker(vararg names: String): Boolean = names.any {
        Build.MANUFACTURER.equals(it, ignoreCase = true) || Build.BRAND.equals(it, ignoreCase = true)
    }

    @JvmStatic
    fun isBrandXiaoMi() = isMaker("xiaomi", "redmi")

    @JvmStatic
    fun isBrandHuawei() = isMaker("huawei", "honor")

    @JvmStatic
    fun isBrandMeizu() = isMaker("meizu")

    @JvmStatic
    fun isBrandVivo() = isMaker("vivo")

    @JvmStatic
    fun isBrandOppo() = isMaker("oppo")

    /** None of the four makers with their own push channel (Huawei, Xiaomi, vivo, OPPO). */
    @JvmStatic
    fun isOther() = !isBrandHuawei() && !isBrandXiaoMi() && !isBrandVivo() && !isBrandOppo()
}
