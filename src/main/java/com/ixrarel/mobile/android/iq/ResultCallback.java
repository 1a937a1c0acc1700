/*
 * Callback that receives a flag, the request element and a result object.
 */
package com.ixrarel.mobile.android.iq;

import com.ixrarel.mobile.android.xml.Element2;

public interface ResultCallback
{
    void onResult(int flag, Element2 request, Object result);
}
