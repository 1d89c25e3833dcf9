/*
 * Exposes the fragment's bd location listener as a readable and writable property reference,
 * casting the bound receiver to HomeFragmentV2 on each get and set.
 */
package com.caltevel.ouba.module.home

import com.baidu.location.BDAbstractLocationListener
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class HomeFragmentV2BdReference(receiver: HomeFragmentV2) : MutablePropertyReference0Impl(receiver, HomeFragmentV2::class.java, "bd", "getBd()Lcom/baidu/location/BDAbstractLocationListener;", 0) {

    override fun get(): Any? {
        return (this.receiver as HomeFragmentV2).bd
    }

    override fun set(value: Any?) {
        (this.receiver as HomeFragmentV2).bd = value as BDAbstractLocationListener
    }
}
