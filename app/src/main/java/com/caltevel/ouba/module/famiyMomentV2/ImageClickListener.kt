/*
 * Opens the full-screen picture viewer when a moment image is tapped.
 */
package com.caltevel.ouba.module.famiyMomentV2

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.module.PhViewActivity
import java.io.Serializable

class ImageClickListener(
    private val activity: FamilyMomentDetailActivity
) : OnItemClickListener {
    /**
     * The viewer gets the tapped position as "index" and the whole pictureList from the model's
     * current fmData. If fmData holds no value, the "pictures" extra is null.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        //                進入圖片查看
        activity.startActivity(
            Intent(activity, PhViewActivity::class.java).putExtra("index", position)
            .putExtra("pictures", activity.model.fmData.value?.pictureList as Serializable?)
        )
    }
}
