package com.caltevel.ouba.data

/**
 * Wraps a single list of HomeBean entries, so equality compares list contents.
 */
data class HomeTemplateBean(val itemList: List<HomeBean>)
