/*
 * Shows the logged-in user's avatar and a QR code that encodes a profile link built from their
 * userId, and lets the user scan codes. Scanning starts a ZXing scan with CustomCaptureActivity.
 * The result arrives in onActivityResult, which passes the scanned text to StringUtils.scanResult.
 * When no one is logged in, the avatar and the code are left empty but scanning still works.
 */
package com.caltevel.ouba.module.settings

import android.content.Intent
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import com.caltevel.ouba.module.home.CustomCaptureActivity
import com.caltevel.ouba.utils.StringUtils
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_mine_card.*

class Mine2VCardActivity : BaseActivity() {
    override fun layoutContentId(): Int = R.layout.activity_mine_card

    override fun initView() {
        titleBar.setTitle("我的二维码")
        if (OuBaApplication.getInstance().isLogin()) {
            // If userInfo is null, the string template inserts "null" into the URL. The
            // placeholder is shown until the load settles.
            Glide.with(this)
                .load("https://img.app.example/${OuBaApplication.getInstance().userInfo?.defaultAvatar}")
                .placeholder(R.mipmap.icon_userhead_default)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(iv_head)
            //生成二维码
            val userId = OuBaApplication.getInstance().tokenInfo.userId!!
            "http://link.app.example/user?id=$userId".let {
                generateBitmap(it, iv_code)
            }
        }
        btn_scan.setOnClickListener {
            IntentIntegrator(this)
                .setCaptureActivity(CustomCaptureActivity::class.java)
                .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                .setCameraId(0)
                .setBeepEnabled(true)
                .initiateScan()
        }
    }

    /**
     * 生成黑白二维码
     */
    private fun generateBitmap(content: String, view: ImageView) {
        // Encodes the content into a 300×300 BitMatrix, converts it to a pixel array, and sets the
        // result on the given view.
        val writer = QRCodeWriter()
        // 容错级别|字符编码集
        val hints = HashMap<EncodeHintType, Any>()
        hints[EncodeHintType.CHARACTER_SET] = "utf-8"
        // 容错级别 L最低 H最高
        hints[EncodeHintType.ERROR_CORRECTION] = "H"
        Logger.i(ErrorCorrectionLevel.valueOf("H").toString())

        try {
            val matrix =
                writer.encode(content, BarcodeFormat.QR_CODE, 300, 300, hints)
            // 90000 = 300 × 300 pixels, stored row by row. For example, matrix cell (i=5, j=2)
            // goes to index 2*300+5 = 605.
            val pixelArray = IntArray(90000)
            for (j in 0..299) {
                for (i in 0..299) {
                    if (matrix.get(i, j)) {
                        // Alpha is zero here, but RGB_565 stores no alpha, so this pixel shows as
                        // black.
                        pixelArray[j * 300 + i] = 0x00000000//黑块
                    } else {
                        pixelArray[j * 300 + i] = 0xffffffff.toInt()//白块
                    }
                }
            }
            // The offset is 0 and the stride is 300, so each row of the array maps to one bitmap
            // row.
            val _bitmap = Bitmap.createBitmap(
                pixelArray,
                0,
                300,
                300,
                300,
                Bitmap.Config.RGB_565
            )
            view.setImageBitmap(_bitmap)
        } catch (e: WriterException) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This returns null for results that did not come from a scan request, and those results
        // are ignored.
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            // Null contents means the scan was cancelled or returned nothing.
            if (result.contents == null) {
                ToastUtils.show("扫码取消")
            } else {
                StringUtils.scanResult(this, result.contents)
            }
        }
    }

}
