/*
 * Shows the images named in the launching Intent as a full-screen, swipeable pager that opens at a
 * given position, and lets the user save the current image to device storage. initView reads the
 * "pictures" and "index" extras and builds an inline ViewPager2 adapter in which each page holds a
 * zoomable PhotoView filled by Glide. It then jumps to the start page. A tap on any page closes
 * the activity, and a long press opens a bottom menu. Choosing save reloads the same URL as a
 * Bitmap, writes it as a PNG under DCIM/Camera, asks the media scanner to index it and reports the
 * result with a toast.
 */
package com.caltevel.ouba.module

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.github.chrisbanes.photoview.PhotoView
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.launch

/**
 * Takes its layout from layoutContentId and builds all of its UI in initView. titleBar and
 * progressDialog are inherited from BaseActivity.
 */
class PhViewActivity : BaseActivity() {

    override fun initView() {
        // Hides the inherited title bar so the pager fills the screen.
        titleBar.visibility = View.GONE
        // The Intent must supply "pictures", because getItemCount and onBindViewHolder dereference
        // it with !!. "index" falls back to 0, the first image.
        val pictures = intent.getStringArrayListExtra("pictures")
        val index = intent.getIntExtra("index",0)


        val vp = findViewById<ViewPager2>(R.id.vp)
        vp.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = layoutInflater.inflate(R.layout.vp_photoview, null)
                view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // The holder keeps no fields, so onBindViewHolder looks up the PhotoView again on
                // every bind.
                return object : RecyclerView.ViewHolder(view) {

                }
            }

            override fun getItemCount(): Int {
                return pictures!!.size
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val photoView = holder.itemView.findViewById<PhotoView>(R.id.ph_view)
                photoView.isEnabled = true
                // "isRemote" defaults to true, in which case each entry is treated as a path and
                // prefixed with the image host. When it is false, the entry is passed to Glide
                // unchanged. The same url is reused when saving.
                val url = if (intent.getBooleanExtra("isRemote",true)) "https://img.photohost.example/${pictures!![position]}" else pictures!![position]
                Glide.with(this@PhViewActivity).load(url).into(photoView)
                photoView.setOnClickListener {
                    finish()
                }
                // Builds a new menu on each long press. The inflated layout supplies tvMsg,
                // relabelled here as the save action, and tv_2, which only closes the menu.
                photoView.setOnLongClickListener {
                    val itemView = layoutInflater.inflate(R.layout.dialog_family_moment_message, null)
                    val btn1 = itemView.findViewById<TextView>(R.id.tvMsg)
                    btn1.text = "保存图片"

                    val dialog = DialogPlus.newDialog(this@PhViewActivity)
                            .setContentHolder(ViewHolder(itemView))
                            .setOnClickListener { dialog, view ->

                                when (view.id) {
                                    // tv_2 only closes the menu; tvMsg fetches the full bitmap and
                                    // writes it to storage.
                                    R.id.tv_2 -> dialog.dismiss()
                                    R.id.tvMsg -> {
                                        // The progress dialog opens before the asynchronous load
                                        // and is dismissed in both the failure and the success
                                        // callbacks.
                                        progressDialog.show()
                                        lifecycleScope.launch {
                                            // Glide runs the request on its own threads and
                                            // delivers the result to the target on the main
                                            // thread. The coroutine only starts the request.
                                            Glide.with(this@PhViewActivity)
                                                    .asBitmap()
                                                    .load(url)
                                                    .into(object : SimpleTarget<Bitmap>() {
                                                        override fun onLoadFailed(errorDrawable: android.graphics.drawable.Drawable?) {
                                                            progressDialog.dismiss()
                                                            ToastUtils.show("保存失败")
                                                        }

                                                        override fun onResourceReady(resource: Bitmap,
                                                                                     transition: Transition<in Bitmap>?) {
                                                            // Save into DCIM/Camera and let the media scanner pick it up
                                                            val file = Environment.getExternalStorageDirectory().toString() + File.separator.toString() +
                                                                    Environment.DIRECTORY_DCIM + File.separator.toString() + "Camera" + File.separator.toString() +
                                                                    System.currentTimeMillis() + ".png"
                                                            val photoFile = File(file)

                                                            try {
                                                                FileOutputStream(photoFile).use { fos ->
                                                                    resource.compress(Bitmap.CompressFormat.PNG, 100, fos)
                                                                    fos.flush()
                                                                }

                                                                // The broadcast asks the media scanner to index the
                                                                // new file so that gallery apps can list it.
                                                                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                                                intent.data = Uri.fromFile(photoFile)
                                                                sendBroadcast(intent)
                                                                ToastUtils.show("保存成功")
                                                                dialog.dismiss()
                                                            } catch (e: Throwable) {
                                                                ToastUtils.show("保存失败")
                                                                e.printStackTrace()
                                                            }

                                                            // Runs whether or not the write succeeded, so the
                                                            // progress indicator and the menu close in every
                                                            // case.
                                                            progressDialog.dismiss()
                                                            dialog.dismiss()
                                                        }
                                                    })
                                        }
                                    }
                                }

                            }
                            .setGravity(Gravity.BOTTOM)
                            .setCancelable(true)
                            .create()
                    dialog.show()

                    // Returning false reports the long press as not consumed.
                    false
                }
            }
        }

        // Runs after the adapter is set so the index refers to a real page. Passing false jumps
        // there without a scroll animation.
        findViewById<ViewPager2>(R.id.vp).setCurrentItem(index,false)


    }

    override fun layoutContentId(): Int {
        return R.layout.activity_ph_view
    }

}
