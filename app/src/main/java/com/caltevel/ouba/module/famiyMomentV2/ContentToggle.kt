package com.caltevel.ouba.module.famiyMomentV2

/**
 * What the fold, delete and confirm listeners of the detail screen share: the screen itself.
 */
class ContentToggle(val activity: FamilyMomentDetailActivity)
