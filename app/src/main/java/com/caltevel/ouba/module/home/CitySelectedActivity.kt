/*
 * Lets the user pick a city from a full list loaded by the presenter, from a text search, or from
 * a device location fix, and saves the choice under "location" in SPUtil before posting
 * "homeRefresh" on RxBus and closing. onCreate asks the presenter for all cities, and
 * getAllCitySuccess marks where each initial letter starts and gives those positions to the letter
 * index bar for fast scrolling. The location listener records coordinates and asks the presenter
 * to resolve the area code, and getLocationCodeSuccess stores the result as "realLocation". A
 * TokenInfo read back under either key makes the screen behave as if no city is stored there.
 */
package com.caltevel.ouba.module.home

import android.Manifest
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.CityBean
import com.caltevel.ouba.data.TokenInfo
import com.caltevel.ouba.utils.LocateUtils
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.utils.SPUtil
import com.caltevel.ouba.widget.LetterIndexView
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_city_selected.*

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class CitySelectedActivity : MVPActivity<CitySelectedContract.Presenter>(), CitySelectedContract.View {
    override fun createPresenter(): CitySelectedContract.Presenter = CitySelectedPresenter(this)

    private lateinit var adapter: BaseQuickAdapter<CityBean, BaseViewHolder>
    /**
     * Adapter positions where a new initial letter starts, filled in getAllCitySuccess; entry i is
     * the scroll target for the i-th letter hit on the index bar.
     */
    private var indexList = ArrayList<Int>()
    /**
     * Full list, kept so that clearing the search box can restore it; being lateinit, it must be
     * set by getAllCitySuccess before afterTextChanged sees an empty query.
     */
    private lateinit var cityList: MutableList<CityBean>
    override fun layoutContentId(): Int {
        return R.layout.activity_city_selected
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts the asynchronous load; the list arrives in getAllCitySuccess, which also wires up
        // the letter index.
        mPresenter!!.getAllCity()

    }

    /**
     * EasyPermissions calls this again under request code 0 once location permission is granted,
     * matching the request made in initView.
     */
    @AfterPermissionGranted(0)
    private fun initLocation() {
        // The listener is built once, so repeated taps on the retry text reuse the same object,
        // and onDestroy unregisters that object.
        if (!::bd.isInitialized){
            bd = object : BDAbstractLocationListener() {
                override fun onReceiveLocation(location: BDLocation) {
                    // Stops after the first fix, and stores the coordinates before the adCode
                    // check so they are ready when getLocationCodeSuccess copies them.
                    LocateUtils.stop()
                    long = location.longitude.toString()
                    la = location.latitude.toString()
                    // With no adCode no lookup happens, and "realLocation" keeps its old value.
                    if (location.adCode == null) return
                    mPresenter!!.getLocationCode(location.adCode)

                }

            }
        }

        LocateUtils.locate(bd)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result so that EasyPermissions can run the method annotated
        // @AfterPermissionGranted(0).
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onDestroy() {
        // Posts on every close, including back, so the home screen reloads with whatever is stored
        // now.
        RxBus.getInstance().post("homeRefresh")
        super.onDestroy()
        if (::bd.isInitialized){
            LocateUtils.unRegister(bd)
        }
    }

    /**
     * la and long are set only in onReceiveLocation, and getLocationCodeSuccess reads them, so it
     * depends on that order of calls.
     */
    private lateinit var bd:BDAbstractLocationListener
    private lateinit var la:String
    private lateinit var long:String


    override fun initView() {
        titleBar.visibility = View.GONE
        iv_back.setOnClickListener { finish() }
        // An optional "des" extra replaces the search hint.
        if(!intent.getStringExtra("des").isNullOrEmpty()){
            et_search.hint = intent.getStringExtra("des")
        }
        // A stored TokenInfo means no located city, so the label becomes a retry button that
        // locates, asking for fine location permission first. Otherwise it shows the located city,
        // and tapping it removes the manual "location" choice.
        when (SPUtil.getObject("Ouba_token", "realLocation")) {
            is TokenInfo -> {
                tv_locCity.text = "无法获取定位，点击重试"
                tv_locCity.setOnClickListener {
                    //定位
                    if (EasyPermissions.hasPermissions(
                            this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        initLocation()
                    } else {
                        EasyPermissions.requestPermissions(
                            this, "为了更好的提供服务，偶爸养老需要获取定位权限",
                            0, Manifest.permission.ACCESS_FINE_LOCATION)
                    }
                }
            }
            else -> {
                tv_locCity.text = (SPUtil.getObject("Ouba_token", "realLocation") as CityBean).cityName
                tv_locCity.setOnClickListener {
                    SPUtil.remove("Ouba_token", "location")
                    RxBus.getInstance().post("homeRefresh")
                    finish()
                }
            }
        }


        tv_all.setOnClickListener {
            // An empty CityBean is saved as the selection for the nationwide option.
            SPUtil.put("Ouba_token", "location", CityBean())
            RxBus.getInstance().post("homeRefresh")
            finish()
        }

        // The current-city row shows only when both keys hold a CityBean and their city names
        // differ. Its label prefers the county, then the city, then the nationwide text. Tapping
        // it just closes, because the choice is already stored.
        if (SPUtil.getObject("Ouba_token", "location") !is TokenInfo) {
            if (SPUtil.getObject("Ouba_token", "realLocation") !is TokenInfo) {
                if ((SPUtil.getObject("Ouba_token", "realLocation") as CityBean).cityName != (SPUtil.getObject("Ouba_token", "location") as CityBean).cityName) {
                    tv_curCity.visibility = View.VISIBLE
                    tv_curCity.text = (SPUtil.getObject("Ouba_token", "location") as CityBean).countyName
                            ?: ((SPUtil.getObject("Ouba_token", "location") as CityBean).cityName
                                    ?: "全国")
                    tv_curCity.setOnClickListener {
                        RxBus.getInstance().post("homeRefresh")
                        finish()
                    }
                }
            }
        }

        //搜索
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Text of only whitespace counts as empty, which restores the full list and the
                // index bar. Any other text is sent to the presenter untrimmed.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    mPresenter!!.searchCity(s.toString())
                } else {
                    adapter.setNewData(cityList)
                    liv.visibility = View.VISIBLE

                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        adapter = object : BaseQuickAdapter<CityBean, BaseViewHolder>(R.layout.item_city) {
            override fun convert(helper: BaseViewHolder, item: CityBean) {
                // Level "2" shows city and province, level "3" shows county, city and province,
                // and any other level shows a blank.
                helper.setText(R.id.tv_cityName, when (item.level) {
                    "2" -> "${item.cityName}，${item.provinceName}"
                    "3" -> "${item.countyName}，${item.cityName}，${item.provinceName}"
                    else -> ""
                })
                val tvInital = helper.getView<TextView>(R.id.tv_initial)
                // The letter header shows only on the first item of each initial group; isFirst
                // must be non-null here.
                if (item.isFirst!!) {
                    tvInital.text = item.initial
                    tvInital.visibility = View.VISIBLE
                } else {
                    tvInital.visibility = View.GONE
                }
            }
        }
        rv_order_list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_order_list.adapter = adapter

        // Saves the tapped item from whichever list is showing, either the full list or the search
        // results.
        adapter.setOnItemClickListener(OnItemClickListener { adapter, _, position ->
            val data = adapter.data[position] as CityBean
            SPUtil.put("Ouba_token", "location", data)
            RxBus.getInstance().post("homeRefresh")
            finish()
        })
    }

    override fun searchCitySuccess(list: MutableList<CityBean>?) {
        // Search results are not grouped, so headers are cleared and the index bar is hidden,
        // since its positions belong to the full list.
        list?.forEach {
            it.isFirst = false
        }
        adapter.setNewData(list?.toMutableList())
        liv.visibility = View.GONE
    }

    override fun getAllCitySuccess(list: List<CityBean>) {
        // Example: the initials A, A, B, C, C give indexList [0, 2, 3], with isFirst true at
        // positions 0, 2 and 3. This relies on the list arriving grouped by initial.
        list.forEachIndexed { index, cityBean ->
            if (index == 0) {
                indexList.add(index)
                cityBean.isFirst = true
            } else {
                cityBean.isFirst = cityBean.initial != list[index - 1].initial
                if (cityBean.initial != list[index - 1].initial) {
                    indexList.add(index)
                }
            }
        }
        Logger.i("$indexList")
        cityList = list.toMutableList()
        adapter.setNewData(cityList)
        liv.setOnTouchingLetterChangedListener(object : LetterIndexView.OnTouchingLetterChangedListener {
            override fun onHit(letter: String, index: Int) {
                tv_hint.text = letter
                tv_hint.visibility = View.VISIBLE
                var mLayoutManager: LinearLayoutManager = rv_order_list.layoutManager as LinearLayoutManager
                // Scrolls so that the group's first item sits at the top.
                mLayoutManager.scrollToPositionWithOffset(indexList[index], 0)
            }

            override fun onCancel() {
                tv_hint.visibility = View.GONE
            }
        })
    }

    override fun getLocationCodeSuccess(cityBean: CityBean) {
        // Drops the county fields so the located place is stored at city level, with the fix's
        // coordinates attached.
        cityBean.countyName = null
        cityBean.countyCode = null
        cityBean.latitude = la
        cityBean.longitude = long
        SPUtil.put("Ouba_token", "realLocation", cityBean)
        tv_locCity.text = cityBean.cityName
    }
}
