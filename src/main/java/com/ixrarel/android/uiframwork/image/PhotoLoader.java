/*
 * Loads avatar bitmaps with Glide and shows them in ImageViews, with rounded corners for single
 * photos and a combined picture for groups. Single requests go through buildRequest, which picks a
 * local file or the MessageBase model and attaches a signature from ImageSignatureProvider. For
 * groups, buildPhotoGroupObservable first checks a soft-reference map; otherwise it loads up to
 * four member photos through loadPhotoAsync, waits for them on a latch and merges them with
 * CompositeImageView. The result is cached under the node title within a budget of about 2 MB.
 * displayImage separately shows GIFs or URLs in a TouchImageView.
 */
package com.ixrarel.android.uiframwork.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.ixrarel.android.uiframwork.CompositeImageView;
import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.avatar.ImageSignatureProvider;
import com.ixrarel.android.uiframwork.image.glide.BitmapCallback;
import com.ixrarel.android.uiframwork.image.glide.BitmapTarget;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.TouchImageView;
import com.ixrarel.mobile.android.util.GifDrawableLoader;
import com.ixrarel.mobile.android.util.VersionComparator;
import com.ixrarel.mobile.android.model.ImMessageState;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.util.log.Logger;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import rx.Observable;
import rx.Subscriber;

public class PhotoLoader {

    /**
     * Posts work to the main thread, where Glide requests are started.
     */
    private Handler mainHandler;
    private ImageSignatureProvider diskCache;
    /**
     * Soft-referenced group images keyed by node title. LinkedHashMap keeps insertion order, which
     * cacheBitmap uses to evict from the oldest end, and the synchronized wrapper needs manual
     * locking while iterating.
     */
    private Map<String, SoftReference<Bitmap>> bitmapCache;
    /**
     * Shared base options (center crop, automatic disk caching); buildRequest clones them for each
     * request.
     */
    private RequestOptions requestOptions;

