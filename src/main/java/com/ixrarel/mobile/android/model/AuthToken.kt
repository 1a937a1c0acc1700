package com.ixrarel.mobile.android.model

import android.text.TextUtils

class AuthToken {
    var token = ""
    var expiry:Long = 0
    var savedAt:Long = 0


    /**
     * The save time is taken from the wall clock, so expiry can be judged against it later.
     */
    fun saveToken(token:String,expiry:Long){
        this.token = token
        this.expiry = expiry
        this.savedAt = System.currentTimeMillis()
    }

    /**
     * An empty token counts as no token.
     */
    fun isTokenEmpty():Boolean {
        return TextUtils.isEmpty(this.token)
    }

    companion object
}
