/*
 * Describes a file by name, size, id and extension, each nullable and defaulting to null.
 */
package com.caltevel.ouba.data

import java.io.Serializable

data class FileBean(
    var fileName: String? = null,
    var fileSize: String? = null,
    var fileId: String? = null,
    var fileExtName: String? = null
) : Serializable
