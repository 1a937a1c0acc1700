/*
 * View contract: show, hide, dismiss, a message text, and an int type that is set and read back.
 */
package com.ixrarel.android.uiframwork.recorder.api;

public interface RecordingView {

    void show();

    void setMessage(String message);

    void setVisiType(int type);

    void hide();

    void dismiss();

    int getVisiType();
}
