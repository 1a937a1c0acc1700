package com.ixrarel.android.uiframwork.pull2refresh;

/** A {@link PtrHandler} under the name that some screens use. */
public interface PtrRefreshHandler extends PtrHandler {
}
