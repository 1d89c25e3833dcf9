/*
 * Declares the Retrofit service that the app uses to call its backend. Each abstract method binds
 * one HTTP request to a typed result: its URL plus whichever path segments, query values, body or
 * Authorization header it declares. Retrofit builds the implementation from these annotations at
 * runtime. Callers build each RequestBody or multipart part themselves and pass the Authorization
 * value on every call. Replies arrive as ResultBean envelopes; only downloadFile returns a raw
 * ResponseBody. Results come as RxJava Observable, coroutine Deferred or plain Call, many
 * endpoints are declared in two or three of these shapes over one URL, and the interface keeps no
 * state between calls.
 */
package com.caltevel.ouba.data.remote

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.caltevel.ouba.data.AccountInfoBean
import com.caltevel.ouba.data.AddDiscountGoodsResultBean
import com.caltevel.ouba.data.AfterSaleQueryInfo
import com.caltevel.ouba.data.AgedOrderBean
import com.caltevel.ouba.data.AgedOrderDetailBean
import com.caltevel.ouba.data.AggBean
import com.caltevel.ouba.data.AppUpdateBean
import com.caltevel.ouba.data.BannerInfo
import com.caltevel.ouba.data.CancelAccountBean
import com.caltevel.ouba.data.CityBean
import com.caltevel.ouba.data.CodeClassInfo
import com.caltevel.ouba.data.CommentsListBean
import com.caltevel.ouba.data.ContactSearchResultBean
import com.caltevel.ouba.data.ContactsListBean
import com.caltevel.ouba.data.CouponsBean
import com.caltevel.ouba.data.CourseInfoBean
import com.caltevel.ouba.data.CoursesVideoQueryBean
import com.caltevel.ouba.data.DiscountCenterNavBean
import com.caltevel.ouba.data.DiscountCenterTimeBean
import com.caltevel.ouba.data.DiscountGoodsBean
import com.caltevel.ouba.data.DiscountGoodsDetailBean
import com.caltevel.ouba.data.DiscountGoodsSkuDetailBean
import com.caltevel.ouba.data.FMListBean
import com.caltevel.ouba.data.FamilyAndFriendView
import com.caltevel.ouba.data.FamilyCerBean
import com.caltevel.ouba.data.FamilyMemberBean
import com.caltevel.ouba.data.FamilyMemberDetailBean
import com.caltevel.ouba.data.FamilyMomentBean
import com.caltevel.ouba.data.FamilyShoppingCartBean
import com.caltevel.ouba.data.FileBean
import com.caltevel.ouba.data.FollowGoodsBean
import com.caltevel.ouba.data.FriendGroupMemberBean
import com.caltevel.ouba.data.FriendListHeaderBean
import com.caltevel.ouba.data.FriendMomentBean
import com.caltevel.ouba.data.GroupListBean
import com.caltevel.ouba.data.HomeHotBean
import com.caltevel.ouba.data.HomeTemplateBean
import com.caltevel.ouba.data.HousekeepingOrderBean
import com.caltevel.ouba.data.HousekeepingOrderDetailBean
import com.caltevel.ouba.data.IDCertification
import com.caltevel.ouba.data.ImInfo
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.ListOrderBean
import com.caltevel.ouba.data.LogisticsInfo
import com.caltevel.ouba.data.MedicalOrderBean
import com.caltevel.ouba.data.MedicalOrderDetailBean
import com.caltevel.ouba.data.MyGroupBean
import com.caltevel.ouba.data.MyShoppingCartBean
import com.caltevel.ouba.data.NewFriendBean
import com.caltevel.ouba.data.NewMsgListBean
import com.caltevel.ouba.data.NoticeBean
import com.caltevel.ouba.data.OrderDetailBean
import com.caltevel.ouba.data.RefundBean
import com.caltevel.ouba.data.RegisterDiscountBean
import com.caltevel.ouba.data.ReserveRecordDtoList
import com.caltevel.ouba.data.ResultBean
import com.caltevel.ouba.data.SearchBean
import com.caltevel.ouba.data.ShopDetailBean
import com.caltevel.ouba.data.ShopInfoBean
import com.caltevel.ouba.data.ShopOrderCnt
import com.caltevel.ouba.data.StoreRankBean
import com.caltevel.ouba.data.TbFamilyUser
import com.caltevel.ouba.data.TokenInfo
import com.caltevel.ouba.data.TravelOrderBean
import com.caltevel.ouba.data.TravelRefundBean
import io.reactivex.Observable
import java.util.HashMap
import kotlinx.coroutines.Deferred
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Retrofit requires each method to carry exactly one HTTP method annotation and a return type that
 * some registered call adapter can produce. Observable needs the RxJava 2 adapter, matching the
 * io.reactivex import, and Deferred needs a coroutine adapter; Call works without any adapter. The
 * parameter named lang is always bound to the Authorization header, so the caller supplies the
 * exact header text. An absolute URL in an annotation replaces the Retrofit base URL entirely for
 * that request.
 */
interface ApiServicePro {
    //获取可打开的活动列表
    @POST("http://activity.app.example/activity_proxy/activity/buyer-activity/recommend-by-page")
    fun getNoticeList(@Body requestBody: RequestBody): Observable<ResultBean<ListBean<NoticeBean>>>

    //获取服务商信息
    @GET("http://item.estate.app.example/estate_proxy/re-buyer/base/get-store/{storeId}")
    fun getREShopInfoByIdAsync(@Path("storeId") storeId: String, @Header("Authorization") lang: String): Deferred<ResultBean<ShopDetailBean>>

