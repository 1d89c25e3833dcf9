package com.caltevel.ouba.module.message

import com.caltevel.ouba.data.CustomOrderMessageBean
import kotlin.jvm.internal.Ref

/**
 * The click targets CustomMessageDrawListener names, built on ChatActivityInitView6OnDraw1-6.
 */
private fun ref(bean: CustomOrderMessageBean) = Ref.ObjectRef<CustomOrderMessageBean>().apply { element = bean }

internal fun OrderClickListener(activity: ChatActivity, bean: CustomOrderMessageBean) = ChatActivityInitView6OnDraw1(activity, ref(bean))

internal fun GoodsDetailClickListener(activity: ChatActivity, bean: CustomOrderMessageBean) = ChatActivityInitView6OnDraw2(activity, ref(bean))

internal fun FamilyCertClickListener(activity: ChatActivity, bean: CustomOrderMessageBean) = ChatActivityInitView6OnDraw3(activity, ref(bean))

internal fun HelpCouponClickListener(activity: ChatActivity, bean: CustomOrderMessageBean) = ChatActivityInitView6OnDraw4(activity, ref(bean))

internal fun MoocClickListener(activity: ChatActivity, bean: CustomOrderMessageBean) = ChatActivityInitView6OnDraw5(activity, ref(bean))

internal fun HelpDetailClickListener(activity: ChatActivity, bean: CustomOrderMessageBean) = ChatActivityInitView6OnDraw6(activity, ref(bean))
