/*
 * Shows the signed-in user's profile from the application-wide user info and lets each field be
 * edited on this screen. The nickname is edited on a separate input screen, sex in a bottom sheet,
 * the birthday in a date picker, and the avatar through a preset grid, the camera or the album.
 * Every edit writes its field into the shared map and hands that map to the presenter. A
 * successful submit clears the map and starts a background refresh of the logged-in user. Camera
 * and album photos are cropped, uploaded, and only then submitted as the avatar.
 */
package com.caltevel.ouba.module.settings

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.StringUtils
import com.caltevel.ouba.utils.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.yanzhenjie.album.Album
import com.yanzhenjie.durban.Controller
import com.yanzhenjie.durban.Durban
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat

class EditInfoActivity : MVPActivity<EditInfoContract.Presenter>(), EditInfoContract.View {

    override fun createPresenter(): EditInfoContract.Presenter = EditInfoPresenter(this)

    override fun layoutContentId(): Int = R.layout.activity_edit_info

    override fun initView() {
        titleBar.setTitle("个人信息")
        // The !! throws if no user info is loaded, so a signed-in user must exist before initView
        // runs; the later fields use ?. and simply stay blank.
        findViewById<TextView>(R.id.tv_account).text = OuBaApplication.getInstance().userInfo!!.account
        Glide.with(this).load("https://img.cdn-host.example/" + OuBaApplication.getInstance().userInfo?.defaultAvatar)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .placeholder(R.mipmap.icon_userhead_default)
                .into(findViewById<ImageView>(R.id.iv_head))
        findViewById<TextView>(R.id.tv_name).text = OuBaApplication.getInstance().userInfo?.nickname
        // Sex is stored as a code: "1" shows 男, "2" shows 女, and null or any other value leaves
        // the field empty.
        findViewById<TextView>(R.id.tv_sex).text = when (OuBaApplication.getInstance().userInfo?.sex) {
            "1" -> "男"
            "2" -> "女"
            else -> ""
        }
        OuBaApplication.getInstance().userInfo?.birthday?.let {
            // Only the first ten characters of the formatted birthday are shown; if timeFormat
            // returns null the text is set to null.
            findViewById<TextView>(R.id.tv_birth).text = StringUtils.timeFormat(it)?.substring(0, 10)
        }
        findViewById<ImageView>(R.id.iv_head).setOnClickListener {
            showAvatarSheet()
        }
        findViewById<LinearLayout>(R.id.ll_name).setOnClickListener {
            // Request code 100 sends the returned nickname to the first branch of
            // onActivityResult; the current nickname travels under the "name" extra.
            startActivityForResult(Intent(this, InputNameActivity::class.java).putExtra("name", OuBaApplication.getInstance().userInfo?.nickname), 100)
        }
        findViewById<LinearLayout>(R.id.ll_sex).setOnClickListener {
            showSexSheet()
        }
        findViewById<LinearLayout>(R.id.ll_birth).setOnClickListener {
            showBirthPick()
        }
    }

    private fun showDefaultDialog() {
        QMUIBottomSheet.BottomGridSheetBuilder(this)
                .setTitle("选择系统头像")
                .addItem(R.mipmap.img_avatar1, "", "000100bbec5c42d0b28df9c808496941.png", 0)
                .addItem(R.mipmap.img_avatar4, "", "000400bbec5c42d0b28df9c808496941.png", 0)
                .addItem(R.mipmap.img_avatar2, "", "000200bbec5c42d0b28df9c808496941.png", 0)
                .addItem(R.mipmap.img_avatar6, "", "000600bbec5c42d0b28df9c808496941.png", 0)
                .addItem(R.mipmap.img_avatar3, "", "000300bbec5c42d0b28df9c808496941.png", 1)
                .addItem(R.mipmap.img_avatar5, "", "000500bbec5c42d0b28df9c808496941.png", 1)
                .setOnSheetItemClickListener { dialog, itemView ->
                    dialog.dismiss()
                    // The clicked item's tag is the file name passed to addItem, so the preview
                    // and the submitted avatar use the same value; presets skip the upload step
                    // that camera and album photos go through.
                    Glide.with(this).load("https://img.cdn-host.example/" + itemView.tag).into(findViewById<ImageView>(R.id.iv_head))
                    map["avatar"] = itemView.tag.toString()
                    mPresenter.submit(map)
                }.build().show()
    }

    private fun showBirthPick() {
        // The picker is limited to year, month and day wheels by setType below, with hour, minute
        // and second hidden.
        TimePickerBuilder(this) { date, v ->
            findViewById<TextView>(R.id.tv_birth).text = SimpleDateFormat("yyyy.MM.dd").format(date)
            // The birthday is submitted as epoch milliseconds in string form, not as the
            // yyyy.MM.dd text shown.
            map["birthday"] = date.time.toString()
            mPresenter.submit(map)
        }.setCancelText("取消")
                .setSubmitText("完成")
                .setContentTextSize(16)
                .setTitleText("生日")
                .setTitleSize(18)
                .setSubCalSize(16)
                .setSubmitColor(resources.getColor(R.color.colorStart))
                .setCancelColor(resources.getColor(R.color.text_light_grey))
                .setTitleBgColor(0xFFFFFFFF.toInt())
                .setDividerColor(resources.getColor(R.color.colorDivider2))
                .setTextColorCenter(resources.getColor(R.color.text_black))
                .setType(booleanArrayOf(true, true,
                        true, false,
                        false, false))
                .build().show()
    }

