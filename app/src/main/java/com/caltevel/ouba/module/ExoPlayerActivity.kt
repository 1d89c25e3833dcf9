/*
 * Plays one video in a SuperPlayerView, taken either from the "innerPath" extra or from a download
 * of the "path" extra. With "innerPath", the URL goes straight to the player. Otherwise a
 * lifecycleScope coroutine on the IO dispatcher fetches the file through Api and writes it to
 * videoCache.mp4 in the app's downloads directory. It then switches to Main to dismiss the
 * progress dialog and play the local file. The player callbacks toggle the back button around
 * fullscreen. The lifecycle overrides pause, resume and release the player according to its
 * current mode.
 */
package com.caltevel.ouba.module

import android.os.Environment
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import com.caltevel.ouba.data.remote.Api
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tencent.liteav.demo.superplayer.SuperPlayerDef
import com.tencent.liteav.demo.superplayer.SuperPlayerModel
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExoPlayerActivity : BaseActivity(), SuperPlayerView.OnSuperPlayerViewCallback {


    override fun layoutContentId(): Int = R.layout.activity_exo_player

    override fun initView() {
        titleBar.visibility = View.GONE
        // The delete button shows unless the caller passes canDel=false, because the extra
        // defaults to true when absent.
        if (intent.getBooleanExtra("canDel", true)) {
            val delBtn = findViewById<Button>(R.id.btn_del)
            delBtn.visibility = View.VISIBLE
            delBtn.setOnClickListener {
                // The caller gets result code 100 with no data intent, then the activity closes.
                setResult(100)
                finish()
            }
        }
        findViewById<ImageView>(R.id.ic_back).setOnClickListener { finish() }
        findViewById<SuperPlayerView>(R.id.mSuperPlayerView).setPlayerViewCallback(this)

        if (intent.getStringExtra("innerPath") != null) {
            val superPlayerModel = SuperPlayerModel()
            superPlayerModel.url = intent.getStringExtra("innerPath")
            findViewById<SuperPlayerView>(R.id.mSuperPlayerView).playWithModel(superPlayerModel)
        } else {
            lifecycleScope.launch(context = Dispatchers.IO) {
                // Dialogs can only be touched on the main thread, so every show or dismiss here
                // hops to Main.
                withContext(context = Dispatchers.Main) {
                    progressDialog.show()
                }
                // execute() is a blocking call, which is acceptable only because this coroutine
                // runs on the IO dispatcher. Only IOException is caught here.
                val response = try {
                    Api.getInstance().service.downloadFile(intent.getStringExtra("path"))
                        .execute()
                } catch (e: IOException) {
                    e.printStackTrace()
                    withContext(Dispatchers.Main) { progressDialog.dismiss() }
                    return@launch
                }
                val body = response.body()
                // A non-2xx status or a missing body ends the coroutine after dismissing the
                // dialog, and nothing is played.
                if (!response.isSuccessful || body == null) {
                    withContext(Dispatchers.Main) { progressDialog.dismiss() }
                    return@launch
                }
                // The name is fixed, so each download deletes and replaces the previous cached
                // video.
                val file = File(
                    getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                        .toString() + File.separator + "videoCache.mp4"
                )
                if (file.exists()) {
                    file.delete()
                }
                file.createNewFile()
                var inputStream: InputStream? = null
                var outputStream: OutputStream? = null
                try {
                    inputStream = body.byteStream()
                    outputStream = file.outputStream()
                    val buffer = ByteArray(1024)
                    val inStream = BufferedInputStream(inputStream, 1024)
                    var len: Int
                    // read returns -1 at end of stream, and also() stores each count in len. For
                    // example, a 2500-byte body is written as 1024, 1024 and 452 bytes.
                    while (inStream.read(buffer, 0, buffer.size).also {
                            len = it
                        } != -1) {
                        outputStream.write(buffer, 0, len)
                    }
                    inStream.close()
                    outputStream.flush()
                } catch (e: Exception) {
                    e.printStackTrace()
                    withContext(Dispatchers.Main) { progressDialog.dismiss() }
                    return@launch
                } finally {
                    inputStream?.close()
                    outputStream?.close()
                }

                withContext(context = Dispatchers.Main) {
                    progressDialog.dismiss()
                    val superPlayerModel = SuperPlayerModel()
                    superPlayerModel.url = Uri.fromFile(file).toString()
                    findViewById<SuperPlayerView>(R.id.mSuperPlayerView).playWithModel(
                        superPlayerModel
                    )
                }
            }
        }
    }

    override fun onClickFloatCloseBtn() {
    }

    override fun onClickSmallReturnBtn() {
    }

    override fun onStartFloatWindowPlay() {
    }

    override fun onStartFullScreenPlay() {
        // The back button is hidden in fullscreen and shown again by onStopFullScreenPlay, which
        // also restores the translucent, light status bar.
        findViewById<ImageView>(R.id.ic_back).visibility = View.GONE
    }

    override fun onStopFullScreenPlay() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        findViewById<ImageView>(R.id.ic_back).visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // Only a paused player is resumed. A player left in float mode is pulled back into the
        // window.
        if (findViewById<SuperPlayerView>(R.id.mSuperPlayerView).playerState == SuperPlayerDef.PlayerState.PAUSE) {
            findViewById<SuperPlayerView>(R.id.mSuperPlayerView).onResume()
            if (findViewById<SuperPlayerView>(R.id.mSuperPlayerView).playerMode == SuperPlayerDef.PlayerMode.FLOAT) {
                findViewById<SuperPlayerView>(R.id.mSuperPlayerView).switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW)
            }
        }
        if (findViewById<SuperPlayerView>(R.id.mSuperPlayerView).playerMode == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            // Immersive flags are reapplied on resume so a fullscreen player keeps hiding the
            // status and navigation bars.
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
                    // 全屏
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    // 隐藏导航栏
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    override fun onPause() {
        super.onPause()
        // A floating player keeps playing while the activity is paused.
        if (findViewById<SuperPlayerView>(R.id.mSuperPlayerView).playerMode != SuperPlayerDef.PlayerMode.FLOAT) {
            findViewById<SuperPlayerView>(R.id.mSuperPlayerView).onPause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<SuperPlayerView>(R.id.mSuperPlayerView).release()
        // After release, the player is reset unless it is in float mode.
        if (findViewById<SuperPlayerView>(R.id.mSuperPlayerView).playerMode != SuperPlayerDef.PlayerMode.FLOAT) {
            findViewById<SuperPlayerView>(R.id.mSuperPlayerView).resetPlayer()
        }
    }
}
