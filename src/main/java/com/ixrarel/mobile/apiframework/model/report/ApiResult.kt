/*
 * Holds an API call's input and outcome; success needs code 0 and result "success".
 */
package com.ixrarel.mobile.apiframework.model.report

class ApiResult(
        val input: Any?,
        val code:Int,
        private val result:String?){

    fun isSuccess():Boolean{
        return code == 0 && result == "success"
    }
}
