/*
 * Declares the HTTP endpoints the app calls as one Retrofit interface. Each method describes a
 * single request: the annotation gives the HTTP method and path, the parameters fill path
 * segments, query values, headers and the body, and the generic return type gives the reply shape.
 * Every method except downloadFile reads its reply as a ResultBean wrapping a bean, a plain List,
 * a ListBean page, a raw Gson tree or a scalar, so callers unwrap ResultBean first. Callers build
 * each RequestBody themselves. Methods that act for a signed-in user take the full Authorization
 * header value on every call, so the interface holds no session state.
 */
package com.caltevel.ouba.data.remote

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.caltevel.ouba.data.AccountInfoBean
import com.caltevel.ouba.data.AddDiscountGoodsResultBean
import com.caltevel.ouba.data.AfterSaleQueryInfo
import com.caltevel.ouba.data.AgedOrderBean
import com.caltevel.ouba.data.AgedOrderDetailBean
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
 * Retrofit generates the implementation of this interface. Each method's return type decides how
 * the request runs. Call runs directly. Observable needs an RxJava 2 call adapter on the Retrofit
 * instance, and Deferred needs a coroutine Deferred adapter, or building the method fails. Several
 * methods share one endpoint under different names or return types, so a path change must be
 * repeated in every method that uses it.
 */
interface ApiService {

    @GET
    @Streaming
    fun downloadFile(@Url url: String): Call<ResponseBody>

    /***************获取banner start***************/
    @GET("base/banner/list/{appType}")
    fun getBanner(@Path("appType") appType: String): Observable<ResultBean<List<BannerInfo>>>

    /**
     * A Retrofit Observable is cold: each subscription sends a fresh request, so subscribing twice
     * calls the server twice. getCodeClassAsync uses the same path.
     */
    @GET("base/code/query-by-codeClass/{codeClass}")
    fun getCodeClass(@Path("codeClass") codeClass: String): Observable<ResultBean<List<CodeClassInfo>>>

    /**
     * This reaches the same endpoint as getCodeClass. The Deferred starts the request when the
     * method is called, not when it is awaited.
     */
    @GET("base/code/query-by-codeClass/{codeClass}")
    fun getCodeClassAsync(@Path("codeClass") codeClass: String): Deferred<ResultBean<List<CodeClassInfo>>>

    /***************获取banner end***************/

    /***************登录相关接口 start***************/

    /**
     * 账号登录
     */
    @POST("auth/token/token-by-password")
    fun pwdLogin(@Body requestBody: RequestBody): Observable<ResultBean<TokenInfo>>

    /**
     * 验证码登录
     */
    @POST("auth/token/token-by-code")
    fun smsLogin(@Body requestBody: RequestBody): Observable<ResultBean<TokenInfo>>

    /**
     * 手机号验证码重置密码
     */
    @POST("base/account/reset-by-phone")
    fun captchaResetPwd(@Body requestBody: RequestBody): Observable<ResultBean<Any>>

    /**
     * Same endpoint and body as captchaResetPwd. Change both together.
     */
    @POST("base/account/reset-by-phone")
    fun captchaResetPwdAsync(@Body requestBody: RequestBody): Deferred<ResultBean<Any>>

