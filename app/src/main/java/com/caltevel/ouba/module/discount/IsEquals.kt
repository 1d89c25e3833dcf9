package com.caltevel.ouba.module.discount

import org.json.JSONObject

/**
 * True when the values of the JSON spec (e.g. {"颜色":"红","尺码":"M"}) are the same set as the
 * comma list (e.g. "M,红"); same rule as CartFragment.isEquals.
 */
fun isEquals(spec1: String, spec2: String): Boolean {
    val spec = JSONObject(spec1)
    val list1 = ArrayList<String>()
    val keys = spec.keys()
    while (keys.hasNext()) {
        list1.add(spec.getString(keys.next()))
    }
    val list2 = spec2.split(",")
    return list1.containsAll(list2) && list2.containsAll(list1)
}
