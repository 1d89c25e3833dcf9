/*
 * Builds the app's home screen, whose header changes shape as the app bar collapses: the search
 * bar narrows and rises, the logo fades and the toolbar gains colour. The body has four
 * HotGoodsListFragment pages in a ViewPager2, linked to a TabLayout. onViewCreated runs initView
 * to wire views, listeners, permission requests and the first location lookup, then initData
 * starts loading inside lifecycleScope. Pull-to-refresh repeats initData and posts "homeRefresh"
 * on RxBus. onResume redraws the city label from values stored through SPUtil. startJump turns a
 * HomeItemInfoBean into a bundled web page or an activity launch.
 */
package com.caltevel.ouba.module.home

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.zxing.integration.android.IntentIntegrator
import com.caltevel.ouba.R
import com.caltevel.ouba.data.BannerInfo
import com.caltevel.ouba.data.CityBean
import com.caltevel.ouba.data.HomeItemInfoBean
import com.caltevel.ouba.data.TokenInfo
import com.caltevel.ouba.data.adapter.BannerImageAdapter
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.utils.LocateUtils
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.utils.SPUtil
import com.caltevel.ouba.widget.MyHeaderView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.youth.banner.Banner
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions
import kotlin.math.max
import kotlin.math.min

/**
 * Implements PermissionCallbacks so that EasyPermissions, fed from onRequestPermissionsResult, can
 * report grants and denials back to this fragment.
 */
class HomeFragmentV2() : Fragment(R.layout.fragment_home_v2), EasyPermissions.PermissionCallbacks {
    var adapter: BaseQuickAdapter<HomeItemInfoBean, BaseViewHolder>? = null
    var banner: Banner<BannerInfo, BannerImageAdapter>? = null
    var bannerAdapter: BannerImageAdapter? = null
    var onePicCnt: Int = 0
    var kingView: View? = null
    var bannerView: View? = null
    /**
     * Holds the tab pages in order. The FAB handler casts every entry to HotGoodsListFragment, so
     * only that type may be added.
     */
    private var fragments = ArrayList<Fragment>()
    var onePicList: MutableList<View> = mutableListOf()
    lateinit var la: String
    lateinit var long: String
    lateinit var bd: BDAbstractLocationListener

