package com.caltevel.ouba.module.home

/**
 * Gives the home template's click listeners the fragment whose startJump they call.
 */
internal class InitDataLoader(val fragment: HomeFragmentV2)
