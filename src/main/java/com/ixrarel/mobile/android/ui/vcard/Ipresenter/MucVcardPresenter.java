/*
 * Group-details presenter variant: its bindRoom also initialises the view and shows the title, and
 * picking a member returns that member's title and displayName through view.returnResult. The
 * lifecycle methods only delegate to the base class, and toggleTip does nothing here.
 */
package com.ixrarel.mobile.android.ui.vcard.Ipresenter;

import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.model.ImMessageState;
import com.ixrarel.mobile.android.ui.vcard.view.VcardView;

public class MucVcardPresenter extends MUCVcardBasePresenter {


    public MucVcardPresenter(VcardView view) {
        super(view);
    }

    @Override
    public void onResult(WeakActivityListener act, Object result) {
        super.onResult(act, result);
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void bindRoom(String roomId) {
        super.bindRoom(roomId);
        view.initView(room);
        view.showTitle();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void toggleTip() {
    }

    @Override
    public void onItemAction(Object item, int action) {
        if (item instanceof ImMessageState) {
            ImMessageState ims = (ImMessageState) item;
            // Non-ImMessageState items are ignored; the target's title and displayName are handed
            // back as the result.
            view.returnResult(ims.target.title, ims.target.displayName);
        }
    }
}
