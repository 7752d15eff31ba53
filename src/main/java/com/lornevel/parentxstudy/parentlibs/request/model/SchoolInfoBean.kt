/*
 * Holds one school's name and phone number; Serializable lets it travel in Intent extras.
 */
package com.lornevel.parentxstudy.parentlibs.request.model

import java.io.Serializable

data class SchoolInfoBean(var schoolName: String, var schoolTel: String) : Serializable {

}
