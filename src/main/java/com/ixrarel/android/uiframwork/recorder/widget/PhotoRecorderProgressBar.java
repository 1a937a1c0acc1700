/*
 * Displays progress as one of five fixed background drawables, choosing the frame from progress
 * and max each time setProgress is called.
 */
package com.ixrarel.android.uiframwork.recorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixrarel.android.uiframwork.R;

public class PhotoRecorderProgressBar extends View {

    int[] frameIds ;

    private int max = 100;
    private int progress = 0;

    public PhotoRecorderProgressBar(Context context) {
        super(context);
        loadFrames(context);
    }

    public PhotoRecorderProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFrames(context);
    }

    public PhotoRecorderProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadFrames(context);
    }

    private void loadFrames(Context context) {
        frameIds = new int[]{
                R.drawable.recoder_pro_0,
                R.drawable.recoder_pro_1,
                R.drawable.recoder_pro_2,
                R.drawable.recoder_pro_3,
                R.drawable.recoder_pro_4,
        };

        setBackgroundResource(frameIds[0]);
    }

    public int getScale() {
        // The factor 4 is the frame count minus one. Progress 30 of 100 gives 120/100 + 1 = 2, and
        // any nonzero progress below max/4 still gives frame 1.
        return progress != 0 ? progress * 4 / getMax() + 1 : 0;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Progress at max yields 5, which is clamped to the last index, 4.
        setBackgroundResource(frameIds[getScale() >= frameIds.length ? frameIds.length - 1 : getScale()]);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // Ignoring a non-positive max keeps getScale from dividing by zero.
        if (max > 0) {
            this.max = max;
        }
    }
}
