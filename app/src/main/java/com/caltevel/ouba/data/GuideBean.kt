/*
 * Immutable pair of real name and level strings, Java-serializable.
 */
package com.caltevel.ouba.data

import java.io.Serializable

data class GuideBean(
         val realName: String,
         val level: String) : Serializable
