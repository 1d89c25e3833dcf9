/*
 * Hosts a full-screen barcode scanner built on the journeyapps CaptureManager and
 * DecoratedBarcodeView. onCreate inflates the layout, builds the CaptureManager from the launching
 * intent and any saved state, and starts decoding. The lifecycle overrides then forward resume,
 * pause, destroy and state saving to that manager. Key presses go to the scanner view first, and a
 * back icon simply finishes the activity.
 */
package com.caltevel.ouba.module.home

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tencent.qcloud.tim.uikit.R

class CustomCaptureActivity : AppCompatActivity() {

    private var barcodeScannerView: DecoratedBarcodeView? = null
    private var capture: CaptureManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before content is set, and content is
        // only set later in initializeContent.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        barcodeScannerView = initializeContent()

        // capture is only assigned here, so the !! in the later lifecycle callbacks depends on
        // onCreate having run first.
        capture = CaptureManager(this, barcodeScannerView)
        capture!!.initializeFromIntent(intent, savedInstanceState)
        capture!!.decode()
        // The back icon id is resolved through the imported uikit R class, while the layout and
        // the scanner view use the app's own R.
        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    protected fun initializeContent(): DecoratedBarcodeView {
        setContentView(com.caltevel.ouba.R.layout.activity_capture)
        val zxingBarcodeScanner = findViewById<View>(com.caltevel.ouba.R.id.zxing_barcode_scanner) as DecoratedBarcodeView
        // Sets the hint text shown over the viewfinder.
        zxingBarcodeScanner.setStatusText("请将二维码置于取景框内扫描")
        return zxingBarcodeScanner
    }

    override fun onResume() {
        super.onResume()
        capture!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        capture!!.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        capture!!.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture!!.onSaveInstanceState(outState)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // If the scanner view consumes the key and returns true, the default activity handling is
        // skipped.
        return barcodeScannerView!!.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }



}
