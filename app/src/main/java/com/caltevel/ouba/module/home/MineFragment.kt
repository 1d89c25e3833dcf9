package com.caltevel.ouba.module.home

import android.annotation.SuppressLint
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import com.caltevel.ouba.base.BaseFragment
import com.caltevel.ouba.data.CouponsBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.account.LoginActivity
import com.caltevel.ouba.module.discount.DiscountMineActivity
import com.caltevel.ouba.module.discount.DiscountUseActivity
import com.caltevel.ouba.module.famiyMomentV2.FamilyMomentV2Activity
import com.caltevel.ouba.module.follow.FollowListActivity
import com.caltevel.ouba.module.friend.ContactListActivity
import com.caltevel.ouba.module.friend.FriendAddActivity
import com.caltevel.ouba.module.friend.NewFriendListActivity
import com.caltevel.ouba.module.moment.FriendMomentActivity
import com.caltevel.ouba.module.moment.MomentsListActivity
import com.caltevel.ouba.module.order.OrderActivity
import com.caltevel.ouba.module.settings.EditInfoActivity
import com.caltevel.ouba.module.settings.Mine2VCardActivity
import com.caltevel.ouba.module.settings.SettingsActivity
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.utils.LoginUtils
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.utils.SPUtil
import com.caltevel.ouba.widget.MediumBoldTextView
import com.caltevel.ouba.widget.SmallUnreadCountTextView
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.orhanobut.logger.Logger
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_mine.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody

class MineFragment : BaseFragment(), View.OnClickListener {

    private val model: MainUnReadModel by activityViewModels()
    private lateinit var rxBus: RxBus

