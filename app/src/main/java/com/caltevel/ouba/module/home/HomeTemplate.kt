/*
 * Builds the home screen of HomeFragmentV2 from a server template. One suspend call fetches the
 * template, and each entry in its item list becomes a view appended, in list order, to the
 * ll_content LinearLayout. A two-character type code picks the kind of entry. The title entry only
 * changes the status bar colour and the screen background. Banner, icon grid and single-picture
 * entries reuse views and adapters cached on the fragment across loads, while two-, three- and
 * four-picture rows are inflated fresh each time. Images load through Glide, and the function
 * touches views throughout, so it must run on the main thread while the fragment's view exists.
 */
package com.caltevel.ouba.module.home

import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.caltevel.ouba.R
import com.caltevel.ouba.data.adapter.BannerImageAdapter
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.youth.banner.indicator.RectangleIndicator

/**
 * Fetches the template, stops a running pull-to-refresh, clears the content container and rebuilds
 * it from the response; on an unsuccessful response it only shows the server message. Calling it
 * again, as a refresh does, refills the cached banner, grid and single-picture views instead of
 * inflating new ones.
 */
internal suspend fun HomeFragmentV2.loadHomeTemplate() {
    // Suspends until the response arrives, so the previous content stays on screen while waiting
    // and nothing below runs before then.
    val bean = Api.instance.service
        .getHomeTemplateAsync()
        .await()
    // The refresh indicator is closed as soon as a response is in, whether or not it reports
    // success.
    if (requireView().findViewById<SmartRefreshLayout>(R.id.srl).isRefreshing)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()

    // Detaches every cached view (banner, king grid, pooled single pictures), so each has no
    // parent when it is added again below; Android's addView throws for a child that already has a
    // parent. As a result a failed or empty response leaves the container blank.
    requireView().findViewById<LinearLayout>(R.id.ll_content).removeAllViews()
    // onePicCnt is the index into the onePicList pool for this pass; resetting it makes the "04"
    // entries reuse pooled views starting from the first.
    onePicCnt = 0
    if (bean.success) {
        // A null data object or a null item list leaves the container empty and shows no message.
        bean.data?.let {
            it.itemList?.let { list ->
                for (data in list) {
                    // Types are matched as strings, and any code not listed falls to the empty
                    // else branch and adds nothing.
                    when (data.type) {
                        "01" -> {
                            // The title entry adds no view to the list; it only stores the status
                            // bar colour on the fragment and loads the screen background into a
                            // target built around the fragment.
                            statusBarBackColour = data.titleItem.statusBarBackColour
                            Glide.with(requireContext())
                                .load("https://img.shop.example/" + data.titleItem.screenBackground)
                                .into(BackgroundTarget(this))
                        }
                        "02" -> {
                            // The banner view is inflated once per fragment instance and reused on
                            // every later load.
                            if (bannerView == null) {
                                bannerView =
                                    layoutInflater.inflate(R.layout.layout_banner, null)
                            }
                            Glide.with(requireContext())
                                .load("https://img.shop.example/" + data.bannerItem.background)
                                .into(BannerBackgroundTarget(this))
                            // The elvis branch runs only while bannerAdapter is null, because
                            // notifyDataSetChanged returns Unit rather than null. So the first
                            // load creates and configures the adapter and the Banner, and later
                            // loads only swap in the new banner list.
                            bannerAdapter?.let {
                                it.setDatas(data.bannerItem.bannerList)
                                it.notifyDataSetChanged()
                            } ?: run {
                                bannerAdapter = BannerImageAdapter(data.bannerItem.bannerList)
                                // banner is looked up inside the cached bannerView, so it stays
                                // bound to that view for as long as the fragment keeps it.
                                banner = bannerView?.findViewById(R.id.banner)
                                // Indicators are 10dp wide in both states and 3dp high; normal
                                // ones use white passed through getColorWithAlpha with 0.6f, and
                                // the selected one is solid white.
                                banner?.addBannerLifecycleObserver(this)//添加生命周期观察者
                                    ?.setIndicator(RectangleIndicator(requireContext()))
                                    ?.setAdapter(bannerAdapter)
                                    ?.setIndicatorNormalColor(
                                        getColorWithAlpha(
                                            0.6f,
                                            Color.WHITE
                                        )
                                    )
                                    ?.setIndicatorSelectedColor(Color.WHITE)
                                    ?.setIndicatorWidth(
                                        QMUIDisplayHelper.dp2px(requireContext(), 10),
                                        QMUIDisplayHelper.dp2px(requireContext(), 10)
                                    )
                                    ?.setIndicatorHeight(
                                        QMUIDisplayHelper.dp2px(
                                            requireContext(),
                                            3
                                        )
                                    )
                            }
                            // Added here, so the banner sits at the position this entry has in the
                            // template order.
                            requireView().findViewById<LinearLayout>(R.id.ll_content)
                                .addView(bannerView)
                        }
                        "03" -> {
                            // The icon grid view is cached like the banner and inflated only on
                            // the first load.
                            if (kingView == null) {
                                kingView = layoutInflater.inflate(R.layout.layout_king, null)
                            }
                            Glide.with(requireContext())
                                .load("https://img.shop.example/" + data.kingItem.background)
                                .into(KingBackgroundTarget(this))
                            // Same create-once pattern as the banner: on reuse only the icon data
                            // is replaced, and the run branch executes only while adapter is null.
                            adapter?.let {
                                // Reorder so the two-row horizontal grid shows the icons row by row
                                if (data.kingItem.iconList.size >= 7) {
                                    // With eight icons i0..i7 the list becomes
                                    // i0,i4,i1,i5,i2,i6,i3,i7. The two-row horizontal grid fills
                                    // each column top then bottom, so the top row reads i0..i3 and
                                    // the bottom row i4..i7. With exactly seven icons the last
                                    // column's bottom cell stays empty, entries from index 7 on
                                    // keep their order, and lists shorter than seven are shown as
                                    // given.
                                    val newList = data.kingItem.iconList.toMutableList()
                                    newList[1] = data.kingItem.iconList[4]
                                    newList[2] = data.kingItem.iconList[1]
                                    newList[3] = data.kingItem.iconList[5]
                                    newList[4] = data.kingItem.iconList[2]
                                    newList[5] = data.kingItem.iconList[6]
                                    newList[6] = data.kingItem.iconList[3]
                                    it.setNewData(newList)
                                } else
                                    it.setNewData(data.kingItem.iconList.toMutableList())
                            } ?: run {
                                // Built with the item layout and the fragment; the click listener
                                // is attached once here and kept across later loads.
                                adapter = KingAdapter(R.layout.layout_king_item, this)
                                adapter?.setOnItemClickListener(KingItemClickListener(this))
                                kingView?.findViewById<RecyclerView>(
                                    R.id.king_rv
                                )?.let {
                                    // Two rows scrolling sideways, so positions fill column by
                                    // column; the reordering in both branches depends on this
                                    // layout.
                                    it.layoutManager =
                                        GridLayoutManager(requireContext(), 2, RecyclerView.HORIZONTAL, false)
                                    it.adapter = adapter
                                    // Same reordering as in the reuse branch; the two copies must
                                    // be kept identical, or the first and later loads will order
                                    // icons differently.
                                    if (data.kingItem.iconList.size >= 7) {
                                        val newList = data.kingItem.iconList.toMutableList()
                                        newList[1] = data.kingItem.iconList[4]
                                        newList[2] = data.kingItem.iconList[1]
                                        newList[3] = data.kingItem.iconList[5]
                                        newList[4] = data.kingItem.iconList[2]
                                        newList[5] = data.kingItem.iconList[6]
                                        newList[6] = data.kingItem.iconList[3]
                                        adapter?.setNewData(newList)
                                    } else
                                        adapter?.setNewData(data.kingItem.iconList.toMutableList())
                                }
                            }
                            // The grid is appended at this entry's position in the template order.
                            requireView().findViewById<LinearLayout>(R.id.ll_content)
                                .addView(kingView)
                        }
                        "04" -> {
                            // When the pool has no view at index onePicCnt, a new one is inflated
                            // and appended to onePicList; otherwise the pooled one is refilled.
                            // For example, a first load with two "04" entries grows the pool to
                            // two, and a later load with three reuses indices 0 and 1 and inflates
                            // a third.
                            if (onePicList.size <= onePicCnt) {
                                // Inflated without a parent, so the view stays detached until it
                                // is added to ll_content below.
                                val v = layoutInflater.inflate(R.layout.layout_one_pic, null)
                                Glide.with(requireContext())
                                    .load("https://img.shop.example/" + data.onePicItem.picture)
                                    .into(v.findViewById<ImageView>(R.id.iv_content))
                                // The listener captures this entry's data, so a pooled view needs
                                // a fresh listener whenever it is reused, as the else branch does.
                                v.setOnClickListener(OnePicClickListener(data, this))
                                onePicList.add(v)
                                onePicCnt++
                                requireView().findViewById<LinearLayout>(R.id.ll_content)
                                    .addView(v)
                            } else {
                                // Inside apply, this is the pooled View, which is why the listener
                                // below receives the fragment as this@loadHomeTemplate.
                                onePicList[onePicCnt].apply {
                                    Glide.with(requireContext())
                                        .load("https://img.shop.example/" + data.onePicItem.picture)
                                        .into(this.findViewById<ImageView>(R.id.iv_content))
                                    setOnClickListener(OnePicClickListener(data, this@loadHomeTemplate))
                                }
                                // The counter is incremented before addView, so the view just
                                // refilled is the one at onePicCnt - 1.
                                onePicCnt++
                                requireView().findViewById<LinearLayout>(R.id.ll_content)
                                    .addView(onePicList[onePicCnt - 1])
                            }
                        }
                        "05" -> {
                            // Three-picture rows are inflated fresh on every load and never
                            // cached. picList must hold at least three entries, or indexing it at
                            // 2 throws.
                            val v = layoutInflater.inflate(R.layout.layout_three_pic1, null)
                            // RoundedCorners(6) rounds each picture with a 6-pixel radius, applied
                            // as a bitmap transform before display.
                            Glide.with(requireContext())
                                .load("https://img.shop.example/" + data.threePicOneItem.picList[0].picture)
                                .apply(bitmapTransform(RoundedCorners(6)))
                                .into(v.findViewById<ImageView>(R.id.iv_content1))
                            Glide.with(requireContext())
                                .load("https://img.shop.example/" + data.threePicOneItem.picList[1].picture)
                                .apply(bitmapTransform(RoundedCorners(6)))
                                .into(v.findViewById<ImageView>(R.id.iv_content2))
                            Glide.with(requireContext())
                                .load("https://img.shop.example/" + data.threePicOneItem.picList[2].picture)
                                .apply(bitmapTransform(RoundedCorners(6)))
                                .into(v.findViewById<ImageView>(R.id.iv_content3))
                            // Each image slot gets its own listener class, built from the whole
                            // entry and the fragment rather than from a single picture.
                            v.findViewById<ImageView>(R.id.iv_content1).setOnClickListener(
                                ThreePicOneClick1(
                                    data,
                                    this
                                )
                            )
                            v.findViewById<ImageView>(R.id.iv_content2).setOnClickListener(
                                ThreePicOneClick2(
                                    data,
                                    this
                                )
                            )
                            v.findViewById<ImageView>(R.id.iv_content3).setOnClickListener(
                                ThreePicOneClick3(
                                    data,
                                    this
                                )
                            )
                            // This background target receives the row view v, whereas the banner
                            // and grid targets receive the fragment.
                            Glide.with(requireContext())
                                .load("https://img.shop.example/" + data.threePicOneItem.background)
                                .into(ThreePicOneBackgroundTarget(v))
                            // Appended in template order, like every other row type.
                            requireView().findViewById<LinearLayout>(R.id.ll_content)
                                .addView(v)
                        }
                        "06" -> {
                            // Two-picture row, inflated fresh each load; picList needs at least
                            // two entries.
                            val v = layoutInflater.inflate(R.layout.layout_two_pic, null)
                            Glide.with(requireContext())
                                .load("https://img.shop.example/" + data.twoPicItem.picList[0].picture)
                                .apply(bitmapTransform(RoundedCorners(6)))
                                .into(v.findViewById<ImageView>(R.id.iv_content1))
                            Glide.with(requireContext())
                                .load("https://img.shop.example/" + data.twoPicItem.picList[1].picture)
                                .apply(bitmapTransform(RoundedCorners(6)))
                                .into(v.findViewById<ImageView>(R.id.iv_content2))
                            v.findViewById<ImageView>(R.id.iv_content1).setOnClickListener(
                                TwoPicClick1(
                                    data,
                                    this
                                )
                            )
                            v.findViewById<ImageView>(R.id.iv_content2).setOnClickListener(
                                TwoPicClick2(
                                    data,
                                    this
                                )
                            )
                            // The background target is built around this row's view v, as in the
                            // three-picture row.
                            Glide.with(requireContext())
                                .load("https://img.shop.example/" + data.twoPicItem.background)
                                .into(TwoPicBackgroundTarget(v))
                            requireView().findViewById<LinearLayout>(R.id.ll_content)
                                .addView(v)
                        }
                        "07" -> {
                            // Second three-picture layout, following the same pattern as "05" but
                            // with its own layout, listener and background target classes; picList
                            // needs three entries.
                            val v = layoutInflater.inflate(R.layout.layout_three_pic2, null)
                            Glide.with(requireContext())
                                .load("https://img.shop.example/" + data.threePicTwoItem.picList[0].picture)
                                .apply(bitmapTransform(RoundedCorners(6)))
                                .into(v.findViewById<ImageView>(R.id.iv_content1))
                            Glide.with(requireContext())
                                .load("https://img.shop.example/" + data.threePicTwoItem.picList[1].picture)
                                .apply(bitmapTransform(RoundedCorners(6)))
                                .into(v.findViewById<ImageView>(R.id.iv_content2))
                            Glide.with(requireContext())
                                .load("https://img.shop.example/" + data.threePicTwoItem.picList[2].picture)
                                .apply(bitmapTransform(RoundedCorners(6)))
                                .into(v.findViewById<ImageView>(R.id.iv_content3))
                            v.findViewById<ImageView>(R.id.iv_content1).setOnClickListener(
                                ThreePicTwoClick1(
                                    data,
                                    this
                                )
                            )
                            v.findViewById<ImageView>(R.id.iv_content2).setOnClickListener(
                                ThreePicTwoClick2(
                                    data,
                                    this
                                )
                            )
                            v.findViewById<ImageView>(R.id.iv_content3).setOnClickListener(
                                ThreePicTwoClick3(
                                    data,
                                    this
                                )
                            )
                            // The background again goes to a target built around the row view v.
                            Glide.with(requireContext())
                                .load("https://img.shop.example/" + data.threePicTwoItem.background)
                                .into(ThreePicTwoBackgroundTarget(v))
                            requireView().findViewById<LinearLayout>(R.id.ll_content)
                                .addView(v)
                        }
                        "08" -> {
                            // Four-picture row, inflated fresh each load; picList needs at least
                            // four entries, or indexing it at 3 throws.
                            val v = layoutInflater.inflate(R.layout.layout_four_pic, null)
                            Glide.with(requireContext())
                                .load("https://img.shop.example/" + data.fourPicItem.picList[0].picture)
                                .apply(bitmapTransform(RoundedCorners(6)))
                                .into(v.findViewById<ImageView>(R.id.iv_content1))
                            Glide.with(requireContext())
                                .load("https://img.shop.example/" + data.fourPicItem.picList[1].picture)
                                .apply(bitmapTransform(RoundedCorners(6)))
                                .into(v.findViewById<ImageView>(R.id.iv_content2))
                            Glide.with(requireContext())
                                .load("https://img.shop.example/" + data.fourPicItem.picList[2].picture)
                                .apply(bitmapTransform(RoundedCorners(6)))
                                .into(v.findViewById<ImageView>(R.id.iv_content3))
                            Glide.with(requireContext())
                                .load("https://img.shop.example/" + data.fourPicItem.picList[3].picture)
                                .apply(bitmapTransform(RoundedCorners(6)))
                                .into(v.findViewById<ImageView>(R.id.iv_content4))
                            v.findViewById<ImageView>(R.id.iv_content1).setOnClickListener(
                                FourPicClick1(
                                    data,
                                    this
                                )
                            )
                            v.findViewById<ImageView>(R.id.iv_content2).setOnClickListener(
                                FourPicClick2(
                                    data,
                                    this
                                )
                            )
                            v.findViewById<ImageView>(R.id.iv_content3).setOnClickListener(
                                FourPicClick3(
                                    data,
                                    this
                                )
                            )
                            v.findViewById<ImageView>(R.id.iv_content4).setOnClickListener(
                                FourPicClick4(
                                    data,
                                    this
                                )
                            )
                            // The background target is built around the row view v, as in the
                            // other picture rows.
                            Glide.with(requireContext())
                                .load("https://img.shop.example/" + data.fourPicItem.background)
                                .into(FourPicBackgroundTarget(v))
                            // The last row type is appended like the others, in template order.
                            requireView().findViewById<LinearLayout>(R.id.ll_content)
                                .addView(v)
                        }
                        else -> {

                        }
                    }
                }
            }
        }
    } else {
        // This is the only path that reports a server failure; the container was already cleared
        // above, so nothing from the previous load remains on screen.
        ToastUtils.show(bean.message)
    }
}
