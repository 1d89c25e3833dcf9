/*
 * Compile-time string constants grouped in a companion named StaticParams, readable without an
 * instance, for example RxbusString.LOGOUT.
 */
package com.caltevel.ouba.data

class RxbusString {
    companion object StaticParams {

        //******************************rxbus常量************************************
        const val LOGOUT = "logout"
        /**
         * Login keys use camelCase values while the refresh keys below repeat their own upper-case
         * names.
         */
        const val LOG_START = "loginStart"
        const val LOG_SUCCESS = "loginSuccess"
        /**
         * Every value here is distinct, so no two keys can be confused.
         */
        const val REFRESH_SHOP = "REFRESH_SHOP"
        const val REFRESH_TRAVEL = "REFRESH_TRAVEL"
        const val REFRESH_HOUSEKEEPING = "REFRESH_HOUSEKEEPING"
        const val REFRESH_AGED = "REFRESH_AGED"
        const val REFRESH_MEDICAL = "REFRESH_MEDICAL"
        //消息中心-删除评论
        const val DEL_MOMENT_SUCCESS = "DEL_MOMENT_SUCCESS"
        //我的秀评论成功
        const val SUBMIT_MOMENT_SUCCESS = "SUBMIT_MOMENT_SUCCESS"
        //支付成功
        const val PAY_SUCCESS = "PAY_SUCCESS"
        //******************************rxbus常量************************************
    }
}
