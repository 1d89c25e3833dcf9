/*
 * Pairs a logistics code with its name so it can be offered in a picker view.
 */
package com.caltevel.ouba.data

import com.contrarywind.interfaces.IPickerViewData

data class LogisticsInfo(
    var logisticsCode:String,
    var logisticsName: String

) : IPickerViewData {
    /**
     * The picker shows only the name, not the code.
     */
    override fun getPickerViewText(): String {
      return logisticsName
    }

}
