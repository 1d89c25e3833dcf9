/*
 * Formats raw server values for display: numeric strings holding hundredths or fractions,
 * ISO-style timestamps with a numeric zone offset, JSON spec objects, bracketed picture lists and
 * like lists. It also provides a persistent device id and handles scanned QR text. Most helpers
 * are stateless. getCustomDeviceId reads and writes the "uniqueID" key through SPUtil, and
 * scanResult reads login state from OuBaApplication and starts activities. Most parsers fall back
 * to a placeholder such as "————", "0.00", "0%", 0 or the input itself. timeCount(String) and
 * getTimeDesc let parse or index errors reach the caller.
 */
package com.caltevel.ouba.utils

import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.LikeListBean
import com.caltevel.ouba.module.account.LoginActivity
import com.caltevel.ouba.module.family.OtherUserDetailActivity
import org.json.JSONException
import org.json.JSONObject
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object StringUtils {
    /**
     * 将<em>标签替换为高亮颜色
     */
    fun highLightFormat(name: String?): Spanned? {
        // Null or empty input returns null rather than an empty Spanned, so callers must handle
        // null.
        if (name.isNullOrEmpty()) {
            return null
        }
        // Both tags become font tags before Html.fromHtml, so "a<em>b</em>" turns into "a<font
        // color='#FF9800'>b</font>" and only "b" shows highlighted.
        val newName = name.replace("</em>", "</font>")
            .replace("<em>", "<font color='#FF9800'>")
        return Html.fromHtml(newName)
    }

    /**
     * 金额显示处理
     */
    fun moneyFormat(money: String?): String {
        if (money.isNullOrEmpty()) {
            return "0.00"
        }
        try {
            // The input is read as hundredths: "123456" becomes 1234.56 and formats as "1,234.56",
            // and "0" gives "0.00".
            var m = money.toDouble() / 100
            // Assigning 0.0 when m equals zero turns a negative zero (from input like "-0") into
            // positive zero, so the output is "0.00" rather than "-0.00".
            if (m == 0.0) {
                m = 0.0
            }
            return DecimalFormat("###,##0.00").format(m)
        } catch (e: NumberFormatException) {
            return "0.00"
        }
    }

    fun rateFormat(rate: String?): String {
        if (rate.isNullOrEmpty()) {
            return "0%"
        }
        try {
            // The rate is a fraction: "0.25" becomes 25.0 and then "25%". The "###" pattern drops
            // decimals, rounding half-even.
            var m = rate.toDouble() * 100
            if (m == 0.0) {
                m = 0.0
            }
            return DecimalFormat("###").format(m) + "%"
        } catch (e: NumberFormatException) {
            return "0%"
        }
    }

    fun countTravelRefund(payAmount: String, refundAmount: String): String {
        try {
            // Both arguments are hundredths. "10050" minus "50" gives 100.0, which formats as "
            // 100" with the pattern's leading space and no trailing zeros, and "12345" minus "0"
            // gives " 123.45". Non-numeric input yields "".
            var m = (payAmount.toDouble() - refundAmount.toDouble()) / 100
            if (m == 0.0) {
                m = 0.0
            }
            return DecimalFormat(" ##,###,###,###.##").format(m)
        } catch (e: NumberFormatException) {
            return ""
        }
    }

    /**
     * 时间显示处理
     */
    fun timeFormat(time: String?): String? {
        // Empty input shows the dash placeholder. Text that fails to parse is returned unchanged,
        // because m starts as the input.
        if (TextUtils.isEmpty(time)) {
            return "————"
        }
        // The pattern expects a numeric zone offset such as "+0800" after the milliseconds. The
        // result is rendered in the device's default time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        var m = time
        try {
            val d = sdf.parse(time)
            val sdf2 = SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US)
            m = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d)
        } catch (e: ParseException) {
        }
        return m
    }

    /**
     * 时间显示处理
     */
    fun timeFormatDay(time: String?): String? {
        // Parses the same way as timeFormat but keeps only the date part.
        if (TextUtils.isEmpty(time)) {
            return "————"
        }
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        var m = time
        try {
            val d = sdf.parse(time)
            val sdf2 = SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US)
            m = SimpleDateFormat("yyyy-MM-dd").format(d)
        } catch (e: ParseException) {
        }
        return m
    }

    /**
     * 时间显示处理
     */
    fun timeCount(time: String?, isJapan: Boolean): String {
        // timeToMilllis gives target minus now in milliseconds. For 3,725,000 ms, h = 1, the
        // remainder 125,000 gives m = 2, and the remainder 5,000 gives s = 5, so the result is
        // "1小时2分钟5秒". Hours are not capped at 24.
        val number = timeToMilllis(time, isJapan)
        val h = number / (1000 * 60 * 60)
        val restNum1 = number - h * (1000 * 60 * 60)
        val m = restNum1 / (1000 * 60)
        val restNum2 = restNum1 - m * (1000 * 60)
        val s = restNum2 / 1000
        return "${h}小时${m}分钟${s}秒"
    }

    /**
     * 时间显示处理
     */
    fun timeMilllisCount(time: Long): String {
        // Applies the same hour, minute and second split directly to a millisecond count.
        val number = time
        val h = number / (1000 * 60 * 60)
        val restNum1 = number - h * (1000 * 60 * 60)
        val m = restNum1 / (1000 * 60)
        val restNum2 = restNum1 - m * (1000 * 60)
        val s = restNum2 / 1000
        return "${h}小时${m}分钟${s}秒"
    }

    /**
     * 时间显示处理
     */
    fun timeCount(time: String): String {
        val format = DecimalFormat("00")
        // Counts the time elapsed since the given timestamp. sdf.parse is not caught here, so a
        // malformed string throws to the caller.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        val now = System.currentTimeMillis()
        val startTime = sdf.parse(time)
        val number = now - startTime.time
        val h = number / (1000 * 60 * 60)
        val restNum1 = number - h * (1000 * 60 * 60)
        val m = restNum1 / (1000 * 60)
        val restNum2 = restNum1 - m * (1000 * 60)
        val s = restNum2 / 1000
        // Each part is padded to two digits, so 3,725,000 ms elapsed shows "01:02:05". Hours above
        // 99 print with more digits.
        return "${format.format(h)}:${format.format(m)}:${format.format(s)}"
    }

    fun timeToMilllis(time: String?, isJapan: Boolean): Long {
        if (TextUtils.isEmpty(time)) {
            return 0
        }
        // isJapan picks the ISO pattern with a zone offset. Otherwise a plain "yyyy-MM-dd
        // HH:mm:ss" string is read in the default time zone.
        val sdf = if (isJapan) {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        } else {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        }
        try {
            val d = sdf.parse(time)
            // The result is positive for future times and negative for past ones. Empty or
            // unparseable input returns 0.
            return d.time - System.currentTimeMillis()
        } catch (e: ParseException) {
        }
        return 0
    }

    fun timeToMilllis(time: String?): Long {
        if (TextUtils.isEmpty(time)) {
            return 0
        }
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        try {
            val d = sdf.parse(time)
            // Returns absolute epoch milliseconds, unlike the two-argument overload, which
            // subtracts now. Empty or unparseable input returns 0.
            return d.time
        } catch (e: ParseException) {
        }
        return 0
    }

    fun getSpec(specStr: String?): String {
        if (TextUtils.isEmpty(specStr)) {
            return "————"
        }
        val sb = StringBuffer()
        try {
            val jsonObject = JSONObject(specStr)
            // Each value is appended as "/value" in the object's key iteration order, so
            // {"c":"red","s":"XL"} builds "/red/XL", and substring(1) strips the first slash to
            // give "red/XL". Invalid JSON or an empty object shows the placeholder.
            val it: Iterator<*> = jsonObject.keys()
            while (it.hasNext()) {
                val key = it.next() as String
                val value = jsonObject[key].toString()
                sb.append("/$value")
            }
        } catch (e: JSONException) {
            return "————"
        }
        return if (sb.isEmpty()) "————" else sb.substring(1)
    }

    fun getPicturesList(pictureStr: String?): List<String> {
        if (pictureStr.isNullOrEmpty()) {
            return emptyList()
        }
        val picList = ArrayList<String>()
        // Expects an array of quoted strings. The outer brackets are cut off, the rest is split on
        // commas, and each item loses its first and last character, so ["a.jpg","b.jpg"] yields
        // a.jpg and b.jpg. "[]" yields an empty list.
        val str = pictureStr.substring(1, pictureStr.length - 1)
        if (str.isEmpty()) {
            return picList
        }
        val arr = str.split(",")
        for (item in arr) {
            picList.add(item.substring(1, item.length - 1))
        }
        return picList
    }

    fun blurPhone(str: String): String {
        val stringBuilder = StringBuilder()
        for (i in str.indices) {
            // Positions 3 to 6 become asterisks, so "abcdefghijk" becomes "abc****hijk". Strings
            // of three characters or fewer come back unchanged.
            if (i in 3..6) {
                stringBuilder.append("*")
            } else {
                stringBuilder.append(str[i])
            }
        }
        return stringBuilder.toString()
    }

    fun getLikedRemarks(likeList: List<LikeListBean>?): String {
        if (likeList.isNullOrEmpty()) {
            return ""
        } else {
            val sb = StringBuffer()
            for (item in likeList) {
                // likerRemarks wins when set, otherwise remarks is used. Each entry gets a
                // full-width comma in front, and substring(1) drops the leading one.
                if (item.likerRemarks.isNullOrEmpty()) {
                    sb.append("，" + item.remarks)
                } else {
                    sb.append("，" + item.likerRemarks)
                }
            }
            return sb.substring(1)
        }
    }

    fun getTimeDesc(time: String): Spanned {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val nowTime = System.currentTimeMillis()
        val date = Date(nowTime)
        // time must start with a ten-character "yyyy-MM-dd" date, or substring throws. That date
        // is compared with today's date in the default time zone.
        val datePart = time.substring(0, 10)
        return if (datePart == sdf.format(date)) {
            SpannableString("今天")
        } else {
            val day = time.substring(8, 10)
            val month = time.substring(5, 7)

            // The two day digits come first, then the month and the 月 suffix. The span from index
            // 2 shrinks the month part to 60 percent of the text size.
            val spanString = SpannableString("$day${month}月")
            spanString.setSpan(
                RelativeSizeSpan(0.6f),
                2, spanString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )// 设置字体大小
            spanString
        }
    }

    /**
     * 获取设备唯一标识
     */
    fun getCustomDeviceId(): String {
        val uniqueID: String
        // The first call generates a random UUID and saves it with SPUtil.put under "uniqueID".
        // Later calls read it back with SPUtil.getString, so the value is reused.
        if (SPUtil.getString("uniqueID").isNullOrEmpty()) {
            uniqueID = UUID.randomUUID().toString()
            SPUtil.put("uniqueID", uniqueID)
        } else {
            uniqueID = SPUtil.getString("uniqueID")
        }
        return uniqueID
    }

    fun scanResult(context: Context, str: String) {
        // Only text with the fixed user-link prefix is handled. What follows the prefix is taken
        // as the user id, and an empty id does nothing. Any other text is shown in a toast.
        if (str.startsWith("http://link.app.example/user?id=")) {
            //加好友
            val userId = str.replace("http://link.app.example/user?id=", "")
            if (userId.length > 0) {
                // A logged-out user gets a prompt and the login screen. A logged-in user who scans
                // their own id gets a toast, and any other id opens OtherUserDetailActivity with
                // the id as the "id" extra.
                if (OuBaApplication.instance.isLogin) {
                    if (userId == OuBaApplication.instance.tokenInfo?.userId) {
                        ToastUtils.show("不可添加自己为好友")
                        return
                    }
                    context.startActivity(
                        Intent(
                            context, OtherUserDetailActivity::class.java
                        ).putExtra("id", userId)
                    )
                } else {
                    ToastUtils.show("请先登录")
                    context.startActivity(Intent(context, LoginActivity::class.java))
                }
            }
        } else {
            ToastUtils.show("无法识别的二维码+$str")
        }
    }
}
