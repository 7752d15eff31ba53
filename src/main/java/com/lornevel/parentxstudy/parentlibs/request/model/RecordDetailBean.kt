/*
 * Holds one record detail entry as a mutable title and time pair.
 */
package com.lornevel.parentxstudy.parentlibs.request.model

data class RecordDetailBean(var title: String, var time: String) {
}
