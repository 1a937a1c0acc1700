package com.ixrarel.android.uiframwork.zxing;

import android.content.Intent;
import android.os.Bundle;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.photochoice.callback.FragmentCallback;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.android.uiframwork.photochoice.ui.photolist.widget.PhotoChioceView;
import com.ixrarel.track.aspect.TrackManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

/**
 * The album picker of the scan screen: one picture is picked, and its path goes back to the scan
 * screen as the result's "value".
 */
public class QrCodePhotoChoiceActivity extends JUIBaseActivity {

    private static JoinPoint.StaticPart onResumeStaticPart;

    static {
        Factory factory = new Factory("QrCodePhotoChoiceActivity.java", QrCodePhotoChoiceActivity.class);
        onResumeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onResume", "com.ixrarel.android.uiframwork.zxing.QrCodePhotoChoiceActivity",
                        "", "", "", "void"), 0);
    }

    private PhotoChioceView choiceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        choiceView = new PhotoChioceView(this);
        choiceView.setSelectIsMultiple(false);
        choiceView.setIPhotoChiceDataChangeListener(new FragmentCallback() {
            @Override
            public void onPositionChanged(int position) {
            }

            @Override
            public void onItemChecked(List<PhotoItem> photoItems, PhotoItem changedPhotoItem, int currentPosition,
                                      boolean isChecked) {
                if (isChecked) {
                    Intent data = new Intent();
                    data.putExtra("value", changedPhotoItem.getPath());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }

            @Override
            public void onScrolled(int position) {
            }

            @Override
            public void onSubmit() {
            }

            @Override
            public void onClear() {
                finish();
            }

            @Override
            public void onMaxChanged(int number) {
            }
        });
        setContentView(choiceView);
    }

    /** Body of onResume, run inside the tracking aspect. */
    static final void onResumeBody(QrCodePhotoChoiceActivity activity, JoinPoint joinPoint) {
        activity.callSuperOnResume();
    }

    @Override
    protected void onResume() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
            TrackManager.aspectOf().aroundOnResume(
                    new QrCodePhotoChoiceResumeCall(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private void callSuperOnResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (choiceView != null) {
            choiceView.release();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
