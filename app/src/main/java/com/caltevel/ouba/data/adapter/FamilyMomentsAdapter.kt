/*
 * Binds family-moment items into rows of a BaseQuickAdapter list that also supports load-more.
 * Each row shows remarks, the relation, the action description, a day-formatted time, a round
 * avatar and an action label picked from actionType. The same actionType then chooses whether the
 * row shows a goods block from normalInfo or an order block from orderInfo. Taps on the remarks,
 * avatar, relation and action label reach the host's child click listener through ids registered
 * at construction.
 */
package com.caltevel.ouba.data.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.data.FamilyMomentBean
import com.caltevel.ouba.utils.StringUtils

/**
 * <p>Description:亲友动态列表</p>
 */
class FamilyMomentsAdapter : BaseQuickAdapter<FamilyMomentBean, BaseViewHolder>(
    R.layout.item_family_moment
), LoadMoreModule {

    /**
     * Only these four views forward taps to the adapter's child click listener; other views in the
     * row, such as tv_actionType, do not.
     */
    init {
        addChildClickViewIds(R.id.tv_remarks, R.id.iv_good, R.id.tv_relRoleDesc, R.id.tv_actionTypeOp)
    }

    override fun convert(helper: BaseViewHolder, item: FamilyMomentBean) {
        helper.setText(R.id.tv_remarks, item.remarks)
            .setText(R.id.tv_relRoleDesc, item.relRoleDesc)
            .setText(R.id.tv_actionType, item.actionTypeDesc)
            .setText(R.id.tv_time, StringUtils.timeFormatDay(item.createTime))
        // Maps each actionType code to the label shown in tv_actionTypeOp; several codes share a
        // label, and an unknown code gets an empty label.
        val str = when (item.actionType) {
            "01" -> {
                "给Ta买"
            }
            "02" -> {
                "帮Ta清空购物车"
            }
            "03", "04", "05", "06" -> {
                "帮Ta订"
            }
            "07" -> {
                "医生主页"
            }
            "08", "09" -> {
                "查看订单"
            }
            "10", "11", "12", "13", "14" -> {
                "查看订单"
            }
            "15" -> {
                "给Ta买"
            }
            "16", "17", "18", "19" -> {
                "帮Ta订"
            }
            "20" -> {
                "医生主页"
            }
            "21", "22" -> {
                "活动主页"
            }
            else -> {""}
        }
        helper.setText(R.id.tv_actionTypeOp, str)

        // Avatars are circle-cropped; a missing or failed avatar shows the default user head,
        // while the loading image shows during the load.
        Glide.with(context)
            .load("https://img.shop.example/" + item.relAvatar)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .placeholder(R.mipmap.ouba_loading_img)
            .centerCrop()
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .error(R.mipmap.icon_userhead_default)
            .into(helper.getView<ImageView>(R.id.iv_good))
        // The listed codes show the goods block and hide the order block. Every other code, such
        // as "08" or an unknown one, shows orderNo, orderTime and payAmount instead. Both groups
        // are set on every bind because rows are recycled.
        when (item.actionType) {
            "01", "02", "03", "04", "05", "06", "07",
            "15", "16", "17", "18", "19", "20", "21","22" -> {
                helper.setText(R.id.tv_goodsName, item.familyMomentsDetails.normalInfo?.title)
                    .setText(R.id.tv_rmb, "￥" + StringUtils.moneyFormat(item.familyMomentsDetails.normalInfo?.price))
                    .setVisible(R.id.group_goods, true)
                    .setVisible(R.id.group_order, false)
                // The goods cover uses the same image host prefix as the avatar but sets no
                // placeholder or error image.
                Glide.with(context)
                    .load("https://img.shop.example/" + item.familyMomentsDetails.normalInfo?.coverPicture)
                    .into(helper.getView<ImageView>(R.id.iv_goods))
            }
            else -> {
                helper.setVisible(R.id.group_order, true)
                    .setVisible(R.id.group_goods, false)
                    .setText(R.id.tv_orderCode, item.familyMomentsDetails.orderInfo?.orderNo)
                    .setText(R.id.tv_orderTime, StringUtils.timeFormat(item.familyMomentsDetails.orderInfo?.orderTime))
                    .setText(R.id.tv_money, "￥" + StringUtils.moneyFormat(item.familyMomentsDetails.orderInfo?.payAmount))
            }
        }
    }

}
