/*
 * Reports and clears the app's internal and external cache folders. getCacheSize() adds up every
 * file beneath both folders, counting a missing folder as zero, and formats the total.
 */
package com.caltevel.ouba.utils

import android.content.Context
import java.io.File
import java.util.Locale

/**
 * Size and clearing of the app's internal and external cache folders.
 */
object DataCleanManager {

    @JvmStatic
    fun getCacheSize(context: Context): String =
        formatSize(folderSize(context.cacheDir) + folderSize(context.externalCacheDir))

    @JvmStatic
    fun clearIntExtCache(context: Context) {
        context.cacheDir?.listFiles()?.forEach { it.deleteRecursively() }
        // Only the folders' contents are deleted; the cache folders themselves remain.
        context.externalCacheDir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun folderSize(dir: File?): Long =
        dir?.walkTopDown()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L

    private fun formatSize(size: Long): String {
        val kb = size / 1024.0
        return when {
            // Under 1024 bytes shows 0K; for example, 1536 bytes gives 1.50K and 3145728 bytes
            // gives 3.00M.
            kb < 1 -> "0K"
            kb < 1024 -> String.format(Locale.US, "%.2fK", kb)
            kb < 1024 * 1024 -> String.format(Locale.US, "%.2fM", kb / 1024)
            else -> String.format(Locale.US, "%.2fG", kb / 1024 / 1024)
        }
    }
}