    //根据医生IM获取最新订单
    @GET("http://order.medical.app.example/mc_proxy/mc-buyer/house/order/get-latest-order-by-docim/{docim}/{userim}")
    fun getDocOrder(@Path("docim") docim: String,@Path("userim") userim: String, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * Works in the opposite direction to getDocOrder above. getDocOrder turns a doctor IM id and a
     * user IM id into the newest order. This method turns a user id and an order number into a
     * String payload, on the same medical order path family. Retrofit URL-encodes both path values
     * before substituting them. As an Observable, the request is sent only when something
     * subscribes, and it is sent again for every further subscription.
     */
    @GET("http://order.medical.app.example/mc_proxy/mc-buyer/house/order/get-doc-im-by-order/{userId}/{orderNo}")
    fun getDocIm(@Path("userId") userId: String,@Path("orderNo") orderNo: String,
                                 @Header("Authorization") lang: String): Observable<ResultBean<String>>

    //获取等待数量
    @GET("http://order.medical.app.example/mc_proxy/mc-buyer/house/order/count-waiting/{storeId}")
    fun getWaitingCounts(@Path("storeId") storeId: String,
                          @Header("Authorization") lang: String): Observable<ResultBean<String>>

        //获取服务商信息
    @GET("http://order.shop.app.example/store_proxy/tr-buyer/store/get/{storeId}")
    fun getTRShopInfoByIdAsync(@Path("storeId") storeId: String, @Header("Authorization") lang: String): Deferred<ResultBean<ShopDetailBean>>

    //获取服务商信息
    @GET("http://item.hsk.app.example/hsk_proxy/hk-buyer/store/get/{storeId}")
    fun getHKShopInfoByIdAsync(@Path("storeId") storeId: String, @Header("Authorization") lang: String): Deferred<ResultBean<ShopDetailBean>>

    //获取服务商信息
    @GET("http://order.shop.app.example/store_proxy/buyer/store/get-by-id/{storeId}")
    fun getShopInfoByIdAsync(@Path("storeId") storeId: String, @Header("Authorization") lang: String): Deferred<ResultBean<ShopDetailBean>>

    //根据IM账号获取店铺信息
    @GET("https://user.app.example/base_proxy/base/com/get-store-by-im/{imId}")
    fun getShopInfoAsync(@Path("imId") imId: String, @Header("Authorization") lang: String): Deferred<ResultBean<ShopInfoBean>>

    //=====================================================
    //    新我的首页模板
    @GET("https://user.app.example/base_proxy/base/home-template/get")
    fun getHomeTemplateAsync(): Deferred<ResultBean<HomeTemplateBean>>

    /**
     * Returns an Observable even though the Async suffix elsewhere marks Deferred methods, so
     * nothing is posted until a subscriber arrives, and each subscription posts again. It takes no
     * Authorization parameter, unlike updatePushInfo and clearPushInfo on the same push service,
     * so any identifying data must go in the caller-built body. The data is typed Any, and Gson
     * reads such a value into maps, lists, strings, Doubles or booleans.
     */
    @POST("https://user.app.example/base_proxy/push/vivo-oppo-tag/sub_tag")
    fun OVSubTagAsync(@Body requestBody: RequestBody) :Observable<ResultBean<Any>>

    //=====================================================
    //    好友圈
    @POST("http://family.app.example/family_proxy/family/friend-moments/query-other-moments-by-page")
    fun getFriendMomentAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<FriendMomentBean>>>

    //    查询自己发布的好友圈
    @POST("http://family.app.example/family_proxy/family/friend-moments/query-my-moments-by-page")
    fun getMyMomentAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<FriendMomentBean>>>

    /**
     * Fetches one friend moment by id and decodes it into FMListBean. That is the same element
     * type getMomentListAsync and getMomentList return inside their pages, so a single moment and
     * a page row share one model. The paged friend queries getFriendMomentAsync and
     * getMyMomentAsync decode FriendMomentBean instead. A moment fetched here therefore does not
     * arrive in the shape those two lists use.
     */
    @GET("http://family.app.example/family_proxy/family/friend-moments/get-moments/{momentsId}")
    fun getMomentDetailAsync(@Path("momentsId") momentsId: String, @Header("Authorization") lang: String): Deferred<ResultBean<FMListBean>>

    //    提交动态
    @POST("http://family.app.example/family_proxy/family/friend-moments/add")
    fun submitMomentAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    //    查询新消息数量
    @GET("http://family.app.example/family_proxy/family/friend-message/get-msg-cnt")
    fun getFriendMomentNewMsgCntAsync(@Header("Authorization") lang: String): Deferred<ResultBean<Int>>

    //    删除好友圈
    @POST("http://family.app.example/family_proxy/family/friend-moments/remove/{momentsId}")
    fun delMomentAsync(@Path("momentsId") momentsId: String, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    //    点赞
    @POST("http://family.app.example/family_proxy/family/friend-like/change/{momentsId}/{likeStatus}")
    fun likeAsync(@Path("momentsId") momentsId: String, @Path("likeStatus") likeStatus: String, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    //    新消息列表
    @POST("http://family.app.example/family_proxy/family/friend-message/query-by-page")
    fun getNewMsgListAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<NewMsgListBean>>>

    //    清除全部新消息
    @POST("http://family.app.example/family_proxy/family/friend-message/remove-all")
    fun clearNewMsgAsync(@Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    //    获取当前用户好友备注
    @GET("https://user.app.example/family_proxy/family/my-contact/get-my-rel-remarks")
    fun getFriendRemarkAsync(@Header("Authorization") lang: String): Deferred<ResultBean<JsonObject>>

    //    删除评论
    @POST("http://family.app.example/family_proxy/family/friend-comments/remove/{id}")
    fun delCommentAsync(@Path("id") momentsId: String, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    //    查询新好友
    @GET("http://family.app.example/family_proxy/family/my-friend/list-new-friend")
    fun getUnreadNewFriendAsync(@Header("Authorization") lang: String): Deferred<ResultBean<List<NewFriendBean>>>

    //    查询家人
    @POST("http://family.app.example/family_proxy/family/my-family/query-by-page")
    fun getUnreadFamilyAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<Any>>>

    //    添加评论
    @POST("http://family.app.example/family_proxy/family/friend-comments/add")
    fun addCommentAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<CommentsListBean>>
    //=====================================================
    //    注册折券
    @GET("http://item.shop.app.example/store_proxy/buyer/coupon/view/get-coupon-for-register")
    fun getRegisterDiscountAsync(@Query("userId") userId: String): Deferred<ResultBean<RegisterDiscountBean>>

    //    获取帮砍分享显示标志
    @GET("http://item.shop.app.example/marketing_buyer_proxy/marketing-buyer/help-share-record/view/get-help-show-status")
    fun getHelpShowAsync(): Deferred<ResultBean<String>>

    //    获取领券中心显示标志
    @GET("http://item.shop.app.example/store_proxy/buyer/coupon/view/get-center-show-status")
    fun getDiscountShowAsync(): Deferred<ResultBean<String>>


    //    注册折券领取
    @POST("http://item.shop.app.example/store_proxy/buyer/coupon/take-coupon-for-reg")
    fun takeRegisterDiscountAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<AddDiscountGoodsResultBean>>

    //    刷新分享次数
    @GET("http://item.shop.app.example/marketing_buyer_proxy/marketing-buyer/help-share-record/view/refresh-share-cnt/{shareId}")
    fun refreshShareCntAsync(@Path("shareId") shareId: String, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>
    //=====================================================
    //        发送店铺推荐消息
    @POST("https://user.app.example/base_proxy/base/com/send-admin-rec-store-att-msg")
    fun sendStoreToOUbaAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ShopDetailBean>>

    //=====================================================
    //      优惠券详情
    @GET("http://order.shop.app.example/store_proxy/buyer/coupon/view/get-coupon/{couponId}")
    fun getDiscountDetailAsync(@Path("couponId") storeId: String, @Header("Authorization") lang: String): Deferred<ResultBean<CouponsBean>>

    //      领取优惠券
    @POST("http://order.shop.app.example/store_proxy/buyer/coupon/take-coupon")
    fun takeDiscountAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<CouponsBean>>

    //    查询商品（优惠券专用）
    @POST("http://order.shop.app.example/store_proxy/buyer/goods/search-with-coupon")
    fun getDiscountGoodsAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<DiscountGoodsBean>>>

    //    加入购物车（优惠券专用）
    @GET("http://order.shop.app.example/store_proxy/buyer/shoppingcart/add-to-cart-with-coupon")
    fun addDiscountGoodCartAsync(@QueryMap map: HashMap<String, Any>, @Header("Authorization") lang: String): Deferred<ResultBean<AddDiscountGoodsResultBean>>

    //    商品详情（优惠券专用）
    @GET("http://order.shop.app.example/store_proxy/buyer/goods/get-by-id/{storeId}/{goodsId}")
    fun getDiscountGoodDetailAsync(@Path("storeId") storeId: String, @Path("goodsId") goodsId: String, @Header("Authorization") lang: String): Deferred<ResultBean<DiscountGoodsDetailBean>>

    //    商品规格列表（优惠券专用）
    @GET("http://order.shop.app.example/store_proxy/buyer/goods/sku/get-by-goodsid/{storeId}/{goodsId}")
    fun getDiscountGoodsSkuAsync(@Path("storeId") storeId: String, @Path("goodsId") goodsId: String, @Header("Authorization") lang: String): Deferred<ResultBean<List<DiscountGoodsSkuDetailBean>>>

    //    获取优惠中心导航
    @GET("http://order.shop.app.example/store_proxy/buyer/coupon/view/navigation-info")
    fun getDiscountCenterNavigationAsync(@Header("Authorization") lang: String): Deferred<ResultBean<DiscountCenterNavBean>>

    //    根据分类获取优惠券列表
    @POST("http://order.shop.app.example/store_proxy/buyer/coupon/view/category-group-coupon-query")
    fun getDiscountCenterNavDetailAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<CouponsBean>>>

    //    获取限时tab
    @GET("http://order.shop.app.example/store_proxy/buyer/coupon/view/limit-time-tab")
    fun getDiscountCenterTimeAsync(@Header("Authorization") lang: String): Deferred<ResultBean<List<DiscountCenterTimeBean>>>

    //    根据时间获取优惠券列表
    @POST("http://order.shop.app.example/store_proxy/buyer/coupon/view/limit-time-coupon-query")
    fun getDiscountCenterTimeDetailAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<CouponsBean>>>

    //    获取我的优惠券
    @POST("http://order.shop.app.example/store_proxy/buyer/coupon/query-my-coupon")
    fun getMyDiscountAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<CouponsBean>>>
    //=====================================================

    //    魔课接口
    //    课程列表
    @POST("http://mooc.app.example/mooc_buyer_proxy/mooc-buyer/courses/view/query")
    fun getMoocCoursesAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<CourseInfoBean>>>


    //    课程详情
    @POST("http://mooc.app.example/mooc_buyer_proxy/mooc-buyer/courses/view/get-by-courseid/{courseId}")
    fun getMoocDetailAsync(@Path("courseId") courseId: String, @Header("Authorization") lang: String): Deferred<ResultBean<CourseInfoBean>>

    //    获取视频签名
    @POST("http://mooc.app.example/base_proxy/base/tencent-cloud/vod-play-sign")
    fun getMoocVideoSignAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<String>>

    //    获取评论
    @POST("http://mooc.app.example/mooc_buyer_proxy/mooc-buyer/courses/view/comment/query-by-page")
    fun getMoocQueryAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<CoursesVideoQueryBean>>>

    //    添加评论
    @POST("http://mooc.app.example/mooc_buyer_proxy/mooc-buyer/courses/comment/create")
    fun addMoocCommentAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    //    添加记录
    @GET("http://mooc.app.example/mooc_buyer_proxy/mooc-buyer/courses/view/log/{moocId}")
    fun moocViewAsync(@Path("moocId") moocId: String, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    //    评论点赞
    @GET("http://mooc.app.example/mooc_buyer_proxy/mooc-buyer/courses/comment/like/{commentId}")
    fun likeMoocCommentAsync(@Path("commentId") commentId: String, @Header("Authorization") lang: String): Deferred<ResultBean<CoursesVideoQueryBean>>

    //=====================================================
    //    获取IM签名

    @GET("https://user.app.example/base_proxy/base/com/get-app-user-sig")
    fun getImInfo(@Header("Authorization") lang: String): Observable<ResultBean<ImInfo>>

    //    用户信息
    //    更新设备Id推送
    @POST("https://user.app.example/base_proxy/push/push-user/update")
    fun updatePushInfo(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    //    清除推送
    @POST("https://user.app.example/base_proxy/push/push-user/clear")
    fun clearPushInfo(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    //    绑定第三方账号
    @POST("https://user.app.example/base_proxy/base/account/binding-open-id")
    fun bindingOpenId(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    //    解绑第三方账号
    @POST("https://user.app.example/base_proxy/base/account/unbinding-open-id")
    fun unbindingOpenId(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    //    解绑第三方账号(异步操作)
    @POST("https://user.app.example/base_proxy/base/account/unbinding-open-id")
    fun unbindingOpenIdAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    //    登录注册

    //    重置密码
    @POST("https://user.app.example/base_proxy/base/account/reset-by-phone")
    fun captchaResetPwdAsync(@Body requestBody: RequestBody): Deferred<ResultBean<Any>>

    //    重置密码
    @POST("https://user.app.example/base_proxy/base/account/reset-by-phone")
    fun captchaResetPwd(@Body requestBody: RequestBody): Observable<ResultBean<Any>>

    //    通过原密码修改密码
    @POST("https://user.app.example/base_proxy/base/account/reset-by-password")
    fun resetPassword(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    //    重置手机异步
    @POST("https://user.app.example/base_proxy/base/account/change-phone")
    fun captchaResetPhoneAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    // 重置手机
    @POST("https://user.app.example/base_proxy/base/account/change-phone")
    fun captchaResetPhone(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    //    注册
    @POST("https://user.app.example/base_proxy/base/account/register")
    fun captchaRegister(@Body requestBody: RequestBody): Observable<ResultBean<Any>>

    //   三方平台注册
    @POST("https://user.app.example/base_proxy/base/account/registerByOpenId")
    fun thirdPlatformCaptchaRegister(@Body requestBody: RequestBody): Observable<ResultBean<Any>>

    //    修改用户信息
    @POST("https://user.app.example/base_proxy/base/account/update")
    fun editAccountInfo(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<AccountInfoBean>>

    //    获取用户信息
    @GET("https://user.app.example/base_proxy/base/account/info-with-idcard")
    fun getAccountInfo(@Header("Authorization") lang: String): Observable<ResultBean<AccountInfoBean>>

    //    获取重置或修改手机验证码
    @GET("https://user.app.example/base_proxy/base/sms/code/change-phone/{phone}")
    fun sendResetPhoneSM(@Path("phone") phone: String): Observable<ResultBean<Any>>

    //    获取重置或修改手机验证码(异步)
    @GET("https://user.app.example/base_proxy/base/sms/code/change-phone/{phone}")
    fun sendResetPhoneSMAsync(@Path("phone") phone: String): Deferred<ResultBean<Any>>

    //    验证注册验证码
    @GET("https://user.app.example/base_proxy/base/account/check-code-for-phone-register/{phone}/{verifyCode}")
    fun checkRegisterCaptchaAsync(@Path("phone") phone: String, @Path("verifyCode") verifyCode: String): Deferred<ResultBean<Any>>

    //    验证第三方注册验证码
    @GET("https://user.app.example/base_proxy/base/account/check-code-for-open-register/{phone}/{verifyCode}")
    fun checkThirdPlatformRegisterCaptchaAsync(@Path("phone") phone: String, @Path("verifyCode") verifyCode: String): Deferred<ResultBean<Any>>

    //    验证重置密码验证码
    @GET("https://user.app.example/base_proxy/base/account/check-code-for-reset-password/{phone}/{verifyCode}")
    fun checkResetPWDCaptchaAsync(@Path("phone") phone: String, @Path("verifyCode") verifyCode: String): Deferred<ResultBean<Any>>

    //   第三方平台登录
    @POST("https://user.app.example/auth_proxy/auth/token/token-by-open-id")
    fun thirdPartLogin(@Body requestBody: RequestBody): Observable<ResultBean<TokenInfo>>

    //    密码登录
    @POST("https://user.app.example/auth_proxy/auth/token/token-by-password")
    fun pwdLogin(@Body requestBody: RequestBody): Observable<ResultBean<TokenInfo>>

    //    验证码登录
    @POST("https://user.app.example/auth_proxy/auth/token/token-by-code")
    fun smsLogin(@Body requestBody: RequestBody): Observable<ResultBean<TokenInfo>>

    /**
     * Requests the SMS code for phone registration and sends no Authorization header. Sibling
     * endpoints on the same account service carry on from here: checkRegisterCaptchaAsync takes
     * the phone and a verifyCode as path segments, and captchaRegister posts the registration form
     * as a body. None of the three takes an Authorization header. Each subscription to this
     * Observable issues a fresh SMS request, so a retry operator on the caller's side would send
     * another code request.
     */
    @GET("https://user.app.example/base_proxy/base/sms/code/register/{phone_number}")
    fun sendCaptchaRegister(@Path("phone_number") phone_number: String): Observable<ResultBean<Any>>

    /**
     * Same shape as sendCaptchaRegister, but on the open-id SMS path. It lines up with
     * checkThirdPlatformRegisterCaptchaAsync, which checks a phone and verifyCode on the open-id
     * register check path, and with thirdPlatformCaptchaRegister, which posts the form.
     * thirdPartLogin posts to the token-by-open-id endpoint and returns TokenInfo. Like the other
     * SMS senders, this returns ResultBean<Any>, so success can only be read from the envelope.
     */
    @GET("https://user.app.example/base_proxy/base/sms/code/open-id/{phone_number}")
    fun sendCaptchaThirdPlatform(@Path("phone_number") phone_number: String): Observable<ResultBean<Any>>

    /**
     * Sends the SMS code on the reset path. checkResetPWDCaptchaAsync verifies a phone and code on
     * the matching check endpoint. captchaResetPwd or captchaResetPwdAsync then post the reset
     * body. None of these sends an Authorization header. This Observable form and
     * sendCaptchaForgetPwdAsync below hit the identical URL, so choosing between them only changes
     * how the caller consumes the result, not what request goes out.
     */
    @GET("https://user.app.example/base_proxy/base/sms/code/reset/{phone_number}")
    fun sendCaptchaForgetPwd(@Path("phone_number") phone_number: String): Observable<ResultBean<Any>>

    /**
     * Deferred twin of sendCaptchaForgetPwd for coroutine callers. The result type is the decoded
     * body rather than Response, so await either yields the ResultBean or throws. It throws an
     * IOException on network failure and an HttpException for a non-2xx status. The caller must
     * therefore catch both, and must also inspect the envelope itself.
     */
    @GET("https://user.app.example/base_proxy/base/sms/code/reset/{phone_number}")
    fun sendCaptchaForgetPwdAsync(@Path("phone_number") phone_number: String): Deferred<ResultBean<Any>>

    /**
     * Requests a login SMS code. smsLogin then posts a body to the token-by-code endpoint and
     * receives TokenInfo, the same type pwdLogin and thirdPartLogin return for their own
     * credential bodies. Neither this call nor those three login calls declares an Authorization
     * header.
     */
    @GET("https://user.app.example/base_proxy/base/sms/code/login/{phone_number}")
    fun sendCaptchaLogin(@Path("phone_number") phone_number: String): Observable<ResultBean<Any>>
    //=====================================================
    @GET("https://user.app.example/base_proxy/base/code/query-by-codeClass/{codeClass}")
    fun getCodeClassAsync(@Path("codeClass") codeClass: String): Deferred<ResultBean<List<CodeClassInfo>>>

//    获取初始化证件信息
    @GET("https://user.app.example/base_proxy/base/certification/get-cert-by-type-without-check/01")
    fun getIdCertification(@Header("Authorization") lang: String): Deferred<ResultBean<IDCertification>>

    //    提交证件信息
    @POST("https://user.app.example/base_proxy/base/certification/add")
    fun submitIDCertification(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<IDCertification>>

    //    修改证件信息
    @POST("https://user.app.example/base_proxy/base/certification/edit")
    fun editIDCertification(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<IDCertification>>

    //   获取证件信息
    @GET("https://user.app.example/base_proxy/base/certification/get-all")
    fun getIDCertification(@Header("Authorization") lang: String): Observable<ResultBean<List<IDCertification>>>

    //    提交反馈意见
    @POST("https://user.app.example/base_proxy/base/feedback/app-type/1/report")
    fun submitFeedbackAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    //    获取版本更新
    @GET("https://user.app.example/base_proxy/base/app-version/check/1/1/{appVersionId}")
    fun getUpdate(@Path("appVersionId") appVersionId: String): Observable<ResultBean<AppUpdateBean>>

    /**
     * Coroutine twin of getUpdate on the identical URL. Only appVersionId varies; the two fixed
     * segments before it are literal parts of the path that callers cannot change. The reply is
     * decoded into AppUpdateBean, and nothing here fetches a package. downloadFile is the separate
     * streaming call for content at a URL supplied at runtime.
     */
    @GET("https://user.app.example/base_proxy/base/app-version/check/1/1/{appVersionId}")
    fun getUpdateAsync(@Path("appVersionId") appVersionId: String): Deferred<ResultBean<AppUpdateBean>>

    //    文件上传
    @Multipart
    @POST("https://user.app.example/base_proxy/base/file/upload")
    fun uploadImg(@Part file: List<MultipartBody.Part>, @Header("Authorization") lang: String): Observable<ResultBean<FileBean>>

    //    文件上传
    @Multipart
    @POST("https://user.app.example/base_proxy/base/file/upload")
    fun uploadImgAsync(@Part file: List<MultipartBody.Part>, @Header("Authorization") lang: String): Deferred<ResultBean<FileBean>>
    //    =====================================================
    //    注销
    @POST("https://user.app.example/base_proxy/base/account/remove")
    fun cancelAccountAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<CancelAccountBean>>
//    家庭圈
    //   家庭成员列表
    @POST("http://family.app.example/family_proxy/family/my-family/query-by-page")
    fun getMyFamily(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FamilyMemberBean>>>

    //   联系人列表
    @GET("http://family.app.example/family_proxy/family/my-contact/get-contact-list")
    fun getContacts(@Header("Authorization") lang: String): Observable<ResultBean<List<ContactsListBean>>>

    // 家人列表
    @GET("http://family.app.example/family_proxy/family/my-contact/list-contact-family")
    fun getContactFamily(@Query("searchKey") searchKey: String,
                         @Header("Authorization") lang: String): Observable<ResultBean<List<FamilyMemberBean>>>

    //   家庭群组列表
    @GET("http://family.app.example/family_proxy/family/my-contact/list-contact-group")
    fun getMyGroupList(@Query("searchKey") searchKey: String, @Header("Authorization") lang: String): Observable<ResultBean<List<GroupListBean>>>

    //    好友群组列表
    @GET("http://family.app.example/family_proxy/family/my-contact/list-contact-group")
    fun searchGroup(@Query("searchKey") searchKey: String,
                    @Header("Authorization") lang: String): Observable<ResultBean<List<FamilyAndFriendView>>>

    //    家人列表
    @GET("http://family.app.example/family_proxy/family/my-contact/list-contact-family")
    fun searchRelations(@Query("searchKey") searchKey: String, @Header("Authorization") lang: String): Observable<ResultBean<List<FamilyAndFriendView>>>

    //=====================================================

    //    联系人标题
    @GET("https://user.app.example/family_proxy/family/my-contact/get-contact-title")
    fun getContactListHeaderAsync(@Header("Authorization") lang: String): Deferred<ResultBean<FriendListHeaderBean>>

    //   联系人标题
    @GET("http://family.app.example/family_proxy/family/my-contact/get-contact-title")
    fun getContactListHeader(@Header("Authorization") lang: String): Observable<ResultBean<FriendListHeaderBean>>

    //    获取用户详情
    @GET("http://family.app.example/family_proxy/family/my-family/info/{oppUserId}")
    fun getUserDetail(@Path("oppUserId") oppUserId: String, @Header("Authorization") lang: String): Observable<ResultBean<FamilyMemberDetailBean>>

//  搜索好友
    @GET("http://family.app.example/family_proxy/family/my-contact/list-contact/{searchKey}")
    fun searchContactAsync(@Path("searchKey") key: String, @Header("Authorization") lang: String): Deferred<ResultBean<ContactSearchResultBean>>

    //  搜索好友
    @GET("http://family.app.example/family_proxy/family/my-contact/list-contact/{searchKey}")
    fun searchAllContact(@Path("searchKey") searchKey: String, @Header("Authorization") lang: String): Observable<ResultBean<List<FamilyAndFriendView>>>

    //   删除联系人
    @POST("http://family.app.example/family_proxy/family/my-family/del/{familyId}/{version}")
    fun delFamilyRecord(@Path("familyId") familyId: String, @Path("version") version: String, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    //   删除家人
    @POST("http://family.app.example/family_proxy/family/my-family/remove/{familyId}/{version}")
    fun delMyFamily(@Path("familyId") familyId: String, @Path("version") version: String, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    //   删除好友
    @POST("http://family.app.example/family_proxy/family/my-friend/remove/{familyId}/{version}")
    fun delFriend(@Path("familyId") familyId: String, @Path("version") version: String, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    //   编辑好友
    @POST("http://family.app.example/family_proxy/family/my-friend/edit")
    fun editFriend(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<JsonElement>>

    //    同步本人信息
    @POST("http://family.app.example/family_proxy/family/family-user/sync-user")
    fun syncLoginUser(@Header("Authorization") lang: String): Observable<ResultBean<JsonElement>>

    //    同步用户信息
    @POST("http://family.app.example/family_proxy/family/family-user/sync-other-user/{userId}")
    fun syncUser(@Path("userId") userId: String, @Header("Authorization") lang: String): Observable<ResultBean<JsonElement>>

//    退出家庭圈
    @POST("http://family.app.example/family_proxy/family/group/quit")
    fun leaveGroup(@Header("Authorization") lang: String): Observable<ResultBean<String>>

//    添加好友
    @POST("http://family.app.example/family_proxy/family/my-friend/add")
    fun addFriend(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

//   查询用户
@GET("http://family.app.example/family_proxy/family/my-friend/get-user/{searchKey}")
fun searchUser(@Path("searchKey") searchKey: String, @Header("Authorization") lang: String): Observable<ResultBean<String>>

//    添加家人
    @POST("http://family.app.example/family_proxy/family/my-family/add")
    fun addMyFamily(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<JsonElement>>

//    取消邀请
    @POST("http://family.app.example/family_proxy/family/my-family/cancel-add/{familyId}/{version}")
    fun cancelInvite(@Path("familyId") familyId: String, @Path("version") version: String, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

//    待通过好友列表
    @GET("http://family.app.example/family_proxy/family/my-friend/list-new-friend")
    fun getNewFriendList(@Header("Authorization") lang: String): Observable<ResultBean<List<NewFriendBean>>>

    /**
     * Third declaration of the same new-friend list URL. getNewFriendList, an Observable, and
     * getUnreadNewFriendAsync, a Deferred, hit it as well. This method and getUnreadNewFriendAsync
     * have identical signatures and results. The reply is a plain List rather than a paged
     * ListBean, so the whole list arrives in one response and no page body is sent.
     */
    @GET("http://family.app.example/family_proxy/family/my-friend/list-new-friend")
    fun getNewFriendListAsync(@Header("Authorization") lang: String): Deferred<ResultBean<List<NewFriendBean>>>

    //    同意好友请求
    @POST("http://family.app.example/family_proxy/family/my-friend/agree")
    fun agreeAddFriend(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    //    同意家人请求
    @POST("http://family.app.example/family_proxy/family/my-family/agree")
    fun agreeAddFamily(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    //    拒绝家人请求
    @POST("http://family.app.example/family_proxy/family/my-family/refuse")
    fun disagreeAddFamily(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    //    清除待通过好友列表
    @POST("http://family.app.example/family_proxy/family/my-friend/hidden-new-friend/{familyId}/{version}")
    fun delNewFriend(@Path("familyId") familyId: String, @Path("version") version: String, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    //    编辑家人
    @POST("http://family.app.example/family_proxy/family/my-family/edit")
    fun editRelation(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<JsonElement>>

    //    搜索家人和好友
    @GET("http://family.app.example/family_proxy/family/my-contact/list-contact-family-and-friend")
    fun searchFriends(@Query("searchKey") searchKey: String, @Header("Authorization") lang: String): Observable<ResultBean<List<FamilyAndFriendView>>>

    //    我的家庭圈
    @GET("http://family.app.example/family_proxy/family/group/info")
    fun getMyGroup(@Header("Authorization") lang: String): Observable<ResultBean<MyGroupBean>>

    //    添加成员
    @POST("http://family.app.example/family_proxy/family/group/add-member")
    fun addRelationToGroup(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<TbFamilyUser>>>

    //    获取成员列表
    @POST("http://family.app.example/family_proxy/family/group/query-by-page")
    fun getMyGroupMember(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<TbFamilyUser>>>

    //    获取可添加家人列表
    @POST("http://family.app.example/family_proxy/family/group/add-member-query-by-page")
    fun getRelationAddGroup(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FamilyMemberBean>>>

    //    删除家庭圈成员
    @POST("http://family.app.example/family_proxy/family/group/batch-del-member")
    fun delGroupMembers(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<TbFamilyUser>>>

    //    修改群名称
    @POST("http://family.app.example/family_proxy/family/group/modify-name")
    fun editGroupName(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    //    设置管理员
    @POST("http://family.app.example/family_proxy/family/group/set-admin")
    fun setGroupManager(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<TbFamilyUser>>>

    //    修改我的群昵称
    @POST("http://family.app.example/family_proxy/family/group/modify-nickname")
    fun editMyGroupName(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    //    获取群成员备注
    @GET("https://user.app.example/family_proxy/family/my-contact/get-group-member-remarks/{groupId}")
    fun getGroupRemarkAsync(@Path("groupId") groupId: String, @Header("Authorization") lang: String): Deferred<ResultBean<JsonObject>>

    //    加入群聊
    @POST("http://family.app.example/family_proxy/family/group/join-in-group/{groupId}/{relId}")
    fun addRelationGroup(@Path("groupId") groupId: String, @Path("relId") relId: String, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FamilyMemberBean>>>

    //    创建群聊
    @POST("http://family.app.example/family_proxy/family/group/crate-group/{relId}")
    fun creatGroupWith(@Path("relId") relId: String, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FamilyMemberBean>>>

    //    查询家庭群信息
    @POST("http://family.app.example/family_proxy/family/group/family-group-info-query-by-page")
    fun getRelationGroup(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FamilyMemberBean>>>

    //    好友群信息
    @GET("http://family.app.example/family_proxy/family/friend-group/info/{groupId}")
    fun getMyFriendGroup(@Path("groupId") groupId: String, @Header("Authorization") lang: String): Observable<ResultBean<MyGroupBean>>

    //    好友群成员列表
    @POST("http://family.app.example/family_proxy/family/friend-group/query-by-page")
    fun getMyFriendGroupMember(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FriendGroupMemberBean>>>

    //    获取可添加到好友群的列表
    @GET("http://family.app.example/family_proxy/family/friend-group/get-add-member-list")
    fun getGroupAddFriendList(@Query("searchKey") searchKey: String, @Query("groupId") groupId: String,
                              @Header("Authorization") lang: String): Observable<ResultBean<List<ContactsListBean>>>

    //    添加好友到群
    @POST("http://family.app.example/family_proxy/family/friend-group/add-member")
    fun addFriendToGroup(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    //    删除好友群成员
    @POST("http://family.app.example/family_proxy/family/friend-group/batch-del-member")
    fun delFriendGroupMembers(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<TbFamilyUser>>>

    //    退出群聊
    @POST("http://family.app.example/family_proxy/family/friend-group/quit/{groupId}")
    fun leaveFriendGroup(@Path("groupId") groupId: String, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    //    查询出账用户
    @GET("http://family.app.example/family_proxy/family/family-user/get")
    fun getMyFamilyPay(@Header("Authorization") lang: String): Observable<ResultBean<FamilyMemberBean>>

    //    修改出入账用户
    @POST("http://family.app.example/family_proxy/family/family-user/change/{payStatus}")
    fun editMyFamilyPay(@Path("payStatus") payStatus: String, @Header("Authorization") lang: String): Observable<ResultBean<FamilyMemberBean>>

    //    查询付款信息
    @GET("http://family.app.example/family_proxy/family/pay/get")
    fun getMyFamilyPayInfo(@Header("Authorization") lang: String): Observable<ResultBean<Any>>

    //    发送付款通知
    @POST("https://user.app.example/base_proxy/base/com/send-order-msg-to-family")
    fun sendFamilyPay(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    //    查询可代付的家人和好友
    @POST("http://family.app.example/family_proxy/family/my-family/query-by-page-for-pay")
    fun getFamilyPayList(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FamilyAndFriendView>>>


    //    好友动态
//    查询用户圈子列表
    @POST("https://user.app.example/family_proxy/family/my-family-moments-moments/query-other-moments-by-page")
    fun getOtherFamilyCircleAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<FriendMomentBean>>>

    //    查询家庭圈
    @POST("https://user.app.example/family_proxy/family/my-family-moments-moments/query-by-page")
    fun getFamilyCircleAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<FMListBean>>>

    //    查询圈子详情
    @GET("https://user.app.example/family_proxy/family/my-family-moments-moments/get-moments/{momentsId}")
    fun getFamilyMomentDetailAsync(@Path("momentsId") momentsId: String, @Header("Authorization") lang: String): Deferred<ResultBean<FMListBean>>

    //    查询新消息
    @GET("https://user.app.example/family_proxy/family/my-family-moments-message/get-msg-cnt")
    fun getFamilyMomentsMessageAsync(@Header("Authorization") lang: String): Deferred<ResultBean<Int>>

    //    清除动态消息
    @POST("https://user.app.example/family_proxy/family/my-family-moments-message/remove-all")
    fun clearFamilyNewMsgAsync(@Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    //    添加动态
    @POST("https://user.app.example/family_proxy/family/my-family-moments-moments/add")
    fun submitFamilyMomentAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    //    点赞
    @POST("https://user.app.example/family_proxy/family/my-family-moments-like/change/{momentsId}/{likeStatus}")
    fun likeFamilyAsync(@Path("momentsId") momentsId: String, @Path("likeStatus") likeStatus: String,
                        @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    //    新消息列表
    @POST("https://user.app.example/family_proxy/family/my-family-moments-message/query-by-page")
    fun getFamilyNewMsgListAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<NewMsgListBean>>>

    //    删除评论
    @POST("https://user.app.example/family_proxy/family/my-family-moments-comments/remove/{id}")
    fun delFamilyCommentAsync(@Path("id") momentsId: String, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    //    添加评论
    @POST("https://user.app.example/family_proxy/family/my-family-moments-comments/add")
    fun addFamilyCommentAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<CommentsListBean>>

    //    删除家庭圈
    @POST("https://user.app.example/family_proxy/family/my-family-moments-moments/remove/{momentsId}")
    fun delFamilyMomentAsync(@Path("momentsId") momentsId: String, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    //    查询自己发布的家庭圈
    @POST("https://user.app.example/family_proxy/family/my-family-moments-moments/query-my-moments-by-page")
    fun getMyFamilyCircleAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<FriendMomentBean>>>

//    广告位
    //    获取轮播图
    @GET("http://home.app.example/base_proxy/base/banner/list/{appType}")
    fun getBanner(@Path("appType") appType: String): Observable<ResultBean<List<BannerInfo>>>

    //  首页热门推荐
    //  房屋租售推荐
    @POST("http://home.app.example/base_proxy/base/recommend/real-estate/recommend")
    fun homeHotAged(@Body requestBody: RequestBody): Observable<ResultBean<ListBean<HomeHotBean>>>

    //  房屋租售统计
    @POST("http://home.app.example/base_proxy/base/recommend/real-estate/agg")
    fun homeHotAgedAgg(@Body requestBody: RequestBody): Observable<ResultBean<AggBean>>

    //  商品推荐
    @POST("http://home.app.example/base_proxy/base/recommend/shop-goods/recommend")
    fun homeHotGoods(@Body requestBody: RequestBody): Observable<ResultBean<ListBean<HomeHotBean>>>

    //  商品统计
    @POST("http://home.app.example/base_proxy/base/recommend/shop-goods/agg")
    fun homeHotGoodsAgg(@Body requestBody: RequestBody): Observable<ResultBean<AggBean>>

    //  家政推荐
    @POST("http://home.app.example/base_proxy/base/recommend/house-keeping/recommend")
    fun homeHotHousekeeping(@Body requestBody: RequestBody): Observable<ResultBean<ListBean<HomeHotBean>>>

    //  家政统计
    @POST("http://home.app.example/base_proxy/base/recommend/house-keeping/agg")
    fun homeHotHousekeepingAgg(@Body requestBody: RequestBody): Observable<ResultBean<AggBean>>

    //  行程推荐
    @POST("http://home.app.example/base_proxy/base/recommend/travel/recommend")
    fun homeHotTravel(@Body requestBody: RequestBody): Observable<ResultBean<ListBean<HomeHotBean>>>

    //  行程统计
    @POST("http://home.app.example/base_proxy/base/recommend/travel/agg")
    fun homeHotTravelAgg(@Body requestBody: RequestBody): Observable<ResultBean<AggBean>>

    //  店铺排行
    @GET("http://home.app.example/base_proxy/base/recommend/store/rank")
    fun getHotStore(): Observable<ResultBean<List<StoreRankBean>>>

//    商品搜索
    @POST("http://item.shop.app.example/store_proxy/buyer/goods/search")
    fun searchMallGoods(@Body requestBody: RequestBody): Observable<ResultBean<ListBean<SearchBean>>>

    /**
     * One of five searches that decode into the shared ListBean<SearchBean> page; the others are
     * searchMallGoods, searchGuideGoods, searchRouteGoods and searchAgedGoods. One result list can
     * therefore render hits from any of them. Each search goes to its own service host and path,
     * and none sends an Authorization header. No query parameters are declared, so any paging or
     * filter fields must be placed in the caller-built body.
     */
    @POST("http://item.hsk.app.example/hsk_proxy/hk-buyer/goods/query-goods-by-page")
    fun searchHousekeepingGoods(@Body requestBody: RequestBody): Observable<ResultBean<ListBean<SearchBean>>>

    /**
     * Guide-goods search on the travel item service. It differs from searchRouteGoods only in the
     * guide or route segment of its path. Both share the SearchBean result type, so a single
     * adapter can display either. The caller builds the two request bodies separately.
     */
    @POST("http://item.travel.app.example/travel_proxy/tr-buyer/travel/guide/goods/search")
    fun searchGuideGoods(@Body requestBody: RequestBody): Observable<ResultBean<ListBean<SearchBean>>>

    /**
     * Route-goods search, the sibling of searchGuideGoods. The route order calls are
     * getRouteOrderList, getRouteOrderDetail, getRouteRefund, cancelRouteOrder, receiveRouteOrder
     * and payRouteOrder. All of them sit under the route order path on the travel order host.
     */
    @POST("http://item.travel.app.example/travel_proxy/tr-buyer/travel/route/goods/search")
    fun searchRouteGoods(@Body requestBody: RequestBody): Observable<ResultBean<ListBean<SearchBean>>>

    /**
     * Searches real-estate listings through the estate service's list-by-page path, decoding into
     * the same SearchBean page as the other four goods searches. The same estate service also
     * supplies getREShopInfoByIdAsync for store details. The house order, reservation record and
     * payHouseOrder calls appear further down.
     */
    @POST("http://item.estate.app.example/estate_proxy/re-buyer/base/list-by-page")
    fun searchAgedGoods(@Body requestBody: RequestBody): Observable<ResultBean<ListBean<SearchBean>>>

//    关注
    //   查看关注的医生
    @POST("http://home.app.example/base_proxy/base/following-medical-care-doctor/query-by-page")
    fun getFollowDoctor(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FollowGoodsBean>>>

    //   查看关注的店铺
    @POST("http://home.app.example/base_proxy/base/following-store/query-by-page")
    fun getFollowStores(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FollowGoodsBean>>>

    //   查看关注的旅游路线
    @POST("http://home.app.example/base_proxy/base/following-travel-route-goods/query-by-page")
    fun getFollowRoute(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FollowGoodsBean>>>

    //   查看关注的商品
    @POST("http://home.app.example/base_proxy/base/following-shop-goods/query-by-page")
    fun getFollowGoods(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FollowGoodsBean>>>

    /**
     * Posts to the same family-host moments query as getFamilyMoments and decodes FamilyMomentBean
     * pages. getFamilyMomentsAsync sends a moments query with the same path below the host, but to
     * the user host. All three carry the page body and the Authorization header, so they differ
     * only in target host and call shape.
     */
    @POST("http://family.app.example/family_proxy/family/moments/query-by-page")
    fun getUnreadFamilyMomentsAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<FamilyMomentBean>>>

    /**
     * Uses a relative path, so Retrofit resolves it against the base URL of the Retrofit instance
     * that created this service. The builder rejects a base URL that does not end in a slash. The
     * cart calls further down are relative in the same way, so all of them depend on that one base
     * URL. Every absolute URL in this interface ignores it.
     */
    @POST("base/following-shop-goods/batch-create")
    fun followMyCartAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    //   查看关注陪同导游
    @POST("http://home.app.example/base_proxy/base/following-travel-guide-goods/query-by-page")
    fun getFollowGuide(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FollowGoodsBean>>>

    //   查看关注的家政
    @POST("http://home.app.example/base_proxy/base/following-housekeeping-goods/query-by-page")
    fun getFollowHouse(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FollowGoodsBean>>>

    //   查看关注的活动
    @POST("http://home.app.example/base_proxy/base/following-activity/query-by-page")
    fun getFollowActivity(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FollowGoodsBean>>>

    //   查询旅游路线退款费用
    @GET("http://order.travel.app.example/travel_proxy/tr-buyer/travel/route/order/get-refund-fee-by-orderno/{orderNo}")
    fun getRouteRefund(@Path("orderNo") orderNo: String, @Header("Authorization") lang: String): Observable<ResultBean<TravelRefundBean>>

    //   查询陪同导游退款费用
    @GET("http://order.travel.app.example/travel_proxy/tr-buyer/travel/guide/order/get-refund-fee-by-orderno/{orderNo}")
    fun getGuideRefund(@Path("orderNo") orderNo: String, @Header("Authorization") lang: String): Observable<ResultBean<TravelRefundBean>>

    //   查看物流
    @GET("http://home.app.example/base_proxy/base/logistics/list")
    fun getLogisticsList(@Header("Authorization") lang: String): Observable<ResultBean<List<LogisticsInfo>>>

    //   查询订单
    @GET("http://order.shop.app.example/store_proxy/buyer/order/get-by-orderno/{userId}/{orderNo}")
    fun getOrderDetails(@Path("userId") userId: String,
                        @Path("orderNo") orderNo: String, @Header("Authorization") lang: String): Observable<ResultBean<OrderDetailBean>>

    /**
     * Coroutine twin of getOrderDetails on the identical URL. The order is keyed by user id and
     * order number, both as path segments. The same two-part key recurs in the housekeeping,
     * medical, estate and travel order detail calls. Reservation records are the exception:
     * getReserveOrderDetail takes only the order number.
     */
    @GET("http://order.shop.app.example/store_proxy/buyer/order/get-by-orderno/{userId}/{orderNo}")
    fun getOrderDetailsAsync(@Path("userId") userId: String,
                             @Path("orderNo") orderNo: String, @Header("Authorization") lang: String): Deferred<ResultBean<OrderDetailBean>>

    /**
     * Pages the shop orders with a caller-built body and returns ListBean<ListOrderBean> rows. The
     * detail calls above take a user id and order number. receiveOrder takes an order number as a
     * path segment. cancelOrder and delOrder identify orders only through their bodies.
     */
    @POST("http://order.shop.app.example/store_proxy/buyer/order/search")
    fun getOrderList(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<ListOrderBean>>>

    //   当前用户订单统计
    @GET("http://order.shop.app.example/store_proxy/buyer/order/comment/orderaggs-by-loginuser")
    fun getShopOrders(@Header("Authorization") lang: String): Deferred<ResultBean<ShopOrderCnt>>

    //  购物车
    //    我的购物车
    @GET("buyer/shoppingcart/load")
    fun getMyCartAsync(@Header("Authorization") lang: String): Deferred<ResultBean<MyShoppingCartBean>>

    //     从我的购物车删除
    @POST("buyer/shoppingcart/delete")
    fun deleteMyCartAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    //    单店全选商品
    @GET("buyer/shoppingcart/select-store-item")
    fun selectMyCartStoreAsync(@Query("checked") checked: String, @Query("storeid") storeid: String, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    //    全选商品
    @GET("buyer/shoppingcart/select-all-item")
    fun selectMyCartAllAsync(@Query("checked") checked: String, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    //    单选商品
    @GET("buyer/shoppingcart/select-item")
    fun selectMyCartAsync(@Query("checked") checked: String, @Query("sku") sku: String, @Query("storeid") storeid: String, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>
    //---------

    //    查询订单
    @GET("http://order.travel.app.example/travel_proxy/tr-buyer/travel/guide/order/get-by-orderno/{userId}/{orderNo}")
    fun getGuideOrderDetail(@Path("userId") userId: String, @Path("orderNo") orderNo: String, @Header("Authorization") lang: String): Observable<ResultBean<TravelOrderBean>>

    /**
     * Route counterpart of getGuideOrderDetail on the same host with the same TravelOrderBean
     * result; only the guide or route segment differs. A travel screen can therefore keep one
     * model for both kinds and switch only the method it calls. The refund fee for a route order
     * comes from getRouteRefund, which is keyed by the order number alone.
     */
    @GET("http://order.travel.app.example/travel_proxy/tr-buyer/travel/route/order/get-by-orderno/{userId}/{orderNo}")
    fun getRouteOrderDetail(@Path("userId") userId: String, @Path("orderNo") orderNo: String, @Header("Authorization") lang: String): Observable<ResultBean<TravelOrderBean>>

    //    查询家人购物车
    @GET("http://cart.shop.app.example/store_proxy/buyer/shoppingcart/load-rel/{relId}")
    fun getRelationCart(@Path("relId") relId: String, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FamilyShoppingCartBean>>>

    //    添加至我的购物车
    @POST("http://cart.shop.app.example/store_proxy/buyer/shoppingcart/move")
    fun addToMyCart(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FamilyShoppingCartBean>>>

//    订单支付
    //   订单支付(所有订单支付)
    @GET("http://order.shop.app.example/store_proxy/buyer/order/goto-app-pay/{orderUserId}/{orderNos}/{payType}")
    fun payOrder(@Path("orderUserId") orderUserId: String, @Path("orderNos") orderNos: String, @Path("payType") payType: String, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    //    家政订单支付
    @GET("http://order.hsk.app.example/hsk_proxy/hk-buyer/house/order/goto-app-pay/{orderUserId}/{orderNo}/{payType}")
    fun payHousekeepingOrder(@Path("orderUserId") orderUserId: String, @Path("orderNo") orderNo: String, @Path("payType") payType: String, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    //    代陪订单支付
    @GET("http://order.travel.app.example/travel_proxy/tr-buyer/travel/guide/order/goto-app-pay/{orderUserId}/{orderNo}/{payType}")
    fun payGuideOrder(@Path("orderUserId") orderUserId: String, @Path("orderNo") orderNo: String, @Path("payType") payType: String, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    //    旅游订单支付
    @GET("http://order.travel.app.example/travel_proxy/tr-buyer/travel/route/order/goto-app-pay/{orderUserId}/{orderNo}/{payType}")
    fun payRouteOrder(@Path("orderUserId") orderUserId: String, @Path("orderNo") orderNo: String, @Path("payType") payType: String, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    //    医疗订单支付
    @GET("http://order.medical.app.example/mc_proxy/mc-buyer/house/order/goto-app-pay/{orderUserId}/{orderNo}/{payType}")
    fun payMedicalOrder(@Path("orderUserId") orderUserId: String, @Path("orderNo") orderNo: String, @Path("payType") payType: String, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    //    房屋订单支付
    @GET("http://order.estate.app.example/estate_proxy/re-buyer/house/order/goto-app-pay/{orderUserId}/{orderNo}/{payType}")
    fun payHouseOrder(@Path("orderUserId") orderUserId: String, @Path("orderNo") orderNo: String, @Path("payType") payType: String, @Header("Authorization") lang: String): Observable<ResultBean<String>>

//    家政
    //    订单列表
    @POST("http://order.hsk.app.example/hsk_proxy/hk-buyer/house/order/query")
    fun getHousekeepingOrderList(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<HousekeepingOrderBean>>>

    /**
     * Posts to the housekeeping order finish endpoint and returns the data as a raw Gson
     * JsonElement, leaving the caller to decide how to read it. The order to finish is named only
     * in the body. The other finish calls differ in data type: receiveAgedOrder (estate) returns
     * Any, and receiveGuideOrder and receiveRouteOrder (travel) return String.
     */
    @POST("http://order.hsk.app.example/hsk_proxy/hk-buyer/house/order/finish")
    fun receiveHouseOrder(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<JsonElement>>

    //    取消订单
    @POST("http://order.hsk.app.example/hsk_proxy/hk-buyer/house/order/cancel")
    fun cancelHousekeepingOrder(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    //    订单评论
    @POST("http://order.hsk.app.example/hsk_proxy/hk-buyer/order/comment/create")
    fun rateHousekeepingOrder(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    //    查询订单
    @GET("http://order.hsk.app.example/hsk_proxy/hk-buyer/house/order/get-by-orderno/{userId}/{orderNo}")
    fun getHousekeepingOrderDetail(@Path("userId") userId: String, @Path("orderNo") orderNo: String,
                                   @Header("Authorization") lang: String): Observable<ResultBean<HousekeepingOrderDetailBean>>

    /**
     * Deletes the housekeeping orders identified in the caller-built body. The data is typed Any,
     * so only the envelope's status tells the caller the outcome. No order list comes back, so the
     * caller updates any displayed list itself.
     */
    @POST("http://item.hsk.app.example/hsk_proxy/hk-buyer/house/order/delete")
    fun delHouseOrder(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>


//    医疗
    @POST("http://order.medical.app.example/mc_proxy/mc-buyer/house/order/query")
    fun getMedicalOrderList(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<MedicalOrderBean>>>

//    查询订单
    @GET("http://order.medical.app.example/mc_proxy/mc-buyer/house/order/get-by-orderno/{userId}/{orderNo}")
    fun getMedicalOrderDetail(@Path("userId") userId: String, @Path("orderNo") orderNo: String,
                          @Header("Authorization") lang: String): Observable<ResultBean<MedicalOrderDetailBean>>


    /**
     * Finishes a medical order and yields a String payload. The same medical order path family
     * also holds getDocOrder and getDocIm, which link orders to IM ids, and getWaitingCounts,
     * which is keyed by store. Cancel, rate and delete follow below, each with a ResultBean<Any>
     * result.
     */
    @POST("http://order.medical.app.example/mc_proxy/mc-buyer/house/order/finish")
    fun endDocOrder(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<String>>

//    取消订单
    @POST("http://order.medical.app.example/mc_proxy/mc-buyer/house/order/cancel")
    fun cancelMedicalOrder(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

//    订单评论
    @POST("http://order.medical.app.example/mc_proxy/mc-buyer/order/comment/create")
    fun rateMedicalOrder(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

//    删除订单
    @POST("http://item.medical.app.example/mc_proxy/mc-buyer/house/order/delete")
    fun delMedicalOrder(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

//    房屋租售
    @POST("http://order.estate.app.example/estate_proxy/re-buyer/house/order/query")
    fun getHouseOrderList(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<AgedOrderBean>>>

    /**
     * Rates an estate order. Like every create-comment call here (rateOrder,
     * rateHousekeepingOrder, rateMedicalOrder and rateTravelOrder), it posts a caller-built body
     * to its own service's order comment create path. The data is typed Any for estate,
     * housekeeping and medical, and JsonElement for shop and travel.
     */
    @POST("http://order.estate.app.example/estate_proxy/re-buyer/order/comment/create")
    fun rateAgedOrder(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * Marks an estate order finished. The order is named only in the body. The reply data is typed
     * Any, so any numeric field Gson reads into it comes back as a Double rather than an Int or
     * Long.
     */
    @POST("http://order.estate.app.example/estate_proxy/re-buyer/house/order/finish")
    fun receiveAgedOrder(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

//    取消订单
    @POST("http://order.estate.app.example/estate_proxy/re-buyer/house/order/cancel")
    fun cancelHouseOrder(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * Estate order detail, keyed by user id and order number in the path and decoded into
     * AgedOrderDetailBean. The list call getHouseOrderList returns AgedOrderBean rows instead, so
     * a row does not hold the detail model.
     */
    @GET("http://order.estate.app.example/estate_proxy/re-buyer/house/order/get-by-orderno/{userId}/{orderNo}")
    fun getHouseOrderDetail(@Path("userId") userId: String, @Path("orderNo") orderNo: String, @Header("Authorization") lang: String): Observable<ResultBean<AgedOrderDetailBean>>

    /**
     * Deletes the estate orders named in the body. The result is ResultBean<Any>, so the reply
     * carries only the outcome and no list.
     */
    @POST("http://item.estate.app.example/estate_proxy/re-buyer/house/order/delete")
    fun delAgedOrder(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

//    取消预约单
    @POST("http://order.estate.app.example/estate_proxy/re-buyer/reserve-record/cancel")
    fun cancelReserveOrder(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * Pages reservation records, but decodes each row as AgedOrderBean, the same type
     * getHouseOrderList uses. Reservation and order lists can therefore share one row model. A
     * record's detail comes from getReserveOrderDetail, and cancelling goes through
     * cancelReserveOrder with a body.
     */
    @POST("http://order.estate.app.example/estate_proxy/re-buyer/reserve-record/query-by-page")
    fun getReserveOrderList(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<AgedOrderBean>>>

    /**
     * Unlike the order detail calls, which take both a user id and an order number, this fetches a
     * reservation record by orderNo alone, with only the Authorization header besides. It decodes
     * into ReserveRecordDtoList.
     */
    @GET("http://order.estate.app.example/estate_proxy/re-buyer/reserve-record/get/{orderNo}")
    fun getReserveOrderDetail(@Path("orderNo") orderNo: String, @Header("Authorization") lang: String): Observable<ResultBean<ReserveRecordDtoList>>

//    旅游路线
    @POST("http://order.travel.app.example/travel_proxy/tr-buyer/travel/route/order/query")
    fun getRouteOrderList(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<TravelOrderBean>>>

    /**
     * Guide-order list on the travel order host, returning the same TravelOrderBean rows as
     * getRouteOrderList, so both lists can share one adapter. The page and filter fields travel in
     * the body.
     */
    @POST("http://order.travel.app.example/travel_proxy/tr-buyer/travel/guide/order/query")
    fun getGuideOrderList(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<TravelOrderBean>>>

    /**
     * Cancels the guide order named in the body. The two travel cancels return a String payload,
     * like the shop cancelOrder. The housekeeping, medical and estate cancels return Any.
     */
    @POST("http://order.travel.app.example/travel_proxy/tr-buyer/travel/guide/order/cancel")
    fun cancelGuideOrder(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * Route twin of cancelGuideOrder, differing only in the route segment of its URL and returning
     * the same String. getRouteRefund can report the refund fee for a route order by order number.
     * It is a separate GET and is not triggered here.
     */
    @POST("http://order.travel.app.example/travel_proxy/tr-buyer/travel/route/order/cancel")
    fun cancelRouteOrder(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * Finishes the guide order identified in the body. Both travel finish calls return a String
     * payload.
     */
    @POST("http://order.travel.app.example/travel_proxy/tr-buyer/travel/guide/order/finish")
    fun receiveGuideOrder(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * Route counterpart of receiveGuideOrder on the same host. It posts to the route finish path
     * and returns the same String result.
     */
    @POST("http://order.travel.app.example/travel_proxy/tr-buyer/travel/route/order/finish")
    fun receiveRouteOrder(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * A single comment endpoint serves both guide and route orders, because its path sits above
     * the guide and route segments. The rated order can therefore be named only in the body. The
     * reply is a raw JsonElement.
     */
    @POST("http://order.travel.app.example/travel_proxy/tr-buyer/order/comment/create")
    fun rateTravelOrder(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<JsonElement>>

    /**
     * Deletes the guide order identified in the body and returns ResultBean<Any>. The route
     * variant follows with the same shape.
     */
    @POST("http://order.shop.app.example/store_proxy/tr-buyer/travel/guide/order/delete")
    fun delTravelGuideOrder(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * Route counterpart of delTravelGuideOrder. Only the guide or route path segment differs, and
     * the result type is the same.
     */
    @POST("http://order.shop.app.example/store_proxy/tr-buyer/travel/route/order/delete")
    fun delTravelRouteOrder(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

// =====================================================
    //售后
    @POST("http://order.shop.app.example/store_proxy/buyer/refund/query-by-page")
    fun getAfterSaleOrderList(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<RefundBean>>>

    //    确认换货
    @POST("http://order.shop.app.example/store_proxy/buyer/refund/confirm-exchange")
    fun confirmExchange(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<JsonElement>>

    //    寄出货物
    @POST("http://order.shop.app.example/store_proxy/buyer/refund/send-out-goods")
    fun sendOutGoods(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<JsonElement>>

    //    申请平台介入
    @POST("http://order.shop.app.example/store_proxy/buyer/refund/apply-admin")
    fun applyPlat(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<JsonElement>>

    //    评论
    @POST("http://order.shop.app.example/store_proxy/buyer/order/comment/create")
    fun rateOrder(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<JsonElement>>

    //    确认收货
    @POST("http://order.shop.app.example/store_proxy/buyer/order/receive/{orderNo}")
    fun receiveOrder(@Path("orderNo") orderNos: String, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    //    取消订单
    @POST("http://order.shop.app.example/store_proxy/buyer/order/cancel")
    fun cancelOrder(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    //    删除订单
    @POST("http://order.shop.app.example/store_proxy/buyer/order/delete")
    fun delOrder(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    //    查看售后订单
    @GET("http://order.shop.app.example/store_proxy/buyer/refund/get-refund/{refundNo}")
    fun getRefund(@Path("refundNo") refundNo: String, @Header("Authorization") lang: String): Observable<ResultBean<RefundBean>>

    //    查看售后进度
    @POST("http://order.shop.app.example/store_proxy/buyer/refund/query-refund-details-by-page")
    fun getQueryRefund(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<AfterSaleQueryInfo>>>

    //    添加售后留言
    @POST("http://order.shop.app.example/store_proxy/buyer/refund/add-message")
    fun addQueryRefund(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<AfterSaleQueryInfo>>>

    //    取消售后
    @POST("http://order.shop.app.example/store_proxy/buyer/refund/cancel")
    fun cancelRefund(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<JsonElement>>

    //    修改售后
    @POST("http://order.shop.app.example/store_proxy/buyer/refund/edit")
    fun editRefund(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<JsonElement>>

    //    检查能否申请售后
    @GET("http://order.shop.app.example/store_proxy/buyer/refund/check-add/{orderDetailsId}")
    fun checkRefundAsync(@Path("orderDetailsId") orderDetailsId: String,
                         @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    /**
     * Posts a new after-sale application. Before posting, checkRefundAsync can query the check-add
     * endpoint for a single order detail id. Once an application exists, getRefund acts on it by
     * refund number, while getQueryRefund, addQueryRefund, editRefund and cancelRefund act through
     * bodies. Like the other refund writes, this returns its data as a raw JsonElement.
     */
    @POST("http://order.shop.app.example/store_proxy/buyer/refund/add")
    fun addRefund(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<JsonElement>>

    //    =====================================================
    @POST("http://home.app.example/base_proxy/base/area-location/page-by-key")
    fun getProvinceCityByKey(@Body requestBody: RequestBody): Observable<ResultBean<ListBean<CityBean>>>

    //    所有省市区查询
    @GET("http://home.app.example/base_proxy/base/area-location/list-all-area")
    fun getAllProvinceCityArea(): Observable<ResultBean<List<CityBean>>>

    //    所有城区查询
    @GET("http://home.app.example/base_proxy/base/area-location/list-city-area")
    fun getAllProvinceCity(): Observable<ResultBean<List<CityBean>>>

    //    城区单个查询
    @GET("http://home.app.example/base_proxy/base/area-location/get-by-code/3/{code}")
    fun getCityCode(@Path("code") code: String): Observable<ResultBean<CityBean>>

    //    code 查询
    @GET("http://home.app.example/base_proxy/base/code/query-by-codeClass/{codeClass}")
    fun getCodeClass(@Path("codeClass") codeClass: String): Observable<ResultBean<List<CodeClassInfo>>>

    //    音视频呼叫推送
    @POST("https://user.app.example/base_proxy/push/do/msg-for-audio-or-video")
    fun callSomebody(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * Coroutine form of the general friend-moments page query. getMomentList below posts to the
     * identical URL but returns a Call. Both decode FMListBean rows, the same type
     * getMomentDetailAsync returns for a single moment.
     */
    @POST("http://family.app.example/family_proxy/family/friend-moments/query-by-page")
    fun getMomentListAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<FMListBean>>>

    /**
     * Returns a bare Retrofit Call, which sends nothing until execute() or enqueue() is invoked.
     * execute() blocks the calling thread, so it must not run on the Android main thread. A Call
     * runs only once, so a retry needs clone(). No exception is thrown for HTTP errors here: a
     * non-2xx reply arrives as a Response whose body() is null and whose errorBody() holds the
     * content.
     */
    @POST("http://family.app.example/family_proxy/family/friend-moments/query-by-page")
    fun getMomentList(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Call<ResultBean<ListBean<FMListBean>>>

    @GET
    @Streaming
    fun downloadFile(@Url url: String): Call<ResponseBody>

    /**
     * Call form of the family-moments page query. getFamilyMomentListAsync and
     * getFamilyCircleAsync post to the identical URL and decode the same ListBean<FMListBean>, so
     * the three differ only in how the caller runs them.
     */
    @POST("https://user.app.example/family_proxy/family/my-family-moments-moments/query-by-page")
    fun getFamilyMomentList(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Call<ResultBean<ListBean<FMListBean>>>

    /**
     * Deferred duplicate of getFamilyCircleAsync, with the same URL, parameters and result type,
     * so coroutine code can use either name. Its FMListBean rows are the type friend moments use
     * too, so family and friend moments can be shown with one item model.
     */
    @POST("https://user.app.example/family_proxy/family/my-family-moments-moments/query-by-page")
    fun getFamilyMomentListAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<FMListBean>>>

    /**
     * Uses the same moments path below the host as getFamilyMoments and
     * getUnreadFamilyMomentsAsync. Those two go to the family host over http, while this one goes
     * to the user host over https. All three decode FamilyMomentBean pages.
     */
    @POST("https://user.app.example/family_proxy/family/moments/query-by-page")
    fun getFamilyMomentsAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<FamilyMomentBean>>>

    /**
     * Observable form of the family-host moments query, with the same URL as
     * getUnreadFamilyMomentsAsync. The request is sent again for each subscription. To share one
     * response among several observers, the caller must add an operator such as share().
     */
    @POST("http://family.app.example/family_proxy/family/moments/query-by-page")
    fun getFamilyMoments(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FamilyMomentBean>>>


    //    认证
    @POST("http://activity.app.example/activity_proxy/activity/marriage/marriage-user/accept-rel-cert-record")
    fun agreeFamilyCerAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<FamilyCerBean>>

    /**
     * Loads one relationship certification record by id. agreeFamilyCerAsync above posts an
     * acceptance as a body, and both return FamilyCerBean, so the fetched record and the accepted
     * one arrive in the same model.
     */
    @GET("http://activity.app.example/activity_proxy/activity/marriage/marriage-user/get-rel-cert-record/{id}")
    fun getFamilyCerAsync(@Path("id") id: String, @Header("Authorization") lang: String): Deferred<ResultBean<FamilyCerBean>>

    //    证件识别
    @GET("https://user.app.example/base_proxy/base/identification/get-ocr/{ocrType}/{fileId}/{size}")
    fun getOCR(@Path("ocrType") ocrType: String, @Path("fileId") fileId: String, @Path("size") size: String, @Header("Authorization") lang: String): Observable<ResultBean<String>>

}