    /**
     * Color.parseColor reads this on every collapsed or partly collapsed offset, so it must stay a
     * colour string that parseColor accepts, or the scroll callback throws.
     */
    var statusBarBackColour = "#FF9800"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first because it creates the refresh layout that initData's failure
        // handler finishes.
        initView()
        initData()
    }

    /**
     * Called once at startup and again on every pull-to-refresh. lifecycleScope cancels the work
     * when the fragment is destroyed.
     */
    fun initData() {
        // Any exception thrown in this coroutine ends the refresh in its failed state.
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ ->
            view?.findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh(false)
        }) {
            loadHomeTemplate()
        }
    }



    /**
     * Chooses the target from urlType. "1" and any unlisted value do nothing, "2" opens item.url
     * directly, and "3" either builds an asset URL or reads item.url as JSON.
     */
    fun startJump(item: HomeItemInfoBean) {
        when (item.urlType) {
            "1" -> {
            }
            "2" -> {
                WebViewActivity.start(requireContext(), "", item.url)
            }
            "3" -> {
                // For type "3", goodsType picks a route in the bundled www app, and an unknown
                // goodsType returns without opening anything. For example, goodsType "2" with
                // storeId 7 and goodsId 9 gives agedDetail?storeId=7&baseId=9. Route "5" passes
                // only storeId.
                if (item.type == "3") {
                    var url = ""
                    when (item.goodsType) {
                        "1" -> {
                            url = "file:///android_asset/www/index.html#/pages/store/detail?goodsId=${
                                item.goodsId
                            }&storeId=${item.storeId}"

                        }
                        "2" -> {
                            url =
                                "file:///android_asset/www/index.html#/pages/aged/agedDetail?storeId=${item.storeId}&baseId=${item.goodsId}"
                        }
                        "3" -> {
                            url =
                                "file:///android_asset/www/index.html#/pages/travel/good?goodId=${item.goodsId}&storeId=${item.storeId}"
                        }
                        "4" -> {
                            url =
                                "file:///android_asset/www/index.html#/pages/housekeep/detail?goodsId=${item.goodsId}&storeId=${item.storeId}"
                        }
                        "5" -> {
                            url =
                                "file:///android_asset/www/index.html#/pages/medical/doctorDetail?storeId=${item.storeId}"

                        }
                        "6" -> {
                            url =
                                "file:///android_asset/www/index.html#/pages/travel/guideGood?goodsId=${item.goodsId}&storeId=${item.storeId}"

                        }
                        else -> return
                    }
                    WebViewActivity.start(requireContext(), "", url)
                } else {

                    // Here item.url must be a JSON object. Any failure is swallowed, so the tap
                    // silently does nothing: malformed JSON, a missing key (JSONObject.get throws)
                    // or a class name that does not resolve.
                    try {

                        val json = JSONObject(item.url)
                        // JSONObject.get throws when "android" is absent, so the key must exist
                        // even for web targets; an empty value selects the web branch. For
                        // example, {"android":"home.SearchActivity"} launches
                        // com.caltevel.ouba.module.home.SearchActivity.
                        if (!TextUtils.isEmpty(json.get("android").toString())) {
                            // The "android" value is a class name relative to com.caltevel.ouba.module.
                            startActivity(
                                Intent(
                                    requireContext(),
                                    Class.forName("com.caltevel.ouba.module." + json.get("android").toString())
                                )
                            )
                        } else {
                            var url = ""
                            url = if (json.get("web").toString().startsWith("bbs/")) {
                                "file:///android_asset/www_bbs/index.html#/" + json.get("web")
                                    .toString().replace("bbs/", "")
                            } else {
                                "file:///android_asset/www/" + json.get("web").toString()
                            }
                            WebViewActivity.start(requireContext(), "", url)
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }

    }


    override fun onResume() {
        super.onResume()
        // Re-read on every resume, so a stored location that changed while the fragment was paused
        // appears on return.
        initLocText()
    }

    fun initView() {
        val cl = requireView().findViewById<ConstraintLayout>(R.id.cl)
        // The cast needs cl to sit directly inside a Toolbar. The top margin moves the header
        // content below the status bar.
        val params: Toolbar.LayoutParams = cl.layoutParams as Toolbar.LayoutParams
        params.topMargin = QMUIStatusBarHelper.getStatusbarHeight(requireContext())

        requireView().findViewById<LinearLayout>(R.id.ll_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v:View){
                val intent = Intent(context, SearchActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<FloatingActionButton>(R.id.fab).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v:View){
                // Scrolls each tab's list to the top, then expands the app bar, so the whole page
                // returns to its initial state.
                fragments.forEach {
                    (it as HotGoodsListFragment).scrollToTop()
                }
                requireView().findViewById<AppBarLayout>(R.id.app_bar_layout).setExpanded(true)
            }
        })
        requireView().findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout:AppBarLayout,verticalOffset:Int){
                // The FAB stays hidden until the header has collapsed more than 50 px.
                if (verticalOffset >= -50) {
                    requireView().findViewById<FloatingActionButton>(R.id.fab).visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<FloatingActionButton>(R.id.fab).visibility = View.VISIBLE
                }
                val ll_search = requireView().findViewById<LinearLayout>(R.id.ll_search)
                val params = ll_search.layoutParams as ConstraintLayout.LayoutParams
                val displayMetrics = QMUIDisplayHelper.getDisplayMetrics(requireContext())

                // This is the width the search bar loses per pixel over the first 100 px of
                // offset. Width = screen − 30dp + scale × offset, so at −100 it is screen − 30dp −
                // (screen − 280dp) = 250dp. That matches the fixed width used past −100.
                val scale = (displayMetrics.widthPixels-QMUIDisplayHelper.dp2px(requireContext(),280)).toFloat()/100
                if (verticalOffset in -200..0) {
                    // At offset 0 with the logo already opaque, the header is already in its
                    // expanded layout, so no relayout is needed.
                    if (verticalOffset == 0) {
                        if (requireView().findViewById<ImageView>(R.id.logo).alpha == 1f) {
                            return
                        }
                    }
                    if (verticalOffset in -100..0) {
                        val new_width = displayMetrics.widthPixels - QMUIDisplayHelper.dp2px(requireContext(),30) + scale * verticalOffset
                        if (params.width != new_width.toInt()) {
                            params.width = new_width.toInt()
                        }
                    } else {
                        if (params.width != QMUIDisplayHelper.dp2px(requireContext(),250)) {
                            params.width = QMUIDisplayHelper.dp2px(requireContext(),250)
                        }
                    }
                    // The top margin moves linearly from 49dp at offset 0 to 49 − 42 = 7dp at
                    // −200, matching the collapsed value below; at −100 it is 28dp.
                    params.topMargin = QMUIDisplayHelper.dp2px(requireContext(),49 + (verticalOffset * 0.21f).toInt())
                    // The bottom margin grows from 0 to 10dp across the same range; at −100 it is
                    // (10 × 0.5).toInt() = 5dp.
                    params.bottomMargin = QMUIDisplayHelper.dp2px(requireContext(),(10 * (-verticalOffset / 200f)).toInt())
                    ll_search.layoutParams = params
                    // The logo alpha and the toolbar colour alpha are opposite ramps over 200 px:
                    // at −100 both are 0.5.
                    requireView().findViewById<ImageView>(R.id.logo).alpha = 1 + (verticalOffset / 200f)
                    requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
                        getColorWithAlpha(
                            -verticalOffset / 200f,
                            Color.parseColor(statusBarBackColour)
                        )
                    )
                } else if (verticalOffset < -200) {
                    // The collapsed layout is applied only when the top margin differs, so
                    // layoutParams is reassigned once on entering this state rather than on every
                    // offset.
                    if (params.topMargin != QMUIDisplayHelper.dp2px(requireContext(),7)) {
                        params.topMargin = QMUIDisplayHelper.dp2px(requireContext(),7)
                        params.bottomMargin = QMUIDisplayHelper.dp2px(requireContext(),10)
                        params.width = QMUIDisplayHelper.dp2px(requireContext(),250)
                        ll_search.layoutParams = params
                    }
                    requireView().findViewById<ImageView>(R.id.logo).alpha = 0f
                    requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor(statusBarBackColour))
                }
            }
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setRefreshHeader(MyHeaderView(requireContext()))
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it:RefreshLayout){
                // After reloading this screen, posts "homeRefresh" so other RxBus subscribers can
                // refresh too.
                initData()
                RxBus.getInstance().post("homeRefresh")
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
        // Request code 0 arrives in onPermissionsGranted, which starts location once it is
        // granted.
        EasyPermissions.requestPermissions(
            this,
            "为了更好的提供服务，示例应用需要获取权限",
            0,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        // Runs right away as well. Without the location permission it issues its own request with
        // RC_LOC_PERM.
        initLocation()
        val iv_scan = requireView().findViewById<TextView>(R.id.iv_scan)
        iv_scan.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v:View ) {

                if (EasyPermissions.hasPermissions(
                        requireContext(),
                        Manifest.permission.CAMERA
                    )
                ) {
                    // Built on the host activity, so the scan result is delivered to the
                    // activity's onActivityResult, not to this fragment.
                    val scanner: IntentIntegrator = IntentIntegrator(activity)
                    scanner.setCaptureActivity(CustomCaptureActivity::class.java)
                        .setDesiredBarcodeFormats("QR_CODE")
                        .setCameraId(0) // Use a specific camera of the device
                        .setBeepEnabled(true)
                        .initiateScan()
                } else {
                    // This request also uses code 0, so a camera grant makes onPermissionsGranted
                    // run initLocation; the scanner opens on the next tap.
                    EasyPermissions.requestPermissions(
                        this@HomeFragmentV2,
                        "为了使用扫一扫功能，示例应用需要获取相机权限",
                        0,Manifest.permission.CAMERA)
                }
            }

        })
        val tv_city = requireView().findViewById<TextView>(R.id.tv_city)
        tv_city.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v:View ) {

                val citySelectedIntent = Intent(context, CitySelectedActivity::class.java)
                    .putExtra("from", "home")
                startActivity(citySelectedIntent)
            }
        })
        // Cleared first so that running initView again does not add a second set of pages.
        fragments.clear()
        fragments.add(HotGoodsListFragment.newInstance(getString(R.string.home_select_mall)))
        fragments.add(HotGoodsListFragment.newInstance(getString(R.string.home_select_pension)))
        fragments.add(HotGoodsListFragment.newInstance(getString(R.string.home_select_housekeeping)))
        fragments.add(HotGoodsListFragment.newInstance(getString(R.string.home_select_traveling)))
        // With four pages, a limit of 4 keeps every page alive while the user swipes.
        requireView().findViewById<ViewPager2>(R.id.vp_fragment_select).offscreenPageLimit = 4
        // Returns the prebuilt instances, so fragments must already hold every page before the
        // pager asks for one.
        requireView().findViewById<ViewPager2>(R.id.vp_fragment_select).adapter =
            object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int = fragments.size
                override fun createFragment(position: Int): Fragment {
                    return fragments[position]
                }
            }
        requireView().findViewById<TabLayout>(R.id.tabLayout)
            .addOnTabSelectedListener(HomeFragmentV2TabListener())
        // Each tab gets a custom view. It shows the page's "title" argument, and a subtitle chosen
        // by comparing that title with the same string resources used to build the pages.
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.tabLayout),
            requireView().findViewById<ViewPager2>(R.id.vp_fragment_select),
            true
        ) { tab, position ->
            val tabView = layoutInflater.inflate(R.layout.tab_home_custom, null)
            tabView.findViewById<TextView>(R.id.tvTitle).text =
                fragments[position].arguments?.getString("title")
            val title = fragments[position].arguments?.getString("title")
            if (title == getString(R.string.home_select_mall)) {
                tabView.findViewById<TextView>(R.id.tvDesc).text = "为你推荐"
            } else if (title == getString(R.string.home_select_pension)) {
                tabView.findViewById<TextView>(R.id.tvDesc).text = "度假好去处"
            } else if (title == getString(R.string.home_select_housekeeping)) {
                tabView.findViewById<TextView>(R.id.tvDesc).text = "精选机构"
            } else if (title == getString(R.string.home_select_traveling)) {
                tabView.findViewById<TextView>(R.id.tvDesc).text = "省心服务"
            }
            tab.customView = tabView
        }.attach()
    }

    private fun initLocText() {
        // Anything stored under "location" that is not a TokenInfo is read as a CityBean. The
        // label shows its countyName, then cityName, then "全国" as the final fallback.
        if (SPUtil.getObject("Ouba_token", "location") !is TokenInfo) {
            (requireView().findViewById<TextView>(R.id.tv_city)).text =
                (SPUtil.getObject("Ouba_token", "location") as CityBean).countyName
                    ?: ((SPUtil.getObject(
                        "Ouba_token",
                        "location"
                    ) as CityBean).cityName) ?: "全国"
        } else {
            // When "location" holds a TokenInfo, the label uses the "realLocation" city instead;
            // otherwise the text is left unchanged.
            if (SPUtil.getObject("Ouba_token", "realLocation") !is TokenInfo) {
                (requireView().findViewById<TextView>(R.id.tv_city)).text =
                    (SPUtil.getObject("Ouba_token", "realLocation") as CityBean).cityName
            }
        }
    }

    private fun initLocation() {
        if (EasyPermissions.hasPermissions(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Created once and reused, so every call after a permission grant or a repeated
            // initView passes the same listener to LocateUtils.locate.
            if (!::bd.isInitialized) {
                bd = HomeFragmentV2LocationListener(this)
            }
            LocateUtils.locate(bd)
        } else {
            EasyPermissions.requestPermissions(
                this,
                "为了更好的提供服务，示例应用需要获取定位权限",
                RC_LOC_PERM,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        }

    }

    companion object {
        /**
         * Kept apart from code 0 so the location-only request can be told apart from the combined
         * startup request.
         */
        const val RC_LOC_PERM = 2
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the raw result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Request codes 0 and RC_LOC_PERM restart location here.
        if (requestCode == 0 || requestCode == RC_LOC_PERM) {
            initLocation()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        EasyPermissions.somePermissionPermanentlyDenied(this, listOf(Manifest.permission.ACCESS_FINE_LOCATION))

    }

    /**
     * Builds an ARGB colour from the RGB of baseColor and an alpha clamped to 0–255. For example,
     * 0.5 with #FF9800 gives 127 → 0x7F000000 + 0x00FF9800 = 0x7FFF9800. Adding works like OR here
     * because rgb has its top byte cleared.
     */
    fun getColorWithAlpha(alpha: Float, baseColor: Int): Int {
        val a = min(255, max(0, (alpha * 255).toInt())) shl 24
        val rgb = 0x00ffffff and baseColor
        return a + rgb
    }
}
