/*
 * Pairs a dictionary code with its description for picker lists.
 */
package com.caltevel.ouba.data

import com.contrarywind.interfaces.IPickerViewData

/**
 * 字典数据

 */
data class CodeClassInfo(var code: String, var codeDesc: String) : IPickerViewData {
    /**
     * The picker shows codeDesc; code is not displayed.
     */
    override fun getPickerViewText(): String {
        return this.codeDesc
    }
}
