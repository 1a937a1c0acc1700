/*
 * Empty marker interface for the listener handed to the login-check process.
 */
package com.ixrarel.mobile.android.logincheck.model;

public abstract interface LoginCheckListener {}
