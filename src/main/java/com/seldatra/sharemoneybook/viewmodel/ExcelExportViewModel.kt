/*
 * Holds the export start date as String LiveData, created on first access.
 */
package com.seldatra.sharemoneybook.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ExcelExportViewModel : ViewModel() {
    //시작 날짜
    val startQueryDate by lazy {
        MutableLiveData<String>()
    }
}