    private lateinit var adapter: BaseQuickAdapter<CouponsBean, BaseViewHolder>
    private var accountInfoDisposable: Disposable? = null
    fun getDiscount() {
        if (OuBaApplication.instance.isLogin()) {//已登录
            btn_login.visibility = View.GONE
            tv_nickname.visibility = View.VISIBLE
            if (OuBaApplication.instance.getUserInfo() != null) {
                tv_nickname.text = OuBaApplication.instance.getUserInfo()?.nickname
                Glide.with(this)
                    .load("https://img.avatarhost.example/${OuBaApplication.instance.getUserInfo()?.defaultAvatar}")
                    .placeholder(R.mipmap.icon_userhead_default)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(iv_head)
            } else {
                accountInfoDisposable?.dispose()
                accountInfoDisposable = Api.getInstance().service.getAccountInfo(OuBaApplication.instance.getTokenInfo().jwtToken!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        OuBaApplication.instance.setUserInfo(it.data)
                        tv_nickname.text = OuBaApplication.instance.getUserInfo()?.nickname
                        Glide.with(this)
                            .load("https://img.avatarhost.example/${OuBaApplication.instance.getUserInfo()?.defaultAvatar}")
                            .placeholder(R.mipmap.icon_userhead_default)
                            .apply(RequestOptions.bitmapTransform(CircleCrop()))
                            .into(iv_head)
                    }, {
                        showErrorView()
                    })
            }
            val params: HashMap<String, Any> = hashMapOf(
                "current" to 1,
                "usedStatus" to "0"
            )
            val body: RequestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(params))
            lifecycleScope.launch(CoroutineExceptionHandler { _, throwable ->
                //处理异常
                showErrorView()
                throwable.printStackTrace()
            }) {
                val taskResp = Api.getInstance().service.getMyDiscountAsync(
                    body, OuBaApplication.instance.getTokenInfo().jwtToken!!
                )
                val resp = taskResp.await()
                if (resp.success) {
                    //处理成功回调
                    val data = resp.data!!
                    val records = data.records
                    if (records == null || records.isEmpty()) {
                        requireView().findViewById<CardView>(R.id.cl_discount).visibility = View.GONE
                    } else {
                        requireView().findViewById<CardView>(R.id.cl_discount).visibility = View.VISIBLE
                        if (this@MineFragment::adapter.isInitialized) {
                            adapter.setNewData(records.toMutableList())
                        } else {
                            adapter = object :
                                BaseQuickAdapter<CouponsBean, BaseViewHolder>(
                                    R.layout.item_discount_home_mine,
                                    records.toMutableList()
                                ) {
                                @SuppressLint("SetTextI18n")
                                override fun convert(helper: BaseViewHolder, item: CouponsBean) {
                                    helper.setText(R.id.couponStatusButton, item.couponStatusButtonText)
                                        .setText(R.id.couponPromotionShowText, item.couponPromotionShowText)
                                        .setText(R.id.couponShowName, item.couponDto.couponShowName)
                                    when (item.couponDto.promotionType) {
                                        "1", "2" -> {
                                            helper.setText(R.id.couponPromotionMoneyShow, "￥${item.couponPromotionMoneyShow}")
                                        }
                                        else -> {
                                            helper.setText(R.id.couponPromotionMoneyShow, "${item.couponPromotionMoneyShow}折")
                                        }
                                    }
                                }
                            }
                            adapter.setOnItemClickListener { adapter, view, position ->
                                startActivity(
                                    Intent(
                                        requireContext(),
                                        DiscountUseActivity::class.java
                                    ).putExtra("couponId", (adapter.data[position] as CouponsBean).couponId)
                                        .putExtra("couponNo", (adapter.data[position] as CouponsBean).couponNo)
                                )
                            }
                            requireView().findViewById<RecyclerView>(R.id.rv_discount).adapter = adapter
                        }
                    }

                }
            }
        } else {
            Glide.with(this)
                .load(R.mipmap.icon_userhead_notlogin)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(iv_head)
            requireView().findViewById<CardView>(R.id.cl_discount).visibility = View.GONE
            tv_nickname.visibility = View.GONE
            btn_login.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        getDiscount()
    }

    override fun onPause() {
        accountInfoDisposable?.dispose()
        super.onPause()
    }

    override fun layoutContentId(): Int {
        return R.layout.fragment_mine
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.rv_discount).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            val view: View = layoutInflater.inflate(R.layout.dialog_share_select, null)
            view.findViewById<View>(R.id.ll_qq).visibility = View.GONE
            view.findViewById<View>(R.id.ll_contact).visibility = View.GONE
            view.findViewById<View>(R.id.ll_img).visibility = View.GONE
            val dialog = DialogPlus.newDialog(requireContext())
                .setContentHolder(ViewHolder(view))
                .setOnClickListener(object : com.orhanobut.dialogplus.OnClickListener {

                    override fun onClick(dialog: DialogPlus, v: View) {
                        val web = UMWeb("https://a.app.qq.com/o/simple.jsp?pkgname=com.caltevel.ouba")
                        //定义网页对象
                        web.title = "一个孝顺父母的地方" //标题
                        web.setThumb(UMImage(activity, R.mipmap.ic_launcher)) //缩略图
                        web.description = "百善孝为先，孝顺父母就上乐孝app" //描述
                        val umShareListener: com.umeng.socialize.UMShareListener =
                            object : com.umeng.socialize.UMShareListener {
                                override fun onStart(share_media: SHARE_MEDIA) {}
                                override fun onResult(share_media: SHARE_MEDIA) {}
                                override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {}
                                override fun onCancel(share_media: SHARE_MEDIA) {}
                            }
                        when (v.id) {
                            R.id.ll_wx_friends -> {
                                ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .withMedia(web).setCallback(umShareListener).share()
                            }//朋友圈
                            R.id.ll_wx -> {
                                ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web)
                                    .setCallback(umShareListener).share()
                            }//微信
                        }
                        dialog.dismiss()
                    }
                })
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .create()
            dialog.show()
        }
        model.isShowFamilyMomentInMine().observe(this) {
            if (it) {//小绿点显示
                requireView().findViewById<View>(R.id.dot_moment_family).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.dot_moment_family).visibility = View.GONE
            }
            if (model.isShowFriendNew().value == 0
                && !it
                && !model.isShowFriendMoment().value!!
            ) {//好友新朋友为0、好友朋友圈无更新、家人圈无更新
                model.isShowMine().value = false    //我模块小绿点隐藏
            } else {
                model.isShowMine().value = true    //我模块小绿点显示
            }
        }
        model.isShowFriendMoment().observe(this) {
            if (it) {//小绿点显示
                requireView().findViewById<View>(R.id.dot_moment_friend).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.dot_moment_friend).visibility = View.GONE
            }
            if (model.isShowFriendNew().value == 0
                && !it
                && !model.isShowFamilyMoment().value!!
            ) {//好友新朋友为0、好友朋友圈无更新、家人圈无更新
                model.isShowMine().value = false    //我模块小绿点隐藏
            } else {
                model.isShowMine().value = true    //我模块小绿点显示
            }
        }
        model.isShowFriendNew().observe(this) {
            Logger.i("mine isShowFriendNew" + it.toString())
            if (it == 0) {
                requireView().findViewById<SmallUnreadCountTextView>(R.id.mMsgUnread).visibility = View.GONE
            } else {
                requireView().findViewById<SmallUnreadCountTextView>(R.id.mMsgUnread).visibility = View.VISIBLE
                if (it > 99) {
                    requireView().findViewById<SmallUnreadCountTextView>(R.id.mMsgUnread).text = "…"
                } else {
                    requireView().findViewById<SmallUnreadCountTextView>(R.id.mMsgUnread).text = it.toString()
                }
                //小绿点显示
            }
            if (model.isShowFriendMoment().value == true
                || it == null || it != 0 || model.isShowFamilyMoment().value!!
            ) {//好友新朋友为0、好友朋友圈无更新
                model.isShowMine().value = true    //我模块小绿点显示
            } else {
                model.isShowMine().value = false    //我模块小绿点隐藏
            }
        }
        if (SPUtil.getBoolean("isShowMedical")) {
            requireView().findViewById<TextView>(R.id.tv_order_medical).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_order_medical).visibility = View.GONE
        }
        rxBus = RxBus.getInstance()
        rxBus.addSubscription(this, rxBus.doSubscribe(String::class.java, Consumer {
            if (it == "login") {
                if (OuBaApplication.instance.isLogin()) {
                    requireView().findViewById<MediumBoldTextView>(R.id.tv_nickname).text =
                        OuBaApplication.instance.getUserInfo()?.nickname
                    Glide.with(this)
                        .load("https://img.avatarhost.example/${OuBaApplication.instance.getUserInfo()?.defaultAvatar}")
                        .placeholder(R.mipmap.icon_userhead_default)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(requireView().findViewById<ImageView>(R.id.iv_head))
                }
            }
        }, Consumer  {
            Logger.e(it, it.message!!)
        }))
        tv_scan.setOnClickListener(this)
        settings.setOnClickListener(this)
        tv_mine_add_friends.setOnClickListener(this)
        tv_my_moments.setOnClickListener(this)
        tv_mine_new_friends.setOnClickListener(this)
        tv_mine_friends.setOnClickListener(this)
        ll_activity.setOnClickListener(this)
        ll_friendsMoments.setOnClickListener(this)
        ll_familyMoments.setOnClickListener(this)
        ll_follow.setOnClickListener(this)
        cl_order.setOnClickListener(this)
        tv_order_medical.setOnClickListener(this)
        tv_order_housekeeping.setOnClickListener(this)
        tv_order_pension2.setOnClickListener(this)
        tv_order_pension1.setOnClickListener(this)
        tv_order_traveling2.setOnClickListener(this)
        tv_order_traveling1.setOnClickListener(this)
        tv_order_shop.setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_login).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_head).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_discount_all).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View) {
        if (!OuBaApplication.instance.isLogin()) {//未登录
            startActivity(
                Intent(
                    context,
                    LoginActivity::class.java
                )
            )
            return
        }
        when (v.id) {
            R.id.ll_activity -> {
                WebViewActivity.start(requireContext(), "", "file:///android_asset/www/index.html#/pages/activity/myTickets")
            }
            R.id.settings -> {
                startActivity(
                    Intent(
                        context,
                        SettingsActivity::class.java
                    )
                )
            }
            R.id.tv_mine_add_friends -> {
                startActivity(
                    Intent(
                        context,
                        FriendAddActivity::class.java
                    )
                )
            }
            R.id.tv_my_moments -> {
                startActivity(
                    Intent(
                        context,
                        FriendMomentActivity::class.java
                    ).putExtra("name", "我发表的")
                )
            }
            R.id.tv_mine_new_friends -> {
                SPUtil.put(
                    OuBaApplication.instance.getTokenInfo().userId,
                    "SP_FRIEND_NEW",
                    System.currentTimeMillis()
                )
                model.isShowFriendNew().value = 0
                startActivity(
                    Intent(
                        context,
                        NewFriendListActivity::class.java
                    )
                )
            }
            R.id.tv_mine_friends -> {
                startActivity(
                    Intent(
                        context,
                        ContactListActivity::class.java
                    )
                )
            }
            R.id.tv_scan -> {//扫描
                startActivity(
                    Intent(
                        context,
                        Mine2VCardActivity::class.java
                    )
                )
            }
            R.id.ll_familyMoments -> {//家人圈
                startActivity(
                    Intent(
                        context,
                        FamilyMomentV2Activity::class.java
                    )
                )
            }
            R.id.ll_friendsMoments -> {//好友朋友圈
                startActivity(
                    Intent(
                        context,
                        MomentsListActivity::class.java
                    )
                )
            }
            R.id.ll_follow -> {//我的关注
                startActivity(
                    Intent(
                        context,
                        FollowListActivity::class.java
                    )
                )
            }
            R.id.tv_order_medical -> {//居家医疗
                startActivity(
                    Intent(
                        context,
                        OrderActivity::class.java
                    ).putExtra("type", 6)
                )
            }
            R.id.cl_order -> {//全部订单
                startActivity(
                    Intent(
                        context,
                        OrderActivity::class.java
                    )
                )
            }
            R.id.tv_order_traveling1 -> {//适老第三方
                startActivity(
                    Intent(
                        context,
                        OrderActivity::class.java
                    ).putExtra("type", 1)
                )
            }
            R.id.tv_order_traveling2 -> {//适老旅游
                startActivity(
                    Intent(
                        context,
                        OrderActivity::class.java
                    ).putExtra("type", 2)
                )
            }
            R.id.tv_order_shop -> {//康复教育
                startActivity(
                    Intent(
                        context,
                        OrderActivity::class.java
                    )
                )
            }
            R.id.tv_order_pension1 -> {//适幼第三方
                startActivity(
                    Intent(
                        context,
                        OrderActivity::class.java
                    ).putExtra("type", 3)
                )
            }
            R.id.tv_order_pension2 -> {//适幼旅游
                startActivity(
                    Intent(
                        context,
                        OrderActivity::class.java
                    ).putExtra("type", 4)
                )
            }
            R.id.tv_order_housekeeping -> {//居家康复
                startActivity(
                    Intent(
                        context,
                        OrderActivity::class.java
                    ).putExtra("type", 5)
                )
            }
            R.id.btn_login -> {//登录
                startActivity(
                    Intent(
                        requireContext(),
                        LoginActivity::class.java
                    )
                )
            }
            R.id.iv_head -> {//编辑资料
                startActivity(
                    Intent(
                        requireContext(),
                        EditInfoActivity::class.java
                    )
                )
            }
            R.id.tv_discount_all -> {//全部
                startActivity(
                    Intent(
                        requireContext(),
                        DiscountMineActivity::class.java
                    )
                )
            }
        }
    }

    var mErrorView: View? = null
    fun showErrorView() {
        if (activity is BaseActivity) {
            (activity as BaseActivity).progressDialog.dismiss()
        }
        if (mErrorView == null) {
            mErrorView = requireView().findViewById<ViewStub>(R.id.mErrorViewStub).inflate()

            requireView().findViewById<Button>(R.id.mLoadAgain).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (OuBaApplication.instance.isLogin()) {
                        LoginUtils.loginTransaction()
                        getDiscount()
                    }
                    mErrorView?.visibility = View.GONE
                }
            })
        } else {
            mErrorView?.visibility = View.VISIBLE
        }
    }

}