    public PhotoLoader(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
        bitmapCache = Collections.synchronizedMap(new LinkedHashMap<String, SoftReference<Bitmap>>());
        diskCache = new ImageSignatureProvider(context.getApplicationContext());
        requestOptions = new RequestOptions();
        requestOptions.centerCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    /**
     * Nothing happens without a message title and options; the bitmap is shown through
     * ViewBitmapTarget with rounded corners.
     */
    public void displayPhoto(Context context, ImageView imageView, MessageBase message, ImageOptions options) {

        if (message != null && !TextUtils.isEmpty(message.title) && options != null) {
            RequestBuilder<Bitmap> glideRequest = buildRequest(context, message, options);
            glideRequest.into(new ViewBitmapTarget(imageView));
        }
    }

    /**
     * Runs the same request as displayPhoto.
     */
    public void displayPhotoDeferred(Context context, final ImageView imageView, MessageBase message, ImageOptions options) {

        if (message != null && !TextUtils.isEmpty(message.title) && options != null) {
            RequestBuilder<Bitmap> glideRequest = buildRequest(context, message, options);
            glideRequest.into(new ViewBitmapTarget(imageView));
        }
    }

    public void displayPhotoGroup(Context context, OrgTreeNode imNode, final ImageView imageView, ImageOptions options) {
        // Builds the bitmap on the IO scheduler and sets it on the main thread. Errors are
        // dropped, so the view keeps its previous image, and a group with no usable photos sets a
        // null bitmap.
        buildPhotoGroupObservable(context, imNode, options)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        setBitmap((Bitmap) o);
                    }

                    public void setBitmap(Bitmap bitmap) {

                        imageView.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * Blocks the calling thread: with no schedulers the chain runs inside subscribe, and
     * loadBitmaps waits on a latch for callbacks from requests that loadPhotoAsync starts on the
     * main thread, so calling it there would never finish. Returns null when no photo could be
     * loaded.
     */
    public Bitmap loadPhotoGroupBitmap(Context context, OrgTreeNode group, ImageOptions options) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("can not run this method in MainThread !");
        }

        // A single-element array lets the anonymous subscriber write the result back.
        final Bitmap[] result = {null};
        buildPhotoGroupObservable(context, group, options).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                setBitmap((Bitmap) o);
            }
            public void setBitmap(Bitmap bitmap) {
                result[0] = bitmap;
            }
        });
        return result[0];
    }

    private Observable<Bitmap> buildPhotoGroupObservable(final Context context, final OrgTreeNode node, final ImageOptions options) {

        Observable observable;
        SoftReference<Bitmap> softBitmap = bitmapCache.get(cacheKey(node));
        // A live cached bitmap is emitted directly without any loading.
        if (softBitmap != null && softBitmap.get() != null) {
            observable = Observable.just(softBitmap.get());
        } else {
            // parentKey is built once from the members' target titles joined by commas, then
            // reused; titles a and b give "a,b".
            if (node.parentKey == null) {
                StringBuilder stringBuilder = new StringBuilder();
                int len = node.nodes.size();
                for (int i = 0; i < len; i++) {
                    ImMessageState msg = (ImMessageState) node.nodes.getAt(i);
                    if (i == 0)
                        stringBuilder.append(msg.target.title);
                    else
                        stringBuilder.append(",").append(msg.target.title);
                }

                node.parentKey = stringBuilder.toString();
            }

            final String[] keys = node.parentKey.split(",");
            // An empty parentKey emits null, which subscribers pass on as the bitmap.
            if (TextUtils.isEmpty(node.parentKey) || keys.length == 0) {
                observable = Observable.just((Object) null);
            } else {
                observable = Observable.just((Object) keys)
                        .map(new rx.functions.Func1() {
                            @Override
                            public Object call(Object o) {
                                return loadBitmaps((String[]) o);
                            }

                            public Vector<Bitmap> loadBitmaps(String[] keys) {
                                final Vector<Bitmap> bitmaps = new Vector<>();
                                // At most the first four keys are loaded. The latch counts one per
                                // key, whether loaded or skipped, so await returns once every
                                // started request has called back.
                                int len = keys.length < 4 ? keys.length : 4;
                                String[] sub = Arrays.copyOf(keys, len);
                                CountDownLatch latch = new CountDownLatch(len);
                                for (String key : sub) {
                                    ImMessageState imMessageState = (ImMessageState) node.nodes.getByKey(key);
                                    // A missing member, a member without a target title, or null
                                    // options counts down at once.
                                    if (imMessageState == null || imMessageState.target == null
                                            || TextUtils.isEmpty(imMessageState.target.title) || options == null) {
                                        latch.countDown();
                                        continue;
                                    }
                                    loadPhotoAsync(context, imMessageState.target, new BitmapCallback() {
                                        @Override
                                        public void onBitmapReady(Bitmap bitmap) {

                                            if (bitmap != null) {
                                                // Callbacks add from another thread, which the
                                                // synchronized Vector allows. Bitmaps follow
                                                // callback order, not key order, and null results
                                                // are left out.
                                                bitmaps.add(bitmap);
                                            }
                                            latch.countDown();
                                        }
                                    }, options);
                                }

                                // On interrupt, the bitmaps gathered so far are returned.
                                try {
                                    latch.await();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                return bitmaps;
                            }
                        })
                        .map(new rx.functions.Func1() {
                            @Override
                            public Object call(Object o) {
                                return combineBitmaps((Vector<Bitmap>) o);
                            }

                            public Bitmap combineBitmaps(Vector<Bitmap> bitmaps) {
                                Bitmap bitmap;
                                // One bitmap is used and cached as is. Two or more are composed at
                                // size 42, and only composites of three or four are cached, so a
                                // two-photo group is composed again on every request. No bitmaps
                                // gives null and nothing is cached.
                                if (bitmaps.size() == 1) {
                                    cacheBitmap(node, bitmaps.get(0));
                                    bitmap = bitmaps.get(0);
                                } else if (bitmaps.size() > 1) {
                                    CompositeImageView compositeImageView = new CompositeImageView(context);
                                    compositeImageView.setWH(42);
                                    compositeImageView.setLength(bitmaps.size());
                                    compositeImageView.setImages(new ArrayList<Bitmap>(bitmaps));
                                    bitmap = compositeImageView.composeBitmap();
                                    if (bitmaps.size() > 2) {
                                        cacheBitmap(node, bitmap);
                                    }
                                } else {
                                    bitmap = null;
                                }

                                return bitmap;
                            }
                        });
            }
        }

        return observable;
    }

    private void cacheBitmap(OrgTreeNode node, Bitmap bitmap) {

        String key = cacheKey(node);
        bitmapCache.put(key, new SoftReference<>(bitmap));

        // The budget is 2 MiB (2,097,152 bytes) minus the new bitmap, for example 1,585,152 bytes
        // for a 512,000-byte bitmap.
        int byteCounts = 2 * 1024 * 1024 - bitmap.getByteCount();
        int count = 0;
        boolean needDelete = false;

        Set<Map.Entry<String, SoftReference<Bitmap>>> entrySet = bitmapCache.entrySet();
        List<Map.Entry<String, SoftReference<Bitmap>>> entries;
        // Iterating a synchronized map needs its lock; copying the entries under it lets the loop
        // below remove from the map without holding the lock.
        synchronized (bitmapCache) {
            entries = new ArrayList<>(entrySet);
        }
        // Walking from the tail, the sizes of live bitmaps add up; the first entry that would
        // exceed the budget, and every entry before it, is removed, while cleared references are
        // skipped without counting. With 512,000-byte entries and the budget above, three fit
        // (1,536,000) and the fourth (2,048,000) is removed along with all older ones.
        ListIterator<Map.Entry<String, SoftReference<Bitmap>>> iterator = entries.listIterator(entries.size());
        //从尾到头删除元素
        while (iterator.hasPrevious()) {
            Map.Entry<String, SoftReference<Bitmap>> entry = iterator.previous();
            if (!needDelete) {
                if (entry.getValue().get() != null) {
                    int byteCount = entry.getValue().get().getByteCount() + count;
                    if (byteCount > byteCounts) {
                        bitmapCache.remove(entry.getKey());
                        needDelete = true;
                        continue;
                    } else {
                        count += entry.getValue().get().getByteCount();
                    }
                }
            } else {
                bitmapCache.remove(entry.getKey());
            }
        }

        // Put again in case the new entry was removed above
        bitmapCache.put(key, new SoftReference<>(bitmap));
    }

    private String cacheKey(OrgTreeNode root) {

        // Null nodes share the key "default", and nodes with the same title share one entry.
        return root == null ? "default" : root.title;
    }

    public void loadPhotoAsync(final Context context, final MessageBase message, final BitmapCallback notifier, final ImageOptions options) {

        // Glide's into must run on the main thread, so calls from other threads are posted there;
        // when the title or options are missing, the callback is never called.
        if (message != null && !TextUtils.isEmpty(message.title) && options != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        Logger.log("DevSample  justLoadPhoto =" + message.photo, Thread.currentThread().getName(),
                                new Object[0]);
                        loadPhoto(context, message, options, notifier);
                    }
                });
            } else {
                loadPhoto(context, message, options, notifier);
            }

        }
    }

    private void loadPhoto(Context context, MessageBase message, ImageOptions options, BitmapCallback notifier) {

        RequestBuilder<Bitmap> requestBuilder = buildRequest(context,message,options);
        requestBuilder.into(new BitmapTarget(notifier));
    }

    private RequestBuilder<Bitmap> buildRequest(Context context, MessageBase message, ImageOptions options) {
        // The signature comes from the title and the circle flag and becomes part of Glide's cache
        // key; cloning keeps the per-request placeholder and signature out of the shared base
        // options.
        ImageSignatureProvider.ImageSignature signature = diskCache.getSignature(message.title, options.isCircle());
        return buildGlideRequest(context, message, options)
                .apply(requestOptions.clone().placeholder(options.getHeight()).signature(signature).error(options.getHeight()));
    }

    private RequestBuilder<Bitmap> buildGlideRequest(Context context, MessageBase message, ImageOptions options) {

        // A set file is used only if it exists as a regular file; otherwise the MessageBase itself
        // is the model, resolved by the loader that ImageLoaderModule registers.
        boolean useFile = false;
        if (options.getFile() != null) {
            File file = options.getFile();
            if (file.isFile() && file.exists()) {
                useFile = true;
            }
        }

        return useFile
                ? com.bumptech.glide.Glide.with(context).asBitmap().load(options.getFile())
                : com.bumptech.glide.Glide.with(context).asBitmap().load(message);
    }

    /**
     * Replaces the plain bitmap with a RoundedBitmapDrawable whose corner radius is 4 dp, for
     * example 8 px at density 2.
     */
    public static class ViewBitmapTarget extends com.bumptech.glide.request.target.BitmapImageViewTarget {

        public ViewBitmapTarget(ImageView view) {
            super(view);
        }

        @Override
        protected void setResource(Bitmap bitmap) {
            getView().setImageDrawable(createRoundedDrawable(bitmap));
        }

        private Drawable createRoundedDrawable(Bitmap bitmap) {
            ImageView imageView = getView();
            android.support.v4.graphics.drawable.RoundedBitmapDrawable drawable =
                    android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
            drawable.setCornerRadius(4.0f * imageView.getResources().getDisplayMetrics().density);
            return drawable;
        }
    }

    public void clearMemory(Context context) {
        // Clears both the group soft cache and Glide's memory cache; Glide's clearMemory must be
        // called on the main thread.
        bitmapCache.clear();
        com.bumptech.glide.Glide.get(context).clearMemory();
    }

    public static void displayImage(Context context, TouchImageView imgView, String url) {
        // A GIF from GifDrawableLoader is set directly with a minimum zoom; anything else goes
        // through Glide and fills the parent.
        pl.droidsonroids.gif.GifDrawable gifDrawable = GifDrawableLoader.load(url);
        if (gifDrawable != null) {
            int gifHeight = gifDrawable.getIntrinsicHeight();
            int gifWidth = gifDrawable.getIntrinsicWidth();
            int minSize = context.getResources().getDimensionPixelOffset(R.dimen.face_width);
            // When both sides are below face_width, the minimum scale comes from safeDivide of
            // face_width by the height. Otherwise integer width / 2 decides: width 180 with
            // face_width 100 gives 90, so scale 2, and width 300 gives 150, so scale 1.
            if(gifHeight < minSize && gifWidth < minSize){
                //图片的实际大小小于最小规定值
                float scale = VersionComparator.safeDivide(minSize, gifHeight);
                imgView.setMinScale(scale);
            }else{
                if(gifWidth / 2 <= minSize){
                    imgView.setMinScale(2);
                }else{
                    imgView.setMinScale(1);
                }
            }

            imgView.setMatchParent(false);
            imgView.setImageDrawable(gifDrawable);
        } else {
            com.bumptech.glide.Glide.with(context).load(url).apply(new RequestOptions()).into(imgView);
            imgView.setMatchParent(true);
        }
    }

    /**
     * build returns the same ImageOptions each time, so later with-calls on this builder also
     * change options built earlier.
     */
    public static class ImageOptionsBuilder {
        ImageOptions options = new ImageOptions();

        public ImageOptionsBuilder withWidth(int width) {
            options.setWidth(width);
            return this;
        }

        public ImageOptionsBuilder withHeight(int height) {
            options.setHeight(height);
            return this;
        }

        public ImageOptionsBuilder withCircle(boolean circle) {
            options.setCircle(circle);
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }

    public static class ImageOptions {

        private int width;
        private int height;
        private boolean circle;
        /**
         * When set to an existing regular file, buildGlideRequest loads this file instead of the
         * message model.
         */
        private File file;

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public boolean isCircle() {
            return circle;
        }

        public void setCircle(boolean circle) {
            this.circle = circle;
        }

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }
    }
}
