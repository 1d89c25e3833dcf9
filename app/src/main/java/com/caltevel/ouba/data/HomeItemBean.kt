/*
 * Immutable holder pairing one background string with two lists of entries; data class equality
 * compares the lists element by element.
 */
package com.caltevel.ouba.data

data class HomeItemBean(val background: String,
                        val iconList: List<HomeItemInfoBean>,
                        val picList: List<HomeItemInfoBean>)
