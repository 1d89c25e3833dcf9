/*
 * Holds a FamilyMomentBean's goods and order details; each part may be null.
 */
package com.caltevel.ouba.data

data class FamilyMomentsDetails(
  val activeInfo: FamilyMomentsGoodsInfo?,
  val normalInfo: FamilyMomentsGoodsInfo?,
  val orderInfo: FamilyMomentsOrderInfo?
)
