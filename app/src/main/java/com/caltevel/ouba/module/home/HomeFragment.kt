/*
 * Runs the home tab: it wires entry icons, a banner, four tabbed goods lists and a QR scanner, and
 * it shows the user's city. Through MVPFragment it is bound to a HomePresenter, whose callbacks
 * (getBannerSuccess, getLocationCodeSuccess) return results to this view. Location flows from
 * initLocation through LocateUtils to the listener, which saves coordinates and asks the presenter
 * for a location code; getLocationCodeSuccess then reads those saved coordinates. The chosen city
 * ("location") and the located city ("realLocation") are kept in SPUtil under "Ouba_token" and
 * read again on every onResume. A stored TokenInfo in either slot counts as no city there.
 */
package com.caltevel.ouba.module.home

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.zxing.integration.android.IntentIntegrator
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPFragment
import com.caltevel.ouba.data.BannerInfo
import com.caltevel.ouba.data.CityBean
import com.caltevel.ouba.data.NoticeBean
import com.caltevel.ouba.data.StoreRankBean
import com.caltevel.ouba.data.TokenInfo
import com.caltevel.ouba.data.adapter.BannerImageAdapter
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.account.LoginActivity
import com.caltevel.ouba.module.discount.DiscountCenterActivity
import com.caltevel.ouba.module.mooc.CoursesListActivity
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.utils.LocateUtils
import com.caltevel.ouba.utils.LoginUtils
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.utils.SPUtil
import com.caltevel.ouba.widget.VerticalSwipeRefreshLayout
import com.youth.banner.Banner
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import pub.devrel.easypermissions.EasyPermissions

/**
 * Gets permission results through EasyPermissions.PermissionCallbacks once
 * onRequestPermissionsResult forwards them.
 */
