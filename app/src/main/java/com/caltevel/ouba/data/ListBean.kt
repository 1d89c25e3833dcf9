/*
 * Wraps one page of results: the total count, current page and page size, plus item lists of type
 * T for different kinds of response.
 */
package com.caltevel.ouba.data

/**
 * Only reserveRecordDtoList may be null, and cartGroups is the one mutable list.
 */
data class ListBean<T>(
    /**
     * 总条书
     */
    var total: Int,
    /**
     * 当前第几页
     */
    var current: Int,
    /**
     * 每页的条数
     */
    var size: Int,
    /**
     * 订单列表返回数据的条目集合
     */
    var orders: List<T>,
    var refundList: List<T>,
    var goodsList: List<T>,

    var goods: List<T>,
    var records: List<T>,
    var reserveRecordDtoList: List<T>?,
    //分享购物车集合
    var cartGroups: MutableList<T>,
    //基础服务活动
    var baseDtoList: List<T>,
    var activityDtoList: List<T>,
    var coupons:List<T>


)
