/*
 * Supplies the album picker with Glide image loading; an AlbumFile is loaded by its path, through
 * the same Glide call used for URLs.
 */
package com.caltevel.ouba.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.AlbumLoader

class MediaLoader : AlbumLoader {
    override fun load(imageView: ImageView, albumFile: AlbumFile) {
        load(imageView, albumFile.path)
    }

    override fun load(imageView: ImageView, url: String) {
        Glide.with(imageView.context).load(url).into(imageView)
    }
}