class HomeFragment : MVPFragment<HomeContract.Presenter>(), HomeContract.View,
    EasyPermissions.PermissionCallbacks {

    /**
     * Created on the first getBannerSuccess and reused afterwards, so later refreshes only swap
     * its data.
     */
    private lateinit var bannerAdapter: BannerImageAdapter
    /**
     * Built once in initLocation and reused on later calls; unregistered from LocateUtils in
     * onDestroyView.
     */
    private lateinit var locationListener: BDAbstractLocationListener
    /**
     * Holds the four tab pages built in initView; the fab handler casts every entry to
     * HotGoodsListFragment, so only that type may be added here.
     */
    private var fragments = ArrayList<Fragment>()
    /**
     * Set only in onReceiveLocation and read in getLocationCodeSuccess; reading either before a
     * location fix arrives throws UninitializedPropertyAccessException.
     */
    private lateinit var latitude: String
    private lateinit var longitude: String

    override fun layoutContentId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Only requests the banner; the result comes back through getBannerSuccess.
     */
    override fun initData() {
        mPresenter.getBanner()
    }

    /**
     * Called from the pull-to-refresh; besides reloading the banner it posts "homeRefresh" on
     * RxBus for any subscriber, and in this class the refresh spinner is cleared only in
     * getBannerSuccess.
     */
    override fun loadAgain() {
        if (OuBaApplication.getInstance().isLogin()) LoginUtils.loginTransaction()
        initData()
        RxBus.getInstance().post("homeRefresh")
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume so a city picked in CitySelectedActivity shows up on return.
        initLocText()

        // The empty handler swallows any failure, such as a network error, leaving the promo views
        // as they were last set.
        lifecycleScope.launch(
            CoroutineExceptionHandler { _, _ -> }
        ) {
            // The two requests run one after the other: the help request starts only after the
            // discount one finishes.
            val discountResponse = Api.getInstance().service.getDiscountShowAsync().await()
            val helpResponse = Api.getInstance().service.getHelpShowAsync().await()
            // The two "0"/"1" flags select the promo images: both "1" shows iv2 and iv3, discount
            // "0" with help "1" shows only iv4, discount "1" with help "0" shows only iv1, and
            // both "0" hides the whole container. Any other value changes nothing.
            if (discountResponse.success && helpResponse.success) {
                //控制首页bannber的展示
                if (discountResponse.data == "1" && helpResponse.data == "1") {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_discount_banner)
                        .visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv2).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv3).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv1).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv4).visibility = View.GONE
                } else if (discountResponse.data == "0" && helpResponse.data == "1") {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_discount_banner)
                        .visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv2).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv3).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv1).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv4).visibility = View.VISIBLE
                } else if (discountResponse.data == "1" && helpResponse.data == "0") {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_discount_banner)
                        .visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv2).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv3).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv1).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv4).visibility = View.GONE
                } else if (discountResponse.data == "0" && helpResponse.data == "0") {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_discount_banner)
                        .visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv2).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv3).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv1).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv4).visibility = View.GONE
                }
            } else {
                // When either call reports failure only the container is hidden; the four images
                // keep their previous visibility.
                requireView().findViewById<ConstraintLayout>(R.id.cl_discount_banner)
                    .visibility = View.GONE
            }
        }
    }

    /**
     * iv1 and iv3 lead to the discount centre and iv2 and iv4 to the local help page, matching the
     * flag combinations that show each image in onResume.
     */
    override fun initView() {
        requireView().findViewById<ImageView>(R.id.iv1).setOnClickListener {
            startActivity(
                Intent(
                    requireContext(),
                    DiscountCenterActivity::class.java
                )
            )
        }
        requireView().findViewById<ImageView>(R.id.iv3).setOnClickListener {
            startActivity(
                Intent(
                    requireContext(),
                    DiscountCenterActivity::class.java
                )
            )
        }
        requireView().findViewById<ImageView>(R.id.iv2).setOnClickListener {
            WebViewActivity.start(
                requireContext(), "",
                "file:///android_asset/www/index.html#/pages/base/helpShare"
            )

        }
        requireView().findViewById<ImageView>(R.id.iv4).setOnClickListener {
            WebViewActivity.start(
                requireContext(), "",
                "file:///android_asset/www/index.html#/pages/base/helpShare"
            )
        }
        requireView().findViewById<LinearLayout>(R.id.ll_search).setOnClickListener {
            startActivity(Intent(context, SearchActivity::class.java))
        }
        // Scrolls every tab's list to the top and fully expands the app bar, which then hides the
        // fab again through the offset listener below.
        requireView().findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            fragments.forEach {
                (it as HotGoodsListFragment).scrollToTop()
            }
            requireView().findViewById<AppBarLayout>(R.id.app_bar_layout).setExpanded(true)
        }

        // verticalOffset is 0 when the app bar is fully expanded and negative once it collapses;
        // at -120, for example, pull-to-refresh is disabled and the fab appears, so refreshing is
        // possible only from the top.
        requireView().findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                requireView().findViewById<VerticalSwipeRefreshLayout>(R.id.srl).isEnabled =
                    verticalOffset >= 0
                if (verticalOffset >= 0) {
                    requireView().findViewById<FloatingActionButton>(R.id.fab).visibility =
                        View.INVISIBLE
                } else {
                    requireView().findViewById<FloatingActionButton>(R.id.fab).visibility =
                        View.VISIBLE
                }

            }
        )

        requireView().findViewById<VerticalSwipeRefreshLayout>(R.id.srl).setOnRefreshListener {
            loadAgain()
        }

        //请求权限
        EasyPermissions.requestPermissions(
            this, "为了更好的提供服务，安心生活需要获取权限", 0,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

        //初始化定位
        initLocation()

        //扫码
        requireView().findViewById<ImageView>(R.id.iv_scan).setOnClickListener {
            // The scanner is built on the host activity, so its result goes to the activity's
            // onActivityResult, not to this fragment; without the camera permission it asks for it
            // instead.
            if (EasyPermissions.hasPermissions(requireContext(), Manifest.permission.CAMERA)) {
                val intentIntegrator = IntentIntegrator(activity)
                intentIntegrator.setCaptureActivity(CustomCaptureActivity::class.java)
                intentIntegrator.setDesiredBarcodeFormats("QR_CODE")
                intentIntegrator.setCameraId(0)
                intentIntegrator.setBeepEnabled(true)
                intentIntegrator.initiateScan()
            } else EasyPermissions.requestPermissions(
                this, "为了使用扫一扫功能，安心生活需要获取相机权限",
                0, Manifest.permission.CAMERA
            )

        }

        requireView().findViewById<TextView>(R.id.ll_mooc).setOnClickListener {
            startActivity(Intent(requireActivity(), CoursesListActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.ll_mall).setOnClickListener {
            WebViewActivity.start(
                requireContext(), "title",
                "file:///android_asset/www/index.html#/pages/store/store"
            )
        }
        requireView().findViewById<TextView>(R.id.ll_housekeeping).setOnClickListener {
            WebViewActivity.start(
                requireContext(), "title",
                "file:///android_asset/www/index.html#/pages/housekeep/index"
            )
        }
        requireView().findViewById<TextView>(R.id.ll_travel).setOnClickListener {
            WebViewActivity.start(
                requireContext(), "title",
                "file:///android_asset/www/index.html#/pages/travel/index"
            )
        }
        requireView().findViewById<TextView>(R.id.ll_aged).setOnClickListener {
            WebViewActivity.start(
                requireContext(), "title",
                "file:///android_asset/www/index.html#/pages/aged/agedIndex"
            )
        }
        requireView().findViewById<TextView>(R.id.ll_medical).setOnClickListener {
            WebViewActivity.start(
                requireContext(), "title",
                "file:///android_asset/www/index.html#/pages/medical/medicalIndex"
            )
        }
        // Read once per initView from the stored "isShowMedical" flag; it is false or missing, so
        // the entry is hidden.
        requireView().findViewById<TextView>(R.id.ll_medical).visibility =
            if (!SPUtil.getBoolean("isShowMedical")) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.ll_community).setOnClickListener {
            WebViewActivity.start(
                requireContext(), "",
                "file:///android_asset/www/index.html#/pages/activity/actIndex"
            )
        }

        // Without a login the user is sent to LoginActivity and the page is not opened.
        requireView().findViewById<TextView>(R.id.ll_circle).setOnClickListener {
            if (!OuBaApplication.getInstance().isLogin()) {
                startActivity(Intent(requireContext(), LoginActivity::class.java))
                return@setOnClickListener
            } else WebViewActivity.start(
                requireContext(), "",
                "file:///android_asset/www/index.html#/pages/marryFriend/index"
            )
        }

        // Lets the banner follow this fragment's lifecycle.
        requireView().findViewById<Banner<BannerInfo, BannerImageAdapter>>(R.id.banner).addBannerLifecycleObserver(this)

        requireView().findViewById<TextView>(R.id.tv_city).setOnClickListener {
            // The "from" extra tells CitySelectedActivity it was opened from home.
            startActivity(Intent(context, CitySelectedActivity::class.java).putExtra("from", "home"))
        }

        //添加要显示的Layout
        fragments.clear()
        // Each page gets its tab title as a string argument; the tab mediator below reads it back
        // from the "title" argument.
        fragments.add(
            HotGoodsListFragment.newInstance(
                getString(R.string.home_select_mall)
            )
        )
        fragments.add(
            HotGoodsListFragment.newInstance(
                getString(R.string.home_select_pension)
            )
        )
        fragments.add(
            HotGoodsListFragment.newInstance(
                getString(R.string.home_select_housekeeping)
            )
        )
        fragments.add(
            HotGoodsListFragment.newInstance(
                getString(R.string.home_select_traveling)
            )
        )

        // Returns the prebuilt instances from fragments instead of new ones, so position n maps to
        // fragments[n] and getItemCount follows the list size.
        requireView().findViewById<ViewPager2>(R.id.vp_fragment_select).adapter =
            object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int {
                    return fragments.size
                }

                override fun createFragment(position: Int): Fragment {
                    return fragments[position]
                }
            }

        // Every tab callback is empty.
        requireView().findViewById<TabLayout>(R.id.tabLayout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })

        // attach() needs the ViewPager2 adapter already set above; with autoRefresh set to true
        // the tabs are rebuilt when the adapter's data changes, and a page with no "title"
        // argument gets a null tab label.
        TabLayoutMediator(
            requireView().findViewById(R.id.tabLayout),
            requireView().findViewById(R.id.vp_fragment_select),
            true

        ) { tab, position -> tab.text = fragments[position].arguments?.getString("title") }
            .attach()

    }

    /**
     * The picked city wins: if "location" is not a TokenInfo it is read as a CityBean and shows
     * its county, then its city, then a default label. Only otherwise is the located
     * "realLocation" city shown.
     */
    private fun initLocText() {
        if (SPUtil.getObject("Ouba_token", "location") !is TokenInfo) {
            requireView().findViewById<TextView>(R.id.tv_city).text =
                (SPUtil.getObject("Ouba_token", "location") as CityBean).countyName
                    ?: ((SPUtil.getObject("Ouba_token", "location")) as CityBean).cityName
                            ?: "全国"
        } else if (SPUtil.getObject("Ouba_token", "realLocation") !is TokenInfo) {
            requireView().findViewById<TextView>(R.id.tv_city).text =
                (SPUtil.getObject("Ouba_token", "realLocation") as CityBean).cityName
        }
    }

    /**
     * With the fine-location permission granted it starts a fix; otherwise it asks for that
     * permission with RC_LOC_PERM, and onPermissionsGranted calls back here.
     */
    private fun initLocation() {
        if (EasyPermissions.hasPermissions(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {//定位
            if (!::locationListener.isInitialized)
                locationListener =
                    object : BDAbstractLocationListener() {
                        override fun onReceiveLocation(location: BDLocation) {
                            // Stops locating on the first fix, so each locate call delivers one
                            // position.
                            LocateUtils.stop()
                            longitude = location.longitude.toString()
                            latitude = location.latitude.toString()
                            // The presenter is asked only when the fix has an area code; its
                            // answer arrives in getLocationCodeSuccess, which relies on the two
                            // coordinates set just above.
                            location.adCode?.let { it1 -> mPresenter.getLocationCode(it1) }
                        }
                    }
            LocateUtils.locate(locationListener)
        } else {
            EasyPermissions.requestPermissions(
                this, "为了更好的提供服务，安心生活需要获取定位权限", RC_LOC_PERM
                , Manifest.permission.ACCESS_FINE_LOCATION
            )
        }
    }

    /**
     * Called by MVPFragment to supply mPresenter.
     */
    override fun createPresenter(): HomeContract.Presenter {
        return HomePresenter(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener field is kept, so a recreated view reuses the same object through
        // initLocation.
        if (::locationListener.isInitialized) LocateUtils.unRegister(locationListener)
    }

    /**
     * Ends a pull-to-refresh started by loadAgain.
     */
    override fun getBannerSuccess(list: List<BannerInfo>?) {
        if (requireView().findViewById<VerticalSwipeRefreshLayout>(R.id.srl).isRefreshing) requireView().findViewById<VerticalSwipeRefreshLayout>(
            R.id.srl
        ).isRefreshing = false
        // Only lists of two or more items start at position 1; a null, empty or single-item list
        // leaves the start position alone.
        if (!list.isNullOrEmpty() && list.size > 1) requireView().findViewById<Banner<BannerInfo, BannerImageAdapter>>(R.id.banner)
            .setStartPosition(1)
        // Later calls swap the data on the existing adapter instead of attaching a new one.
        if (::bannerAdapter.isInitialized) bannerAdapter.setDatas(list)
        else {
            bannerAdapter = BannerImageAdapter(list)
            requireView().findViewById<Banner<BannerInfo, BannerImageAdapter>>(R.id.banner)
                .setAdapter(bannerAdapter)
        }
    }

    /**
     * Left empty; the notice list is not shown here.
     */
    override fun getActivityListSuccess(list: List<NoticeBean>?) {

    }

    /**
     * Left empty; the store ranking is not shown here.
     */
    override fun getHotStoreSuccess(list: List<StoreRankBean>) {

    }

    /**
     * Stores the located city at city level, with county fields cleared and the fix's coordinates
     * attached, as "realLocation" for initLocText and other readers.
     */
    override fun getLocationCodeSuccess(cityBean: CityBean) {
        cityBean.countyName = null
        cityBean.countyCode = null
        cityBean.latitude = latitude
        cityBean.longitude = longitude
        SPUtil.put("Ouba_token", "realLocation", cityBean)
        // The label changes only when no city has been picked, the same priority initLocText uses.
        if (SPUtil.getObject("Ouba_token", "location") is TokenInfo)
            requireView().findViewById<TextView>(R.id.tv_city).text = cityBean.cityName
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied
        // calls on this fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(
            requestCode, permissions, grantResults, this
        )
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Request code 0 is used by the permission request in initView, and RC_LOC_PERM by
        // initLocation. Granting either starts locating without waiting for the next initView.
        if (requestCode == 0 || requestCode == RC_LOC_PERM) initLocation()
    }

    /**
     * Whatever the request code, it checks only fine location and does not act on the boolean this
     * returns.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        EasyPermissions.somePermissionPermanentlyDenied(
            this, listOf(Manifest.permission.ACCESS_FINE_LOCATION)
        )
    }

    companion object {
        /**
         * Kept apart from the 0 used by initView's batch request so each request code can be told
         * apart in the callbacks.
         */
        const val RC_LOC_PERM = 2
    }

}
