/*
 * Passes each possible result point that ZXing reports during decoding straight to the
 * ViewfinderView given at construction, which keeps only the latest one.
 */
package com.ixrarel.android.uiframwork.zxing.view;

import cn.dalderel.nuwa.Hack;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultListener implements ResultPointCallback {

    private final ViewfinderView view;

    public ViewfinderResultListener(ViewfinderView viewfinderView) {
        this.view = viewfinderView;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint resultPoint) {
        view.addPossibleResult(resultPoint);
    }

}
