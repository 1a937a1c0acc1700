/*
 * Shows one drawable per progress step as the view's background, so progress appears as a sequence
 * of image frames. The frame list is fixed at construction: either five built-in drawables or an
 * array named by an XML attribute. setProgress then picks a frame from progress and max.
 */
package com.ixrarel.android.uiframwork.recorder.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.ixrarel.android.uiframwork.R;

public class PhotoProgressBar extends View {

    int[] frameIds ;
    
    private int max = 100;
    private int progress = 0;

    public PhotoProgressBar(Context context) {
        super(context);
        loadFrames(context, null);
    }

    public PhotoProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFrames(context, attrs);
    }

    public PhotoProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadFrames(context, attrs);
    }
    
    private void loadFrames(Context context, AttributeSet attrs) {
        frameIds = new int[]{
            R.drawable.recoder_pro_0,
            R.drawable.recoder_pro_1,
            R.drawable.recoder_pro_2,
            R.drawable.recoder_pro_3,
            R.drawable.recoder_pro_4,
        };

        if (attrs != null) {
            TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.PhotoProgressBar);
            // An attribute pointing to an array resource replaces the default frames; each entry
            // is read as a drawable id, or -1 when the entry is not a resource.
            int id = attrArray.getResourceId(R.styleable.PhotoProgressBar_drawble, -1);

            if (id != -1) {
                TypedArray frameArray = context.getResources().obtainTypedArray(id);
                frameIds = new int[frameArray.length()];

                for (int i=0; i < frameArray.length(); i++) {
                    frameIds[i] = frameArray.getResourceId(i, -1);
                }
                frameArray.recycle();
            }
            attrArray.recycle();
        }

        setBackgroundResource(frameIds[0]);
    }

    /**
     * Returns 0 when progress is 0, otherwise 1 to the frame count for 1..max. Example: with five
     * frames, progress 50 out of 100 gives 50*4/100+1 = 3.
     */
    public int getScale() {
        return progress != 0 ? progress * (frameIds.length - 1) / getMax() + 1 : 0;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Only the upper end is clamped: progress at max gives a scale equal to the frame count,
        // which falls back to the last frame.
        setBackgroundResource(frameIds[getScale() >= frameIds.length ? frameIds.length - 1 : getScale()]);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // Non-positive values are ignored, so getScale never divides by zero.
        if (max > 0) {
            this.max = max;
        }
    }
}
