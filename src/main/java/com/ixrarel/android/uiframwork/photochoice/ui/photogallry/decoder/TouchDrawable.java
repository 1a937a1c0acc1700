/*
 * Paints a large image as a grid of tiles that follow the ImageView's current pan and zoom. For
 * each tile overlapping the visible part of the image, draw uses a bitmap from the shared
 * ExitHelper memory cache if one is stored under the tile's key. Otherwise it queues the TileKey
 * in pendingTiles and paints the matching region of the thumbnail bitmap, scaled up, in its place.
 * While any tile is substituted, draw invalidates itself and keeps repainting; a pan or zoom
 * clears the queue.
 */
package com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ixrarel.mobile.image.cache.ExitHelper;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class TouchDrawable extends Drawable {

    /**
     * Shared by all instances; the memory-cache lookup in draw runs under it.
     */
    private static final Object decodeLock = new Object();
    private static final AtomicInteger idCounter = new AtomicInteger(1);
    private int tileSize;
    private int imageId;
    private int imageWidth;
    private int imageHeight;
    private Paint paint;
    /**
     * Weak so the drawable does not keep its view alive; draw does nothing once the view is gone.
     */
    private WeakReference<ImageView> imageViewRef;
    /**
     * Tile keys that draw found missing from the cache; duplicates are skipped through TileKey
     * equality.
     */
    private BlockingQueue<TileKey> pendingTiles;

    private Bitmap thumbnail;
    private Matrix matrix;
    /**
     * Matrix values from the previous draw, compared with matrixValues to detect a pan or zoom.
     */
    private float lastMatrixValues[];
    private float matrixValues[];
    private Rect visibleRect;
    private Rect tileRect;
    private Rect sourceRect;

    private static int instanceCount = 0;

    /**
     * Invalidates only when the alpha actually changes.
     */
    @Override
    public void setAlpha(int alpha) {
        if (alpha != paint.getAlpha()) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @SuppressLint("Override")
    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public int getOpacity() {
        // Opaque only when a thumbnail exists, has no alpha channel and the paint is fully opaque.
        return thumbnail != null && !thumbnail.hasAlpha() && paint.getAlpha() >= 255 ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return imageWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return imageHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        ImageView imageView = imageViewRef.get();
        if (imageView != null) {
            int viewWidth = imageView.getWidth();
            int viewHeight = imageView.getHeight();

            matrix = imageView.getImageMatrix();
            matrix.getValues(matrixValues);

            float currentTransX = matrixValues[Matrix.MTRANS_X];
            float currentTransY = matrixValues[Matrix.MTRANS_Y];
            float currentScale = matrixValues[Matrix.MSCALE_X];

            // A changed translation or scale makes queued tiles stale, so the queue is dropped and
            // refilled below from the new view.
            if (currentTransX != lastMatrixValues[Matrix.MTRANS_X] ||
                    currentTransY != lastMatrixValues[Matrix.MTRANS_Y] ||
                    currentScale != lastMatrixValues[Matrix.MSCALE_X]) {
                pendingTiles.clear();
            }
            // A copy is needed because matrixValues is refilled every frame; keeping the same
            // array would make the check above always equal.
            lastMatrixValues = Arrays.copyOf(matrixValues, matrixValues.length);

            // The scale at which the whole image fits the view.
            float fitScale = Math.min((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);

            // maxSampleLevel is ceilLog2(1 / fitScale), at least 1, and sampleLevel is floorLog2
            // of the zoom-out factor, clamped below it. For example, a 4000x3000 image in a
            // 1000x1000 view gives fitScale 0.25 and maxSampleLevel 2; at scale 0.25, floorLog2(4)
            // is 2, clamped to 1, so each tile covers twice tileSize.
            int maxSampleLevel = Math.max(1, ImageMath.ceilLog2(imageWidth / (fitScale * imageWidth)));
            int sampleLevel = ImageMath.clamp(ImageMath.floorLog2(1 / currentScale), 0, maxSampleLevel - 1);
            int sampledTileSize = tileSize * (1 << sampleLevel);

            // For example, with sampled tiles of 512 a 4000x3000 image gives 8 columns (7.8
            // rounded up) and 6 rows.
            int tilesHorizontally = (int) Math.ceil((float) imageWidth / sampledTileSize);
            int tilesVertically = (int) Math.ceil((float) imageHeight / sampledTileSize);

            // Maps the view into image coordinates by undoing translation and scale; for example,
            // transX -500 at scale 0.5 gives left 1000. Rect.set takes right and bottom, so the
            // Width and Height values are edge coordinates capped at the image size.
            int visibleRectX = Math.max(0, (int) (-currentTransX / currentScale));
            int visibleRectY = Math.max(0, (int) (-currentTransY / currentScale));
            int visibleRectWidth = Math.min(imageWidth, Math.round((-currentTransX + viewWidth) / currentScale));
            int visibleRectHeight = Math.min(imageHeight, Math.round((-currentTransY + viewHeight) / currentScale));

            visibleRect.set(visibleRectX, visibleRectY, visibleRectWidth, visibleRectHeight);

            boolean hasSubstitutes = false;

            for (int i = 0; i < tilesHorizontally; ++i) {
                for (int j = 0; j < tilesVertically; ++j) {
                    int tileX = i * sampledTileSize;
                    int tileY = j * sampledTileSize;
                    // These are edges, not sizes, and the last column or row ends at the image
                    // border.
                    int tileWidth = (i + 1) * sampledTileSize <= imageWidth ? ((i + 1) * sampledTileSize) : imageWidth;
                    int tileHeight = (j + 1) * sampledTileSize <= imageHeight ? ((j + 1) * sampledTileSize) : imageHeight;
                    tileRect.set(tileX, tileY, tileWidth, tileHeight);

                    if (Rect.intersects(visibleRect, tileRect)) {
                        // The key holds the tile indices and sample level, so one tile at one
                        // level always maps to the same cache entry.
                        TileKey fullKey = new TileKey(imageId, tileRect, i, j, sampleLevel);
                        Bitmap fullBitmap;
                        synchronized (decodeLock) {
                            fullBitmap = ExitHelper.getMemoryCache().get(fullKey.getKey());
                        }
                        if (fullBitmap != null) {
                            canvas.drawBitmap(fullBitmap, null, tileRect, paint);
                        } else {
                            // Locking the queue means no other block synchronized on it can run
                            // between the check and the add.
                            synchronized (pendingTiles) {
                                if (!pendingTiles.contains(fullKey)) {
                                    pendingTiles.add(fullKey);
                                }
                            }

                            // Scales tile edges from image to thumbnail coordinates; for example,
                            // a 500-wide thumbnail of a 4000-wide image maps x 1024 to 128.
                            int subX = Math.round((float) (thumbnail.getWidth() * tileX) / imageWidth);
                            int subY = Math.round((float) (thumbnail.getHeight() * tileY) / imageHeight);
                            int subWidth = Math.round((float) (thumbnail.getWidth() * tileWidth) / imageWidth);
                            int subHeight = Math.round((float) (thumbnail.getHeight() * tileHeight) / imageHeight);

                            sourceRect.set(subX, subY, subWidth, subHeight);
                            canvas.drawBitmap(thumbnail, sourceRect, tileRect, paint);

                            hasSubstitutes = true;
                        }
                    }
                }
            }

            // Requests another frame so tiles that reach the cache replace the thumbnail; this
            // repeats every frame while any visible tile is missing.
            if (hasSubstitutes) {
                invalidateSelf();
            }
        }
    }

    /**
     * Identifies a tile of one image at one sample level. Equality and hash come from the key
     * string, which leaves out bounds; for example, image 3, indices 2 and 1, level 1 gives
     * "#3#2#1#1".
     */
    private static final class TileKey {
        private final int imageId;
        private final int row;
        private final int column;
        private final int sampleSize;
        private final Rect bounds;

        private TileKey(int imageId, Rect bounds, int row, int column, int sampleSize) {
            this.imageId = imageId;
            // Copied because draw reuses tileRect for every tile.
            this.bounds = new Rect();
            this.bounds.set(bounds);
            this.row = row;
            this.column = column;
            this.sampleSize = sampleSize;
        }

        public String getKey() {
            return "#" + imageId + "#" + row + "#" + column + "#" + sampleSize;
        }

        @Override
        public int hashCode() {
            return getKey().hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof TileKey)) return false;
            return getKey().equals(((TileKey) o).getKey());
        }
    }
}