    /**
     * 手机号验证码修改手机号
     */
    @POST("base/account/change-phone")
    fun captchaResetPhone(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * The lang argument is sent verbatim as the Authorization header. Retrofit adds no scheme or
     * prefix, so the caller must pass the complete header value. This applies to every lang
     * parameter in this interface. Same endpoint as captchaResetPhone.
     */
    @POST("base/account/change-phone")
    fun captchaResetPhoneAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    /**
     * 注册账号
     */
    @POST("base/account/register")
    fun captchaRegister(@Body requestBody: RequestBody): Observable<ResultBean<Any>>

    /**
     * 编辑账号信息
     */
    @POST("base/account/update")
    fun editAccountInfo(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<AccountInfoBean>>

    /**
     * 提交身份证认证信息
     */
    @POST("base/certification/add")
    fun submitIDCertification(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<IDCertification>>

    /**
     * The payload is declared nullable, so a successful ResultBean may carry no certification and
     * callers must handle null. The trailing segment is fixed in the path and is not a parameter.
     */
    @GET("base/certification/get-cert-by-type-without-check/01")
    fun getIdCertification(@Header("Authorization") lang: String): Deferred<ResultBean<IDCertification?>>

    /**
     * 修改身份证认证
     */
    @POST("base/certification/edit")
    fun editIDCertification(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<IDCertification>>

    /**
     * 请求OCR识别
     */
    @GET("base/identification/get-ocr/{ocrType}/{fileId}/{size}")
    fun getOCR(@Path("ocrType") ocrType: String, @Path("fileId") fileId: String, @Path("size") size: String,@Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * 获取实名认证状态
     */
    @GET("base/certification/get-all")
    fun getIDCertification(@Header("Authorization") lang: String): Observable<ResultBean<List<IDCertification>>>

    /**
     * The phone number fills one percent-encoded path segment. sendCaptchaLogin and
     * sendCaptchaForgetPwd use the same shape.
     */
    @GET("base/sms/code/register/{phone_number}")
    fun sendCaptchaRegister(@Path("phone_number") phone_number: String): Observable<ResultBean<Any>>

    /**
     * Only the path verb differs from sendCaptchaRegister. The phone number goes into the segment
     * unchecked, and an empty string leaves the URL ending in a slash.
     */
    @GET("base/sms/code/login/{phone_number}")
    fun sendCaptchaLogin(@Path("phone_number") phone_number: String): Observable<ResultBean<Any>>

    /**
     * This is the Observable variant of the reset-code request. sendCaptchaForgetPwdAsync targets
     * the identical URL, so a path change must be made in both.
     */
    @GET("base/sms/code/reset/{phone_number}")
    fun sendCaptchaForgetPwd(@Path("phone_number") phone_number: String): Observable<ResultBean<Any>>

    /**
     * Same endpoint as sendCaptchaForgetPwd.
     */
    @GET("base/sms/code/reset/{phone_number}")
    fun sendCaptchaForgetPwdAsync(@Path("phone_number") phone_number: String): Deferred<ResultBean<Any>>


    @GET("base/sms/code/change-phone/{phone}")
    fun sendResetPhoneSM(@Path("phone") phone: String): Observable<ResultBean<Any>>

    /**
     * Same endpoint as sendResetPhoneSM.
     */
    @GET("base/sms/code/change-phone/{phone}")
    fun sendResetPhoneSMAsync(@Path("phone") phone: String): Deferred<ResultBean<Any>>

    /**
     * 检查短信验证码是否正确
     */
    @GET("base/account/check-code-for-phone-register/{phone}/{verifyCode}")
    fun checkRegisterCaptchaAsync(@Path("phone") phone: String, @Path("verifyCode") verifyCode: String): Deferred<ResultBean<Any>>

    /**
     * Both values go into the URL path, each percent-encoded into its own segment, phone first and
     * then the code. This is a GET, so nothing goes in a body.
     */
    @GET("base/account/check-code-for-reset-password/{phone}/{verifyCode}")
    fun checkResetPWDCaptchaAsync(@Path("phone") phone: String, @Path("verifyCode") verifyCode: String): Deferred<ResultBean<Any>>

    /***************登录相关接口 end***************/

    /***************首页相关接口 start***************/
    @GET("base/recommend/store/rank")
    fun getHotStore(): Observable<ResultBean<List<StoreRankBean>>>

    /**
     * This takes no arguments and sends no Authorization header. The request starts as soon as the
     * method is called.
     */
    @GET("base/home-template/get")
    fun getHomeTemplateAsync(): Deferred<ResultBean<HomeTemplateBean>>

    /***************首页相关接口 end***************/

    @POST("re-buyer/base/list-by-page")
    fun searchAgedGoods(@Body request: RequestBody): Observable<ResultBean<ListBean<SearchBean>>>

    /**
     * Each search method posts a caller-built body and reads one ListBean page of SearchBean. This
     * one, searchAgedGoods, searchMallGoods, searchRouteGoods and searchGuideGoods differ only in
     * path, and none of them sends an Authorization header.
     */
    @POST("hk-buyer/goods/query-goods-by-page")
    fun searchHousekeepingGoods(@Body request: RequestBody): Observable<ResultBean<ListBean<SearchBean>>>

    /**
     * This shares the ListBean<SearchBean> reply with the other search methods. Only the service
     * prefix and the path tail change, so the body must fit this path.
     */
    @POST("buyer/goods/search")
    fun searchMallGoods(@Body request: RequestBody): Observable<ResultBean<ListBean<SearchBean>>>

    /**
     * The route and guide searches sit under the same tr-buyer travel prefix and differ only in
     * the route or guide segment.
     */
    @POST("tr-buyer/travel/route/goods/search")
    fun searchRouteGoods(@Body request: RequestBody): Observable<ResultBean<ListBean<SearchBean>>>

    /**
     * This is the guide counterpart of searchRouteGoods. The body is passed through untouched, so
     * its fields must match what this path expects.
     */
    @POST("tr-buyer/travel/guide/goods/search")
    fun searchGuideGoods(@Body request: RequestBody): Observable<ResultBean<ListBean<SearchBean>>>

    /**
     * The four home recommendation methods each post a body and read one ListBean<HomeHotBean>
     * page. They differ only in the category segment of the path, and none sends an Authorization
     * header.
     */
    @POST("base/recommend/shop-goods/recommend")
    fun homeHotGoods(@Body request: RequestBody): Observable<ResultBean<ListBean<HomeHotBean>>>

    /**
     * Same reply type as homeHotGoods, on the real-estate recommendation path.
     */
    @POST("base/recommend/real-estate/recommend")
    fun homeHotAged(@Body request: RequestBody): Observable<ResultBean<ListBean<HomeHotBean>>>

    /**
     * Same shape as homeHotGoods, on the house-keeping recommendation path.
     */
    @POST("base/recommend/house-keeping/recommend")
    fun homeHotHousekeeping(@Body request: RequestBody): Observable<ResultBean<ListBean<HomeHotBean>>>

    /**
     * Same shape as homeHotGoods, on the travel path. Each new subscription sends a new request.
     */
    @POST("base/recommend/travel/recommend")
    fun homeHotTravel(@Body request: RequestBody): Observable<ResultBean<ListBean<HomeHotBean>>>

    /**
     * This reads one page of NoticeBean entries from the activity service. No Authorization header
     * is attached, and the body carries whatever paging fields the caller sets.
     */
    @POST("activity/buyer-activity/recommend-by-page")
    fun getNoticeList(@Body request: RequestBody): Observable<ResultBean<ListBean<NoticeBean>>>

    /**
     * A GET whose only input is the Authorization header. The reply is a single ImInfo, not a
     * list.
     */
    @GET("base/com/get-app-user-sig")
    fun getImInfo(@Header("Authorization") lang: String): Observable<ResultBean<ImInfo>>

    /**
     * This posts the caller's body to the push service with the user's header. The payload type is
     * Any, so Gson yields maps, lists, strings, booleans, Doubles or null rather than a bean.
     */
    @POST("push/do/msg-for-audio-or-video")
    fun callSomebody(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * Mall order list: each request returns one ListBean page of ListOrderBean, with paging and
     * filter fields taken from the body the caller builds.
     */
    @POST("buyer/order/search")
    fun getOrderList(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<ListOrderBean>>>

    /**
     * userId comes before orderNo in the path. Both are plain Strings, so swapping them still
     * compiles and produces a valid URL. getOrderDetailsAsync sends the same request.
     */
    @GET("buyer/order/get-by-orderno/{userId}/{orderNo}")
    fun getOrderDetails(@Path("userId") userId: String, @Path("orderNo") orderNo: String, @Header("Authorization") lang: String): Observable<ResultBean<OrderDetailBean>>

    /**
     * Same URL and argument order as getOrderDetails. The Deferred starts the request on the call
     * itself, and cancelling the Deferred cancels the HTTP call.
     */
    @GET("buyer/order/get-by-orderno/{userId}/{orderNo}")
    fun getOrderDetailsAsync(@Path("userId") userId: String, @Path("orderNo") orderNo: String, @Header("Authorization") lang: String): Deferred<ResultBean<OrderDetailBean>>

    /**
     * The order to cancel is named in the body, not the path. The reply payload is read as a
     * String.
     */
    @POST("buyer/order/cancel")
    fun cancelOrder(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * Same shape as cancelOrder, on the delete path. Because the payload is declared String, a
     * JSON object in that field fails to parse instead of being accepted.
     */
    @POST("buyer/order/delete")
    fun delOrder(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    @POST("buyer/order/receive/{orderNo}")
    fun receiveOrder(@Path("orderNo") orderNos: String, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * The whole orderNos value fills one segment; a "/" inside it is sent as %2F rather than
     * adding segments. The path order is user, orders, then pay type.
     */
    @GET("buyer/order/goto-app-pay/{orderUserId}/{orderNos}/{payType}")
    fun payOrder(@Path("orderUserId") orderUserId: String, @Path("orderNos") orderNos: String, @Path("payType") payType: String, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * Travel route orders use their own tr-buyer paths and read their entries as TravelOrderBean.
     * The guide methods below repeat this set of calls with guide in place of route.
     */
    @POST("tr-buyer/travel/route/order/query")
    fun getRouteOrderList(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<TravelOrderBean>>>

    /**
     * The path order is userId then orderNo, as in getOrderDetails. The reply is one
     * TravelOrderBean rather than a separate detail bean.
     */
    @GET("tr-buyer/travel/route/order/get-by-orderno/{userId}/{orderNo}")
    fun getRouteOrderDetail(@Path("userId") userId: String, @Path("orderNo") orderNo: String, @Header("Authorization") lang: String): Observable<ResultBean<TravelOrderBean>>

    /**
     * The order to cancel goes in the body, and the payload is read as a String.
     */
    @POST("tr-buyer/travel/route/order/cancel")
    fun cancelRouteOrder(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * This posts to the finish path and reads a String payload, whereas the aged and housekeeping
     * finish calls read Any and JsonElement.
     */
    @POST("tr-buyer/travel/route/order/finish")
    fun receiveRouteOrder(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * Delete reads its payload as Any, while cancel on the same prefix reads a String. Gson's
     * Object mapping accepts any JSON shape here.
     */
    @POST("tr-buyer/travel/route/order/delete")
    fun delTravelRouteOrder(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * The path order is orderUserId, orderNo, payType, matching payOrder. Each value fills one
     * encoded segment, and the String payload is returned to the caller unparsed.
     */
    @GET("tr-buyer/travel/route/order/goto-app-pay/{orderUserId}/{orderNo}/{payType}")
    fun payRouteOrder(@Path("orderUserId") orderUserId: String, @Path("orderNo") orderNo: String, @Path("payType") payType: String, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * This looks up the refund fee by order number alone, with no user id in the path, and reads
     * it as TravelRefundBean.
     */
    @GET("tr-buyer/travel/route/order/get-refund-fee-by-orderno/{orderNo}")
    fun getRouteRefund(@Path("orderNo") orderNo: String, @Header("Authorization") lang: String): Observable<ResultBean<TravelRefundBean>>

    /**
     * Guide counterpart of getRouteOrderList, with the same TravelOrderBean entries.
     */
    @POST("tr-buyer/travel/guide/order/query")
    fun getGuideOrderList(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<TravelOrderBean>>>

    /**
     * Same path order as getRouteOrderDetail: userId, then orderNo.
     */
    @GET("tr-buyer/travel/guide/order/get-by-orderno/{userId}/{orderNo}")
    fun getGuideOrderDetail(@Path("userId") userId: String, @Path("orderNo") orderNo: String, @Header("Authorization") lang: String): Observable<ResultBean<TravelOrderBean>>

    /**
     * Guide cancel. The order goes in the body, and a String payload is read.
     */
    @POST("tr-buyer/travel/guide/order/cancel")
    fun cancelGuideOrder(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * Guide finish call. As with receiveRouteOrder, the payload is a String.
     */
    @POST("tr-buyer/travel/guide/order/finish")
    fun receiveGuideOrder(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * Guide delete, with an Any payload like delTravelRouteOrder.
     */
    @POST("tr-buyer/travel/guide/order/delete")
    fun delTravelGuideOrder(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * Same three-segment pay path as payRouteOrder, under the guide prefix.
     */
    @GET("tr-buyer/travel/guide/order/goto-app-pay/{orderUserId}/{orderNo}/{payType}")
    fun payGuideOrder(@Path("orderUserId") orderUserId: String, @Path("orderNo") orderNo: String, @Path("payType") payType: String, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * Guide counterpart of getRouteRefund, read into the same TravelRefundBean.
     */
    @GET("tr-buyer/travel/guide/order/get-refund-fee-by-orderno/{orderNo}")
    fun getGuideRefund(@Path("orderNo") orderNo: String, @Header("Authorization") lang: String): Observable<ResultBean<TravelRefundBean>>

    /**
     * Reservation records share the AgedOrderBean entry type with getHouseOrderList, although the
     * two lists come from different paths.
     */
    @POST("re-buyer/reserve-record/query-by-page")
    fun getReserveOrderList(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<AgedOrderBean>>>

    /**
     * This takes only orderNo, with no user id, and reads the payload as ReserveRecordDtoList.
     */
    @GET("re-buyer/reserve-record/get/{orderNo}")
    fun getReserveOrderDetail(@Path("orderNo") orderNo: String, @Header("Authorization") lang: String): Observable<ResultBean<ReserveRecordDtoList>>

    /**
     * The record to cancel is named in the body. The Any payload carries whatever JSON the server
     * returns.
     */
    @POST("re-buyer/reserve-record/cancel")
    fun cancelReserveOrder(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * Real-estate orders on the re-buyer house paths. Entries are AgedOrderBean, as in the
     * reservation list.
     */
    @POST("re-buyer/house/order/query")
    fun getHouseOrderList(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<AgedOrderBean>>>

    /**
     * userId then orderNo, as in the other detail calls. The reply bean is AgedOrderDetailBean.
     */
    @GET("re-buyer/house/order/get-by-orderno/{userId}/{orderNo}")
    fun getHouseOrderDetail(@Path("userId") userId: String, @Path("orderNo") orderNo: String, @Header("Authorization") lang: String): Observable<ResultBean<AgedOrderDetailBean>>

    /**
     * Cancel on the re-buyer house path, with an Any payload.
     */
    @POST("re-buyer/house/order/cancel")
    fun cancelHouseOrder(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * Same orderUserId, orderNo, payType segment order as the other pay calls.
     */
    @GET("re-buyer/house/order/goto-app-pay/{orderUserId}/{orderNo}/{payType}")
    fun payHouseOrder(@Path("orderUserId") orderUserId: String, @Path("orderNo") orderNo: String, @Path("payType") payType: String, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * This deletes on the re-buyer house order path, the same prefix that getHouseOrderList and
     * cancelHouseOrder use.
     */
    @POST("re-buyer/house/order/delete")
    fun delAgedOrder(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * Finish call on the same re-buyer house path, with an Any payload.
     */
    @POST("re-buyer/house/order/finish")
    fun receiveAgedOrder(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * This reads a store through the re-buyer service into ShopDetailBean. getShopInfoByIdAsync,
     * getHKShopInfoByIdAsync and getTRShopInfoByIdAsync read the same type and differ in service
     * prefix and path shape.
     */
    @GET("re-buyer/base/get-store/{storeId}")
    fun getREShopInfoByIdAsync(@Path("storeId") storeId: String, @Header("Authorization") lang: String): Deferred<ResultBean<ShopDetailBean>>

    /**
     * Housekeeping orders live under hk-buyer/house, a different prefix from the re-buyer house
     * methods above, even though both contain a house segment.
     */
    @POST("hk-buyer/house/order/query")
    fun getHousekeepingOrderList(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<HousekeepingOrderBean>>>

    /**
     * userId then orderNo, read into HousekeepingOrderDetailBean.
     */
    @GET("hk-buyer/house/order/get-by-orderno/{userId}/{orderNo}")
    fun getHousekeepingOrderDetail(@Path("userId") userId: String, @Path("orderNo") orderNo: String, @Header("Authorization") lang: String): Observable<ResultBean<HousekeepingOrderDetailBean>>

    /**
     * Cancel on the hk-buyer path. The payload is Any.
     */
    @POST("hk-buyer/house/order/cancel")
    fun cancelHousekeepingOrder(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * Same three-segment pay path as the other pay calls, under hk-buyer.
     */
    @GET("hk-buyer/house/order/goto-app-pay/{orderUserId}/{orderNo}/{payType}")
    fun payHousekeepingOrder(@Path("orderUserId") orderUserId: String, @Path("orderNo") orderNo: String, @Path("payType") payType: String, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * This deletes on the hk-buyer path, so it pairs with getHousekeepingOrderList. delAgedOrder
     * is the re-buyer delete.
     */
    @POST("hk-buyer/house/order/delete")
    fun delHouseOrder(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * Declaring JsonElement keeps the payload as a raw Gson tree. Any JSON shape, including null,
     * a string or an array, is accepted without a bean, and the caller must inspect it.
     */
    @POST("hk-buyer/house/order/finish")
    fun receiveHouseOrder(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<JsonElement>>

    /**
     * hk-buyer store lookup. The path ends in store/get/{storeId} rather than
     * base/get-store/{storeId} as in getREShopInfoByIdAsync.
     */
    @GET("hk-buyer/store/get/{storeId}")
    fun getHKShopInfoByIdAsync(@Path("storeId") storeId: String, @Header("Authorization") lang: String): Deferred<ResultBean<ShopDetailBean>>

    /**
     * Medical orders use mc-buyer/house paths. They share the house segment with the other
     * services but form a separate set of endpoints.
     */
    @POST("mc-buyer/house/order/query")
    fun getMedicalOrderList(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<MedicalOrderBean>>>

    /**
     * userId then orderNo. The reply bean is MedicalOrderDetailBean.
     */
    @GET("mc-buyer/house/order/get-by-orderno/{userId}/{orderNo}")
    fun getMedicalOrderDetail(@Path("userId") userId: String, @Path("orderNo") orderNo: String, @Header("Authorization") lang: String): Observable<ResultBean<MedicalOrderDetailBean>>

    /**
     * Cancel on the mc-buyer path, with an Any payload.
     */
    @POST("mc-buyer/house/order/cancel")
    fun cancelMedicalOrder(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * Same pay path shape as the other services, under mc-buyer.
     */
    @GET("mc-buyer/house/order/goto-app-pay/{orderUserId}/{orderNo}/{payType}")
    fun payMedicalOrder(@Path("orderUserId") orderUserId: String, @Path("orderNo") orderNo: String, @Path("payType") payType: String, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * Delete on the mc-buyer path, with an Any payload.
     */
    @POST("mc-buyer/house/order/delete")
    fun delMedicalOrder(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * Both IM ids go into the path, docim first and userim second. Both are plain Strings, so
     * swapping them still builds a valid URL. The reply is a String.
     */
    @GET("mc-buyer/house/order/get-latest-order-by-docim/{docim}/{userim}")
    fun getDocOrder(@Path("docim") docim: String, @Path("userim") userim: String, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * This takes userId and orderNo in the path and returns a String payload, on a path next to
     * getDocOrder's.
     */
    @GET("mc-buyer/house/order/get-doc-im-by-order/{userId}/{orderNo}")
    fun getDocIm(@Path("userId") userId: String, @Path("orderNo") orderNo: String, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * The leading slash makes Retrofit resolve this path against the host root. Any path segments
     * in the base URL are dropped for this call only; the relative paths elsewhere in this
     * interface keep them.
     */
    @GET("/base/app-version/check/1/1/{appVersionId}")
    fun getUpdate(@Path("appVersionId") appVersionId: String): Observable<ResultBean<AppUpdateBean>>


    /**
     * This uses the same root-relative path as getUpdate. Keep both strings identical so the two
     * variants reach the same endpoint.
     */
    @GET("/base/app-version/check/1/1/{appVersionId}")
    fun getUpdateAsync(@Path("appVersionId") appVersionId: String): Deferred<ResultBean<AppUpdateBean>>

    /**
     * The count arrives as a String payload, so the caller parses it. A JSON number in that field
     * is also accepted, because Gson's String adapter reads numbers as text.
     */
    @GET("mc-buyer/house/order/count-waiting/{storeId}")
    fun getWaitingCounts(@Path("storeId") storeId: String, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * This posts to mc-buyer/house/order/finish and reads a String payload, whereas the hk-buyer
     * finish call reads a JsonElement.
     */
    @POST("mc-buyer/house/order/finish")
    fun endDocOrder(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * The JsonElement payload is left unparsed. rateOrder uses the same pattern on the mall
     * comment path.
     */
    @POST("tr-buyer/order/comment/create")
    fun rateTravelOrder(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<JsonElement>>

    /**
     * Mall comment creation. The ResultBean comes back with its JsonElement unread.
     */
    @POST("buyer/order/comment/create")
    fun rateOrder(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<JsonElement>>

    /**
     * Housekeeping comment creation. The payload is Any rather than JsonElement, so Gson turns it
     * into maps, lists and Doubles.
     */
    @POST("hk-buyer/order/comment/create")
    fun rateHousekeepingOrder(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * Comment creation on the re-buyer path, with an Any payload.
     */
    @POST("re-buyer/order/comment/create")
    fun rateAgedOrder(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * Comment creation on the mc-buyer path, with an Any payload.
     */
    @POST("mc-buyer/order/comment/create")
    fun rateMedicalOrder(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * This changes the password through the reset-by-password path and needs the user's
     * Authorization header. captchaResetPwd is the variant that sends none.
     */
    @POST("base/account/reset-by-password")
    fun resetPassword(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * The JsonElement payload lets the caller read any shape the refund call returns without a
     * fixed bean.
     */
    @POST("buyer/refund/add")
    fun addRefund(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<JsonElement>>

    /**
     * Same JsonElement reply as addRefund, on the edit path.
     */
    @POST("buyer/refund/edit")
    fun editRefund(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<JsonElement>>

    /**
     * This posts to apply-admin on the refund service. The reply is a raw JsonElement.
     */
    @POST("buyer/refund/apply-admin")
    fun applyPlat(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<JsonElement>>

    /**
     * Refund cancellation by body, with a JsonElement payload.
     */
    @POST("buyer/refund/cancel")
    fun cancelRefund(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<JsonElement>>

    /**
     * This looks up one refund by refundNo in the path. RefundBean is also the entry type of
     * getAfterSaleOrderList pages.
     */
    @GET("buyer/refund/get-refund/{refundNo}")
    fun getRefund(@Path("refundNo") refundNo: String, @Header("Authorization") lang: String): Observable<ResultBean<RefundBean>>

    /**
     * This takes an order detail id, not an order number. The request starts at once, and the Any
     * payload holds whatever JSON comes back.
     */
    @GET("buyer/refund/check-add/{orderDetailsId}")
    fun checkRefundAsync(@Path("orderDetailsId") orderDetailsId: String, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    /**
     * Posts shipping data for a refund in the body. The payload is a raw JsonElement.
     */
    @POST("buyer/refund/send-out-goods")
    fun sendOutGoods(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<JsonElement>>

    /**
     * JsonElement payload, like the other refund actions.
     */
    @POST("buyer/refund/confirm-exchange")
    fun confirmExchange(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<JsonElement>>

    /**
     * Each request returns one ListBean page of RefundBean.
     */
    @POST("buyer/refund/query-by-page")
    fun getAfterSaleOrderList(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<RefundBean>>>

    /**
     * Pages through AfterSaleQueryInfo entries. addQueryRefund reads the same page type.
     */
    @POST("buyer/refund/query-refund-details-by-page")
    fun getQueryRefund(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<AfterSaleQueryInfo>>>

    /**
     * This adds a message by body and reads the reply as a ListBean page of AfterSaleQueryInfo,
     * the type getQueryRefund reads.
     */
    @POST("buyer/refund/add-message")
    fun addQueryRefund(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<AfterSaleQueryInfo>>>

    /**
     * The query string is written into the path annotation, so isHidden is sent with that fixed
     * value on every call, and no parameter can change it.
     */
    @GET("base/account/info-with-idcard?isHidden=0")
    fun getAccountInfo(@Header("Authorization") lang: String): Observable<ResultBean<AccountInfoBean>>

    /**
     * Only {code} varies, because the segment before it is fixed in the path. No Authorization
     * header is sent.
     */
    @GET("base/area-location/get-by-code/3/{code}")
    fun getCityCode(@Path("code") code: String): Observable<ResultBean<CityBean>>

    /**
     * Mall store lookup through buyer/store/get-by-id, read into ShopDetailBean.
     */
    @GET("buyer/store/get-by-id/{storeId}")
    fun getShopInfoByIdAsync(@Path("storeId") storeId: String, @Header("Authorization") lang: String): Deferred<ResultBean<ShopDetailBean>>

    /**
     * Travel store lookup, with the same ShopDetailBean reply as the other store lookups by id.
     */
    @GET("tr-buyer/store/get/{storeId}")
    fun getTRShopInfoByIdAsync(@Path("storeId") storeId: String, @Header("Authorization") lang: String): Deferred<ResultBean<ShopDetailBean>>

    /**
     * Reads order counts into ShopOrderCnt. The Authorization header is the only input.
     */
    @GET("buyer/order/comment/orderaggs-by-loginuser")
    fun getShopOrders(@Header("Authorization") lang: String): Deferred<ResultBean<ShopOrderCnt>>

    /**
     * A keyword search posted in the body that returns one ListBean page of CityBean. No
     * Authorization header is sent.
     */
    @POST("base/area-location/page-by-key")
    fun getProvinceCityByKey(@Body request: RequestBody): Observable<ResultBean<ListBean<CityBean>>>

    /**
     * This returns a plain List rather than a ListBean page, so the whole result arrives in one
     * reply.
     */
    @GET("base/area-location/list-city-area")
    fun getAllProvinceCity(): Observable<ResultBean<List<CityBean>>>

    /**
     * Same List<CityBean> shape as getAllProvinceCity, on the list-all-area path.
     */
    @GET("base/area-location/list-all-area")
    fun getAllProvinceCityArea(): Observable<ResultBean<List<CityBean>>>

    /**
     * This finds a store by IM id rather than store id, and reads ShopInfoBean, not
     * ShopDetailBean.
     */
    @GET("base/com/get-store-by-im/{imId}")
    fun getShopInfoAsync(@Path("imId") imId: String, @Header("Authorization") lang: String): Deferred<ResultBean<ShopInfoBean>>

    /**
     * A plain List of LogisticsInfo, with no paging.
     */
    @GET("base/logistics/list")
    fun getLogisticsList(@Header("Authorization") lang: String): Observable<ResultBean<List<LogisticsInfo>>>

    /**
     * Posts push data with the user's header. clearPushInfo posts to the matching clear path.
     */
    @POST("push/push-user/update")
    fun updatePushInfo(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * This also takes a body and the header, so the caller must still hold a header value when it
     * clears.
     */
    @POST("push/push-user/clear")
    fun clearPushInfo(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * Despite the Async suffix, this returns an Observable, so nothing is sent until it is
     * subscribed. It sends no Authorization header.
     */
    @POST("push/vivo-oppo-tag/sub_tag")
    fun OVSubTagAsync(@Body request: RequestBody): Observable<ResultBean<Any>>

    /**
     * The segment after app-type is fixed in the path, so every submission goes to that one report
     * path. The Deferred starts the request when called.
     */
    @POST("base/feedback/app-type/1/report")
    fun submitFeedbackAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    /**
     * Posts a batch of follow entries in one body. The reply payload is Any.
     */
    @POST("base/following-shop-goods/batch-create")
    fun followMyCartAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    /**
     * Every map entry becomes one query parameter whose value is the entry's toString(). Retrofit
     * throws IllegalArgumentException for a null key or a null value when the request is built, so
     * every entry must be filled. A map of size 0 sends the bare path.
     */
    @GET("buyer/shoppingcart/add-to-cart-with-coupon")
    fun addDiscountGoodCartAsync(@QueryMap map: HashMap<String, Any>, @Header("Authorization") lang: String): Deferred<ResultBean<AddDiscountGoodsResultBean>>

    /**
     * Loads the signed-in user's cart into one MyShoppingCartBean. The header is the only input.
     */
    @GET("buyer/shoppingcart/load")
    fun getMyCartAsync(@Header("Authorization") lang: String): Deferred<ResultBean<MyShoppingCartBean>>

    /**
     * Loads the cart tied to relId as a ListBean page of FamilyShoppingCartBean. addToMyCart reads
     * the same type.
     */
    @GET("buyer/shoppingcart/load-rel/{relId}")
    fun getRelationCart(@Path("relId") relId: String, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FamilyShoppingCartBean>>>

    /**
     * Posts to buyer/shoppingcart/move and reads the same ListBean<FamilyShoppingCartBean> as
     * getRelationCart.
     */
    @POST("buyer/shoppingcart/move")
    fun addToMyCart(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FamilyShoppingCartBean>>>

    /**
     * All three query values are non-null Strings, so each is always sent, even when empty.
     */
    @GET("buyer/shoppingcart/select-item")
    fun selectMyCartAsync(@Query("checked") checked: String, @Query("sku") sku: String, @Query("storeid") storeid: String, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    /**
     * The checked value is always sent, even when empty.
     */
    @GET("buyer/shoppingcart/select-all-item")
    fun selectMyCartAllAsync(@Query("checked") checked: String, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    /**
     * Both query values are always sent because their types are non-null.
     */
    @GET("buyer/shoppingcart/select-store-item")
    fun selectMyCartStoreAsync(@Query("checked") checked: String, @Query("storeid") storeid: String, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    /**
     * The select calls use query values on a GET, but delete sends the items in a POST body.
     */
    @POST("buyer/shoppingcart/delete")
    fun deleteMyCartAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    /**
     * The seven getFollow methods differ only in the followed kind named in the path. Each reads a
     * ListBean page of the same FollowGoodsBean.
     */
    @POST("base/following-activity/query-by-page")
    fun getFollowActivity(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FollowGoodsBean>>>

    /**
     * Same shape as getFollowActivity, on the doctor path.
     */
    @POST("base/following-medical-care-doctor/query-by-page")
    fun getFollowDoctor(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FollowGoodsBean>>>

    /**
     * Same shape as getFollowActivity, on the shop-goods path.
     */
    @POST("base/following-shop-goods/query-by-page")
    fun getFollowGoods(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FollowGoodsBean>>>

    /**
     * Same shape as getFollowActivity, on the travel-guide path.
     */
    @POST("base/following-travel-guide-goods/query-by-page")
    fun getFollowGuide(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FollowGoodsBean>>>

    /**
     * Same shape as getFollowActivity, on the housekeeping path.
     */
    @POST("base/following-housekeeping-goods/query-by-page")
    fun getFollowHouse(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FollowGoodsBean>>>

    /**
     * Same shape as getFollowActivity, on the travel-route path.
     */
    @POST("base/following-travel-route-goods/query-by-page")
    fun getFollowRoute(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FollowGoodsBean>>>

    /**
     * Same shape as getFollowActivity, on the store path. Entries still use FollowGoodsBean.
     */
    @POST("base/following-store/query-by-page")
    fun getFollowStores(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FollowGoodsBean>>>

    /**
     * A GET whose only value input is shareId in the path. It starts as soon as it is called, so
     * calling it twice sends two requests.
     */
    @GET("marketing-buyer/help-share-record/view/refresh-share-cnt/{shareId}")
    fun refreshShareCntAsync(@Path("shareId") shareId: String, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    /**
     * Sent without an Authorization header.
     */
    @GET("marketing-buyer/help-share-record/view/get-help-show-status")
    fun getHelpShowAsync(): Deferred<ResultBean<String>>

    /**
     * Binds with the user's header. unbindingOpenIdAsync posts to the unbinding path and returns a
     * Deferred instead of an Observable.
     */
    @POST("base/account/binding-open-id")
    fun bindingOpenId(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * Same body-plus-header shape as bindingOpenId, on the unbinding path.
     */
    @POST("base/account/unbinding-open-id")
    fun unbindingOpenIdAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    /**
     * Like pwdLogin and smsLogin, this sends no Authorization header and returns TokenInfo.
     */
    @POST("auth/token/token-by-open-id")
    fun thirdPartLogin(@Body request: RequestBody): Observable<ResultBean<TokenInfo>>

    /**
     * Registration by open id, with no header. The Any payload is read as generic JSON.
     */
    @POST("base/account/registerByOpenId")
    fun thirdPlatformCaptchaRegister(@Body request: RequestBody): Observable<ResultBean<Any>>

    /**
     * Posts to base/account/remove and reads CancelAccountBean.
     */
    @POST("base/account/remove")
    fun cancelAccountAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<CancelAccountBean>>

    /**
     * Same phone-then-code path order as checkRegisterCaptchaAsync, on the open-register path.
     */
    @GET("base/account/check-code-for-open-register/{phone}/{verifyCode}")
    fun checkThirdPlatformRegisterCaptchaAsync(@Path("phone") phone: String, @Path("verifyCode") verifyCode: String): Deferred<ResultBean<Any>>

    /**
     * Same single-segment phone path as the other code requests, on the open-id path.
     */
    @GET("base/sms/code/open-id/{phone_number}")
    fun sendCaptchaThirdPlatform(@Path("phone_number") phone_number: String): Observable<ResultBean<Any>>

    /*****************社交相关 start*********************/

    @Multipart
    @POST("base/file/upload")
    fun uploadImg(@Part file: List<MultipartBody.Part>, @Header("Authorization") lang: String): Observable<ResultBean<FileBean>>

    @Multipart
    @POST("base/file/upload")
    fun uploadImgAsync(@Part file: List<MultipartBody.Part>, @Header("Authorization") lang: String): Deferred<ResultBean<FileBean>>

    /**
     * 家庭成员接口
     */

    @GET("family/my-friend/get-user/{searchKey}")
    fun searchUser(@Path("searchKey") searchKey: String, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * Posts the request in the body and reads the payload as a raw JsonElement.
     */
    @POST("family/my-family/add")
    fun addMyFamily(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<JsonElement>>

    /**
     * Posts a body and reads a String payload, as agreeAddFamily does.
     */
    @POST("family/my-family/refuse")
    fun disagreeAddFamily(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * Same String payload as disagreeAddFamily.
     */
    @POST("family/my-family/agree")
    fun agreeAddFamily(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * Both values are percent-encoded, each as a single segment, and the POST carries an empty
     * body. delMyFamily, delFamilyRecord, delNewFriend and delFriend take the same two path
     * values.
     */
    @POST("family/my-family/cancel-add/{familyId}/{version}")
    fun cancelInvite(@Path("familyId") familyId: String, @Path("version") version: String, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * familyId then version in the path, with an empty POST body, like cancelInvite.
     */
    @POST("family/my-family/remove/{familyId}/{version}")
    fun delMyFamily(@Path("familyId") familyId: String, @Path("version") version: String, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * Same two path values as delMyFamily, on the del path.
     */
    @POST("family/my-family/del/{familyId}/{version}")
    fun delFamilyRecord(@Path("familyId") familyId: String, @Path("version") version: String, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * Edits by body and reads a raw JsonElement payload. editFriend is the friend counterpart.
     */
    @POST("family/my-family/edit")
    fun editRelation(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<JsonElement>>

    /**
     * An empty searchKey is still sent as "searchKey=", because Retrofit drops only null query
     * values. Since the type is non-null, the parameter is always present.
     */
    @GET("family/my-contact/list-contact-family-and-friend")
    fun searchFriends(@Query("searchKey") searchKey: String, @Header("Authorization") lang: String): Observable<ResultBean<List<FamilyAndFriendView>>>

    /**
     * This is the same request as getContactFamily, read as FamilyAndFriendView. Gson fills each
     * type by matching field names, so fields absent from one bean are silently ignored.
     */
    @GET("family/my-contact/list-contact-family")
    fun searchRelations(@Query("searchKey") searchKey: String, @Header("Authorization") lang: String): Observable<ResultBean<List<FamilyAndFriendView>>>

    /**
     * A plain List rather than a paged ListBean. The header is the only input.
     */
    @GET("family/my-friend/list-new-friend")
    fun getNewFriendList(@Header("Authorization") lang: String): Observable<ResultBean<List<NewFriendBean>>>

    /**
     * Same request as getNewFriendList and getUnreadNewFriendAsync. A path change must be copied
     * to all three.
     */
    @GET("family/my-friend/list-new-friend")
    fun getNewFriendListAsync(@Header("Authorization") lang: String): Deferred<ResultBean<List<NewFriendBean>>>

    /**
     * Same request as getNewFriendListAsync. Only the method name differs.
     */
    @GET("family/my-friend/list-new-friend")
    fun getUnreadNewFriendAsync(@Header("Authorization") lang: String): Deferred<ResultBean<List<NewFriendBean>>>

    /**
     * familyId then version in the path, with an empty POST body.
     */
    @POST("family/my-friend/hidden-new-friend/{familyId}/{version}")
    fun delNewFriend(@Path("familyId") familyId: String, @Path("version") version: String, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * Friend request by body with an Any payload, whereas addMyFamily reads a JsonElement.
     */
    @POST("family/my-friend/add")
    fun addFriend(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * Any payload, whereas agreeAddFamily reads a String.
     */
    @POST("family/my-friend/agree")
    fun agreeAddFriend(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * Same familyId-then-version path as the family removal calls.
     */
    @POST("family/my-friend/remove/{familyId}/{version}")
    fun delFriend(@Path("familyId") familyId: String, @Path("version") version: String, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * Same JsonElement payload as editRelation.
     */
    @POST("family/my-friend/edit")
    fun editFriend(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<JsonElement>>

    /**
     * A plain List<ContactsListBean> with no paging. getGroupAddFriendList reads the same element
     * type.
     */
    @GET("family/my-contact/get-contact-list")
    fun getContacts(@Header("Authorization") lang: String): Observable<ResultBean<List<ContactsListBean>>>

    /**
     * The key fills one path segment, so Retrofit percent-encodes it, and a "/" becomes %2F. An
     * empty key leaves the URL ending in a slash.
     */
    @GET("family/my-contact/list-contact/{searchKey}")
    fun searchAllContact(@Path("searchKey") searchKey: String, @Header("Authorization") lang: String): Observable<ResultBean<List<FamilyAndFriendView>>>

    /**
     * Returns one FriendListHeaderBean. getContactListHeaderAsync sends the identical request.
     */
    @GET("family/my-contact/get-contact-title")
    fun getContactListHeader(@Header("Authorization") lang: String): Observable<ResultBean<FriendListHeaderBean>>

    /**
     * Same endpoint as getContactListHeader.
     */
    @GET("family/my-contact/get-contact-title")
    fun getContactListHeaderAsync(@Header("Authorization") lang: String): Deferred<ResultBean<FriendListHeaderBean>>

    /**
     * Same endpoint as searchRelations, read into FamilyMemberBean instead.
     */
    @GET("family/my-contact/list-contact-family")
    fun getContactFamily(@Query("searchKey") searchKey: String?, @Header("Authorization") lang: String): Observable<ResultBean<List<FamilyMemberBean>>>

    /**
     * POST with an empty body. Only userId in the path and the header are sent.
     */
    @POST("family/family-user/sync-other-user/{userId}")
    fun syncUser(@Path("userId") userId: String, @Header("Authorization") lang: String): Observable<ResultBean<JsonElement>>

    /**
     * POST with neither body nor path values, so the Authorization header is the only
     * user-specific input.
     */
    @POST("family/family-user/sync-user")
    fun syncLoginUser(@Header("Authorization") lang: String): Observable<ResultBean<JsonElement>>

    /**
     * GET with oppUserId in the path, read into FamilyMemberDetailBean.
     */
    @GET("family/my-family/sync-other-and-info/{oppUserId}")
    fun getUserDetail(@Path("oppUserId") oppUserId: String, @Header("Authorization") lang: String): Observable<ResultBean<FamilyMemberDetailBean>>

    /**
     * Declared non-null, unlike getGroupRemarkAsync. A JSON array in the payload fails
     * deserialization because Gson requires a JsonObject here.
     */
    @GET("family/my-contact/get-my-rel-remarks")
    fun getFriendRemarkAsync(@Header("Authorization") lang: String): Deferred<ResultBean<JsonObject>>

    /**
     * The payload may be JSON null, which Gson maps to a null JsonObject.
     */
    @GET("family/my-contact/get-group-member-remarks/{groupId}")
    fun getGroupRemarkAsync(@Path("groupId") groupId: String, @Header("Authorization") lang: String): Deferred<ResultBean<JsonObject?>>

    /**
     * The status goes in the path, and the POST has an empty body. The reply is read as a
     * FamilyMemberBean, the type getMyFamilyPay returns.
     */
    @POST("family/family-user/change/{payStatus}")
    fun editMyFamilyPay(@Path("payStatus") payStatus: String, @Header("Authorization") lang: String): Observable<ResultBean<FamilyMemberBean>>

    /**
     * Same FamilyMemberBean reply as editMyFamilyPay, read by GET.
     */
    @GET("family/family-user/get")
    fun getMyFamilyPay(@Header("Authorization") lang: String): Observable<ResultBean<FamilyMemberBean>>

    /**
     * Each request returns one ListBean page of FamilyAndFriendView.
     */
    @POST("family/my-family/query-by-page-for-pay")
    fun getFamilyPayList(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FamilyAndFriendView>>>

    /**
     * Posts on the base/com path rather than under family, with an Any payload.
     */
    @POST("base/com/send-order-msg-to-family")
    fun sendFamilyPay(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<Any>>

    /**
     * The payload is Any, so Gson yields untyped maps and lists, and numbers as Doubles.
     */
    @GET("family/pay/get")
    fun getMyFamilyPayInfo(@Header("Authorization") lang: String): Observable<ResultBean<Any>>


    /**
     * 家庭圈接口
     */
    @GET("family/my-family-moments-moments/get-moments/{momentsId}")
    fun getFamilyMomentDetailAsync(@Path("momentsId") momentsId: String, @Header("Authorization") lang: String): Deferred<ResultBean<FMListBean>>

    /**
     * Friend-moment detail, read into the same FMListBean as getFamilyMomentDetailAsync.
     */
    @GET("family/friend-moments/get-moments/{momentsId}")
    fun getMomentDetailAsync(@Path("momentsId") momentsId: String, @Header("Authorization") lang: String): Deferred<ResultBean<FMListBean>>

    @POST("family/moments/query-by-page")
    fun getFamilyMoments(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FamilyMomentBean>>>

    /**
     * Same endpoint and body type as getFamilyMoments and getUnreadFamilyMomentsAsync.
     */
    @POST("family/moments/query-by-page")
    fun getFamilyMomentsAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<FamilyMomentBean>>>

    /**
     * Same request as getFamilyMomentsAsync.
     */
    @POST("family/moments/query-by-page")
    fun getUnreadFamilyMomentsAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<FamilyMomentBean>>>

    /**
     * The element type is Any, so Gson turns each element into maps, lists, strings, booleans and
     * Doubles rather than beans. A count of 3 arrives as 3.0. getMyFamily reads the same endpoint
     * into FamilyMemberBean.
     */
    @POST("family/my-family/query-by-page")
    fun getUnreadFamilyAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<Any>>>

    /**
     * Same endpoint as getUnreadFamilyAsync. Here Gson fills FamilyMemberBean by field name, and
     * fields missing from the JSON keep their defaults.
     */
    @POST("family/my-family/query-by-page")
    fun getMyFamily(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FamilyMemberBean>>>

    /**
     * One page of FMListBean for the family circle. getFamilyMomentList and getFamilyCircleAsync
     * send the same request.
     */
    @POST("family/my-family-moments-moments/query-by-page")
    fun getFamilyMomentListAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<FMListBean>>>

    /**
     * This returns a plain Call, so no call adapter is involved. The caller runs it with
     * execute(), which blocks, or with enqueue(). A Call can run only once; use clone() to retry.
     * getFamilyMomentListAsync and getFamilyCircleAsync hit the same endpoint.
     */
    @POST("family/my-family-moments-moments/query-by-page")
    fun getFamilyMomentList(@Body request: RequestBody, @Header("Authorization") lang: String): Call<ResultBean<ListBean<FMListBean>>>

    /**
     * Same endpoint as getFamilyMomentListAsync and getFamilyMomentList.
     */
    @POST("family/my-family-moments-moments/query-by-page")
    fun getFamilyCircleAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<FMListBean>>>

    /**
     * Reads entries as FriendMomentBean rather than FMListBean, on the query-my path.
     */
    @POST("family/my-family-moments-moments/query-my-moments-by-page")
    fun getMyFamilyCircleAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<FriendMomentBean>>>

    /**
     * Same entry type as getMyFamilyCircleAsync, on the query-other path.
     */
    @POST("family/my-family-moments-moments/query-other-moments-by-page")
    fun getOtherFamilyCircleAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<FriendMomentBean>>>

    /**
     * Gson reads the payload into Int. A fractional value such as 2.5, or one beyond the Int
     * range, fails deserialization instead of being rounded.
     */
    @GET("family/my-family-moments-message/get-msg-cnt")
    fun getFamilyMomentsMessageAsync(@Header("Authorization") lang: String): Deferred<ResultBean<Int>>

    /**
     * Pages family-circle messages as NewMsgListBean. clearFamilyNewMsgAsync posts to remove-all
     * on the same message prefix.
     */
    @POST("family/my-family-moments-message/query-by-page")
    fun getFamilyNewMsgListAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<NewMsgListBean>>>

    /**
     * A plain body POST, not multipart. The Any payload is untyped JSON.
     */
    @POST("family/my-family-moments-moments/add")
    fun submitFamilyMomentAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    /**
     * momentsId in the path, with an empty POST body.
     */
    @POST("family/my-family-moments-moments/remove/{momentsId}")
    fun delFamilyMomentAsync(@Path("momentsId") momentsId: String, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    /**
     * The value passed as momentsId fills the {id} segment of the comment-removal path.
     */
    @POST("family/my-family-moments-comments/remove/{id}")
    fun delFamilyCommentAsync(@Path("id") momentsId: String, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    /**
     * Both values go in the path, and the POST has an empty body. likeAsync follows the same shape
     * for friend moments.
     */
    @POST("family/my-family-moments-like/change/{momentsId}/{likeStatus}")
    fun likeFamilyAsync(@Path("momentsId") momentsId: String, @Path("likeStatus") likeStatus: String, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    /**
     * The reply is read as CommentsListBean, the same type addCommentAsync reads on the friend
     * path.
     */
    @POST("family/my-family-moments-comments/add")
    fun addFamilyCommentAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<CommentsListBean>>

    /**
     * POST with no body and no path values. The header is the only input.
     */
    @POST("family/my-family-moments-message/remove-all")
    fun clearFamilyNewMsgAsync(@Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    /**
     * This lives under the activity service rather than family. The id fills one encoded segment.
     */
    @GET("activity/marriage/marriage-user/get-rel-cert-record/{id}")
    fun getFamilyCerAsync(@Path("id") id: String, @Header("Authorization") lang: String): Deferred<ResultBean<FamilyCerBean>>

    /**
     * Posts by body and reads the same FamilyCerBean type as getFamilyCerAsync.
     */
    @POST("activity/marriage/marriage-user/accept-rel-cert-record")
    fun agreeFamilyCerAsync(@Body requestBody: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<FamilyCerBean>>


    /**
     * 家庭群组接口
     */
    @GET("family/group/info")
    fun getMyGroup(@Header("Authorization") lang: String): Observable<ResultBean<MyGroupBean>>

    /**
     * getMyGroup takes only the header, but this needs groupId in the path. Both read MyGroupBean.
     */
    @GET("family/friend-group/info/{groupId}")
    fun getMyFriendGroup(@Path("groupId") groupId: String, @Header("Authorization") lang: String): Observable<ResultBean<MyGroupBean>>

    /**
     * POST with no body or path value, so it names no group, unlike leaveFriendGroup.
     */
    @POST("family/group/quit")
    fun leaveGroup(@Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * Rename by body, with a String payload.
     */
    @POST("family/group/modify-name")
    fun editGroupName(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * Posts to modify-nickname by body, with a String payload.
     */
    @POST("family/group/modify-nickname")
    fun editMyGroupName(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * The POST has an empty body, and the only input is relId in the path.
     */
    @POST("family/group/crate-group/{relId}")
    fun creatGroupWith(@Path("relId") relId: String, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FamilyMemberBean>>>

    /**
     * Pages FamilyMemberBean entries through the body.
     */
    @POST("family/group/add-member-query-by-page")
    fun getRelationAddGroup(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FamilyMemberBean>>>

    /**
     * Same entry type as getRelationAddGroup, on a different path.
     */
    @POST("family/group/family-group-info-query-by-page")
    fun getRelationGroup(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FamilyMemberBean>>>

    /**
     * Adds by body and reads a page of TbFamilyUser, the type getMyGroupMember uses.
     */
    @POST("family/group/add-member")
    fun addRelationToGroup(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<TbFamilyUser>>>

    /**
     * The group id comes first and the rel id second. Swapping the arguments still builds a valid
     * URL.
     */
    @POST("family/group/join-in-group/{groupId}/{relId}")
    fun addRelationGroup(@Path("groupId") groupId: String, @Path("relId") relId: String, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FamilyMemberBean>>>

    /**
     * Batch removal by body, with the same TbFamilyUser page reply.
     */
    @POST("family/group/batch-del-member")
    fun delGroupMembers(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<TbFamilyUser>>>

    /**
     * Same TbFamilyUser page reply as the member add and remove calls.
     */
    @POST("family/group/set-admin")
    fun setGroupManager(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<TbFamilyUser>>>

    /**
     * getMyGroupList and searchGroup send the same request and differ only in the bean Gson fills.
     */
    @GET("family/my-contact/list-contact-group")
    fun getMyGroupList(@Query("searchKey") searchKey: String?, @Header("Authorization") lang: String): Observable<ResultBean<List<GroupListBean>>>

    /**
     * Same request as getMyGroupList. An empty searchKey is still sent as "searchKey=".
     */
    @GET("family/my-contact/list-contact-group")
    fun searchGroup(@Query("searchKey") searchKey: String, @Header("Authorization") lang: String): Observable<ResultBean<List<FamilyAndFriendView>>>

    /**
     * Family group members as TbFamilyUser pages. The friend group version uses
     * FriendGroupMemberBean.
     */
    @POST("family/group/query-by-page")
    fun getMyGroupMember(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<TbFamilyUser>>>

    /**
     * Friend group members, read as FriendGroupMemberBean.
     */
    @POST("family/friend-group/query-by-page")
    fun getMyFriendGroupMember(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<FriendGroupMemberBean>>>

    /**
     * Both query values are nullable. A null value is left out of the URL altogether, while an
     * empty string is still sent as the name followed by an equals sign.
     */
    @GET("family/friend-group/get-add-member-list")
    fun getGroupAddFriendList(@Query("searchKey") searchKey: String?, @Query("groupId") groupId: String?, @Header("Authorization") lang: String): Observable<ResultBean<List<ContactsListBean>>>

    /**
     * Members go in the body, with a String payload.
     */
    @POST("family/friend-group/add-member")
    fun addFriendToGroup(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * groupId in the path, with an empty POST body.
     */
    @POST("family/friend-group/quit/{groupId}")
    fun leaveFriendGroup(@Path("groupId") groupId: String, @Header("Authorization") lang: String): Observable<ResultBean<String>>

    /**
     * Reads a TbFamilyUser page, the same type as the family group removal.
     */
    @POST("family/friend-group/batch-del-member")
    fun delFriendGroupMembers(@Body request: RequestBody, @Header("Authorization") lang: String): Observable<ResultBean<ListBean<TbFamilyUser>>>

    /**
     * 朋友圈接口
     */

    @GET("family/friend-message/get-msg-cnt")
    fun getFriendMomentNewMsgCntAsync(@Header("Authorization") lang: String): Deferred<ResultBean<Int>>

    /**
     * Friend-circle counterpart of getFamilyNewMsgListAsync, with the same NewMsgListBean entries.
     */
    @POST("family/friend-message/query-by-page")
    fun getNewMsgListAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<NewMsgListBean>>>

    /**
     * Reads FriendMomentBean pages on the query-other path.
     */
    @POST("family/friend-moments/query-other-moments-by-page")
    fun getFriendMomentAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<FriendMomentBean>>>

    /**
     * Same as getFamilyMomentList, but for friend moments. This is a single-use Call, so clone()
     * it before running it again. getMomentListAsync hits the same endpoint.
     */
    @POST("family/friend-moments/query-by-page")
    fun getMomentList(@Body request: RequestBody, @Header("Authorization") lang: String): Call<ResultBean<ListBean<FMListBean>>>

    /**
     * Deferred variant of getMomentList. It starts when called and needs no clone().
     */
    @POST("family/friend-moments/query-by-page")
    fun getMomentListAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<FMListBean>>>

    /**
     * Reads FriendMomentBean pages on the query-my path.
     */
    @POST("family/friend-moments/query-my-moments-by-page")
    fun getMyMomentAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<FriendMomentBean>>>

    /**
     * Plain body POST with an Any payload.
     */
    @POST("family/friend-moments/add")
    fun submitMomentAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    /**
     * momentsId in the path, with an empty POST body.
     */
    @POST("family/friend-moments/remove/{momentsId}")
    fun delMomentAsync(@Path("momentsId") momentsId: String, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    /**
     * The value passed as momentsId fills the {id} segment of the friend comment-removal path.
     */
    @POST("family/friend-comments/remove/{id}")
    fun delCommentAsync(@Path("id") momentsId: String, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    /**
     * momentsId then likeStatus in the path, with an empty body, as in likeFamilyAsync.
     */
    @POST("family/friend-like/change/{momentsId}/{likeStatus}")
    fun likeAsync(@Path("momentsId") momentsId: String, @Path("likeStatus") likeStatus: String, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    /**
     * Returns CommentsListBean, like addFamilyCommentAsync.
     */
    @POST("family/friend-comments/add")
    fun addCommentAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<CommentsListBean>>

    /**
     * POST with neither body nor path values.
     */
    @POST("family/friend-message/remove-all")
    fun clearNewMsgAsync(@Header("Authorization") lang: String): Deferred<ResultBean<Any>>


    /**
     * The leading slash resolves against the host root, while searchAllContact uses the relative
     * form of the same path. The two reach one endpoint only while the base URL has no path of its
     * own. This variant also reads the result as ContactSearchResultBean rather than a list. The
     * key fills one path segment, so a "/" in it is sent as %2F instead of splitting the path.
     */
    @GET("/family/my-contact/list-contact/{searchKey}")
    fun searchContactAsync(@Path("searchKey") key: String, @Header("Authorization") lang: String): Deferred<ResultBean<ContactSearchResultBean>>

    /**
     * The path ends in view/log/{moocId}. The request starts at the call, so each call sends one
     * request.
     */
    @GET("mooc-buyer/courses/view/log/{moocId}")
    fun moocViewAsync(@Path("moocId") moocId: String, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>

    /**
     * Pages CourseInfoBean entries by body.
     */
    @POST("mooc-buyer/courses/view/query")
    fun getMoocCoursesAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<CourseInfoBean>>>

    /**
     * The course id travels only in the path, and the POST body is empty.
     */
    @POST("mooc-buyer/courses/view/get-by-courseid/{courseId}")
    fun getMoocDetailAsync(@Path("courseId") courseId: String, @Header("Authorization") lang: String): Deferred<ResultBean<CourseInfoBean>>

    /**
     * Pages comments as CoursesVideoQueryBean. likeMoocCommentAsync returns one element of the
     * same type.
     */
    @POST("mooc-buyer/courses/view/comment/query-by-page")
    fun getMoocQueryAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<CoursesVideoQueryBean>>>

    /**
     * Posts the caller's body under the base prefix and reads the reply as a String payload.
     */
    @POST("base/tencent-cloud/vod-play-sign")
    fun getMoocVideoSignAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<String>>

    /**
     * A GET, not a POST, with only commentId in the path. Each call sends a new request as soon as
     * it is made.
     */
    @GET("mooc-buyer/courses/comment/like/{commentId}")
    fun likeMoocCommentAsync(@Path("commentId") commentId: String, @Header("Authorization") lang: String): Deferred<ResultBean<CoursesVideoQueryBean>>

    /**
     * Comment creation by body, with an Any payload.
     */
    @POST("mooc-buyer/courses/comment/create")
    fun addMoocCommentAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<Any>>


    /**
     * Posts on the base/com path and reads a ShopDetailBean.
     */
    @POST("base/com/send-admin-rec-store-att-msg")
    fun sendStoreToOUbaAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ShopDetailBean>>

    /**
     * The value passed as storeId fills the {couponId} segment.
     */
    @GET("buyer/coupon/view/get-coupon/{couponId}")
    fun getDiscountDetailAsync(@Path("couponId") storeId: String, @Header("Authorization") lang: String): Deferred<ResultBean<CouponsBean>>

    /**
     * Posts the claim in the body and reads one CouponsBean.
     */
    @POST("buyer/coupon/take-coupon")
    fun takeDiscountAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<CouponsBean>>

    /**
     * No Authorization header is sent. The user is named only by the userId query value, which is
     * always present because the type is non-null.
     */
    @GET("buyer/coupon/view/get-coupon-for-register")
    fun getRegisterDiscountAsync(@Query("userId") userId: String): Deferred<ResultBean<RegisterDiscountBean>>

    /**
     * Unlike getRegisterDiscountAsync, this sends the Authorization header. It reads
     * AddDiscountGoodsResultBean, the type addDiscountGoodCartAsync reads.
     */
    @POST("buyer/coupon/take-coupon-for-reg")
    fun takeRegisterDiscountAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<AddDiscountGoodsResultBean>>

    /**
     * Sent without an Authorization header.
     */
    @GET("buyer/coupon/view/get-center-show-status")
    fun getDiscountShowAsync(): Deferred<ResultBean<String>>

    /**
     * Pages the user's coupons as CouponsBean.
     */
    @POST("buyer/coupon/query-my-coupon")
    fun getMyDiscountAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<CouponsBean>>>

    /**
     * Header-only GET, read into DiscountCenterNavBean.
     */
    @GET("buyer/coupon/view/navigation-info")
    fun getDiscountCenterNavigationAsync(@Header("Authorization") lang: String): Deferred<ResultBean<DiscountCenterNavBean>>

    /**
     * A plain, unpaged List of DiscountCenterTimeBean.
     */
    @GET("buyer/coupon/view/limit-time-tab")
    fun getDiscountCenterTimeAsync(@Header("Authorization") lang: String): Deferred<ResultBean<List<DiscountCenterTimeBean>>>

    /**
     * Pages CouponsBean by body, as getDiscountCenterNavDetailAsync does.
     */
    @POST("buyer/coupon/view/limit-time-coupon-query")
    fun getDiscountCenterTimeDetailAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<CouponsBean>>>

    /**
     * Same CouponsBean page as getDiscountCenterTimeDetailAsync, on the category-group path.
     */
    @POST("buyer/coupon/view/category-group-coupon-query")
    fun getDiscountCenterNavDetailAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<CouponsBean>>>

    /**
     * Unlike searchMallGoods, this search sends the header and reads DiscountGoodsBean pages.
     */
    @POST("buyer/goods/search-with-coupon")
    fun getDiscountGoodsAsync(@Body request: RequestBody, @Header("Authorization") lang: String): Deferred<ResultBean<ListBean<DiscountGoodsBean>>>

    /**
     * Store id comes before goods id in the path. Both are plain Strings, so a swapped call still
     * compiles.
     */
    @GET("buyer/goods/get-by-id/{storeId}/{goodsId}")
    fun getDiscountGoodDetailAsync(@Path("storeId") storeId: String, @Path("goodsId") goodsId: String, @Header("Authorization") lang: String): Deferred<ResultBean<DiscountGoodsDetailBean>>

    /**
     * Same argument order as getDiscountGoodDetailAsync: store first, then goods.
     */
    @GET("buyer/goods/sku/get-by-goodsid/{storeId}/{goodsId}")
    fun getDiscountGoodsSkuAsync(@Path("storeId") storeId: String, @Path("goodsId") goodsId: String, @Header("Authorization") lang: String): Deferred<ResultBean<List<DiscountGoodsSkuDetailBean>>>

}
