/*
 * A named spec whose options list may be null, not just empty.
 */
package com.caltevel.ouba.data

data class Spec(
    val name: String, val options: List<SpecOption>?
)