    private fun showAvatarSheet() {
        QMUIBottomSheet.BottomListSheetBuilder(this)
                .addItem("系统头像")
                .addItem("拍照")
                .addItem("从手机相册选择")
                .setAddCancelBtn(true)
                .setNeedRightMark(false)
                .setGravityCenter(true)
                .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                    dialog.dismiss()
                    // Positions follow the addItem order above: 0 is the preset grid, 1 the
                    // camera, 2 the album.
                    when (position) {
                        0 -> showDefaultDialog()
                        1 -> showCamera()
                        2 -> showAlbum()
                    }
                }.build().show()
    }

    private fun showSexSheet() {
        QMUIBottomSheet.BottomListSheetBuilder(this)
                .addItem("男")
                .addItem("女")
                .setAddCancelBtn(true)
                .setGravityCenter(true)
                .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                    dialog.dismiss()
                    // When an item is added with only a text, that text also serves as its tag, so
                    // the label shows the chosen 男 or 女.
                    findViewById<TextView>(R.id.tv_sex).text = tag
                    // Any tag other than 男 is sent as "2", matching the codes initView reads back.
                    map["sex"] = if (tag == "男") "1" else "2"
                    mPresenter.submit(map)
                }.build().show()
    }

    private fun showAlbum() {
        // singleChoice leaves one image, read as result[0]; the crop is capped at 500 by 500,
        // square, at quality 60, and request code 200 routes its output to the avatar branch of
        // onActivityResult.
        Album.image(this).singleChoice().columnCount(4).onResult { result ->
            Durban.with(this)
                    .title("裁剪照片")
                    .inputImagePaths(result[0].path)
                    .maxWidthHeight(500, 500)
                    .aspectRatio(1f, 1f)
                    .compressFormat(1)
                    .compressQuality(60)
                    .gesture(3)
                    .controller(Controller.newBuilder()
                            .enable(false)
                            .rotation(true)
                            .rotationTitle(true)
                            .scale(true)
                            .scaleTitle(true)
                            .build())
                    .requestCode(200)
                    .start()
        }.start()
    }

    private fun showCamera() {
        // Uses the same crop settings and request code as showAlbum, so both photo sources end in
        // the same onActivityResult branch.
        Album.camera(this).image().onResult { path ->
            Durban.with(this)
                    .title("裁剪照片")
                    .inputImagePaths(path)
                    .maxWidthHeight(500, 500)
                    .aspectRatio(1f, 1f)
                    .compressFormat(1)
                    .compressQuality(60)
                    .gesture(3)
                    .controller(Controller.newBuilder()
                            .enable(false)
                            .rotation(true)
                            .rotationTitle(true)
                            .scale(true)
                            .scaleTitle(true)
                            .build())
                    .requestCode(200)
                    .start()
        }.start()
    }

    /**
     * Holds pending profile fields (nickname, sex, birthday, avatar) across edits until
     * submitSuccess or uploadSuccess clears them. If a submit does not succeed, its fields stay
     * here and are sent again with the next edit.
     */
    private var map = HashMap<String, String>()

    override fun submitSuccess() {
        // Clearing after success limits the next submit to fields edited since then.
        map.clear()
        ToastUtils.show("更新成功")

        // Refresh the logged-in user in the background; the outcome is ignored
        Api.getInstance().service.syncLoginUser(OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .subscribe({ }, {})
    }

    override fun uploadSuccess(string: String) {
        // Clearing first means only the uploaded avatar value is submitted, and any fields still
        // pending are dropped.
        map.clear()
        map["avatar"] = string
        mPresenter.submit(map)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The name screen's result is accepted only with resultCode 200, not RESULT_OK; any other
        // result leaves the name unchanged.
        if (requestCode == 100) {
            if (resultCode == 200) {
                findViewById<TextView>(R.id.tv_name).text = data!!.getStringExtra("name")!!
                map["nickname"] = data.getStringExtra("name")!!
                mPresenter.submit(map)
            }
        } else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            // Only the first cropped path is used, since a single image was sent to the crop.
            val result: ArrayList<String> = Durban.parseResult(data!!)
            // The local crop is shown as a preview before the upload finishes.
            Glide.with(this).load(result[0]).apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .placeholder(R.mipmap.icon_userhead_default)
                    .into(findViewById<ImageView>(R.id.iv_head))
            // The upload's outcome returns through uploadSuccess, which then submits it as the
            // avatar.
            mPresenter.upload(result[0])
        }
    }
}
