/*
 * Shows a square thumbnail for an image path, trying an animated GIF first, then a bitmap cache,
 * and otherwise decoding on a caller-supplied executor. The background ImageLoadTask sends a
 * three-element Object array (bitmap, path, loaded flag) to ImageHandler. ImageHandler applies the
 * result on the thread whose Looper it was created with, and only if the view still wants that
 * path. The handleImage bitmap is kept as a fallback, drawn when a decode returns no bitmap. The
 * thumbnail size is static state shared by all instances and computed once from 89 dp.
 */
package com.ixrarel.android.uiframwork.photochoice.ui.photolist.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.util.GifDrawableLoader;
import com.ixrarel.mobile.image.cache.ExitHelper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.droidsonroids.gif.GifDrawable;

public class IxrarelImageView extends ImageView {

    /**
     * Shared by every instance and set by initThumbSize; zero means not yet computed.
     */
    static int thumbWidth = 0;

    static int thumbHeight = 0;

    /**
     * A fully transparent colour, used as the starting layer of the fade in showBitmap.
     */
    private static final ColorDrawable EMPTY_DRAWABLE = new ColorDrawable(0);

    /**
     * The path most recently requested by loadImage; ImageHandler drops any result whose path
     * differs. Starting empty rather than null keeps equals in handleMessage from failing before
     * the first load.
     */
    String imagePath = "";

    Context context;

    /**
     * Fallback image shown when a decode returns no bitmap; releaseImage recycles it.
     */
    Bitmap bitmap;

    Handler handler;

    /**
     * Set from the load task's result and may be read from any thread, so it is atomic rather
     * than a plain flag.
     */
    public AtomicBoolean loaded = new AtomicBoolean(false);

    public IxrarelImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new ImageHandler(this);
        initThumbSize(context);
        // Boolean.FALSE unboxes to false, so this body never runs; the statement only references
        // the Hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public IxrarelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new ImageHandler(this);
        initThumbSize(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public IxrarelImageView(Context context) {
        super(context);
        handler = new ImageHandler(this);
        initThumbSize(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void loadImage(Context context, ExecutorService exec, String imagePath, Bitmap handleImage) {
        // Only the first non-null handleImage is kept; later ones are ignored until releaseImage
        // clears the field.
        if (bitmap == null) {
            bitmap = handleImage;
        }
        // A null or empty path leaves the view and its state unchanged.
        if (!TextUtils.isEmpty(imagePath)) {
            this.context = context;
            this.imagePath = imagePath;
            // Clears the previous picture so a view reused for another path does not show the old
            // image while loading.
            setImageBitmap(null);
            GifDrawable gifImageDrawable = GifDrawableLoader.load(imagePath);
            if (gifImageDrawable != null) {
                setImageDrawable(gifImageDrawable);
                // The GIF path returns without touching loaded.
                return;
            }
            Bitmap bitmap = ExitHelper.getCachedBitmap(imagePath, thumbWidth, thumbHeight);
            if (bitmap != null) {
                this.setImageBitmap(bitmap);
                loaded.set(true);
            } else {
                loaded.set(false);
                // The result arrives later through handler, and the view stays blank until then.
                exec.submit(new ImageLoadTask(imagePath));
            }
        }
    }

    private void initThumbSize(Context context) {
        // Either size being zero triggers a recompute; both use 89 dp, so thumbnails are square.
        if (thumbWidth == 0 || thumbHeight == 0) {
            thumbWidth = DisplayUtil.dpToPx(context, 89.0F);
            thumbHeight = DisplayUtil.dpToPx(context, 89.0F);
        }
    }

    class ImageLoadTask implements Runnable {

        String path;

        public ImageLoadTask(String imagePath) {
            this.path = imagePath;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            // Runs on the executor thread; only the handler touches the view.
            Message msg = new Message();
            Object[] images = ExitHelper.loadBitmap(path,
                    IxrarelImageView.thumbWidth, IxrarelImageView.thumbHeight);
            // Reorders the loader's result into bitmap, path, flag. handleMessage checks for
            // length three and casts index 2 to Boolean, so loadBitmap must put a Boolean at index
            // 1.
            msg.obj = new Object[]{images[0], path, images[1]};
            msg.setTarget(handler);
            handler.sendMessage(msg);
        }
    }

    private static class ImageHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep a discarded view alive.
         */
        WeakReference<IxrarelImageView> viewRef;

        ImageHandler(IxrarelImageView ixrarelImageView) {
            super();
            viewRef = new WeakReference<IxrarelImageView>(ixrarelImageView);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            IxrarelImageView view = viewRef.get();
            if (view != null && msg.obj != null) {
                Object[] objects = (Object[]) msg.obj;
                if (objects.length == 3) {
                    String imagePath = (String) objects[1];
                    // Drops stale results. For example, if the view asked for path a and then b,
                    // the late result for a is ignored.
                    if (view.imagePath.equals(imagePath)) {
                        view.loaded.set((Boolean) objects[2]);
                        // A null decoded bitmap falls back to the placeholder kept in the bitmap
                        // field.
                        if (objects[0] == null) {
                            view.showBitmap(view.bitmap);
                        } else {
                            view.showBitmap((Bitmap) objects[0]);
                        }
                    }
                }
            }
        }
    }

    void showBitmap(Bitmap bitmap) {
        // A null or recycled bitmap is skipped, leaving whatever drawable is already set.
        if (null != bitmap && !bitmap.isRecycled()) {
            final TransitionDrawable trd = new TransitionDrawable(new Drawable[]{
                    EMPTY_DRAWABLE,
                    new BitmapDrawable(getResources(), bitmap)
            });
            setImageDrawable(trd);
            // Fades from transparent to the bitmap over 300 ms.
            trd.startTransition(300);
        }
    }

    /**
     * Recycles only the fallback bitmap, then clears the drawable and context; a later loadImage
     * can set a new fallback.
     */
    public void releaseImage() {
        if (null != bitmap) {
            bitmap.recycle();
            bitmap = null;
        }
        setImageDrawable(null);
        context = null;
    }

}
