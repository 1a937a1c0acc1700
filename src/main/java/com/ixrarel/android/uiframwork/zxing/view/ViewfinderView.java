/*
 * Draws a QR scanner overlay over the camera preview: a dimmed mask around a square frame, a white
 * border, corner brackets, and either an animated scan line or a loading icon with hint text. Each
 * onDraw derives the square frame from the CameraManager framing rect, paints the layers in order,
 * then schedules its own redraw 5 ms later, which keeps the scan line moving. setScanning,
 * setShowLoading and release switch what is drawn and whether anything is drawn at all.
 * ViewfinderResultListener feeds detected points into addPossibleResult.
 */
package com.ixrarel.android.uiframwork.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.dalderel.nuwa.Hack;

import com.google.zxing.ResultPoint;
import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.zxing.camera.CameraManager;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView extends LinearLayout {
    private final long animationDelay;
    private final int maskAlpha;
    private final int scanStep;
    private final int textSize;
    private final int textOffset;
    private final int maskColor;
    private final int resultColor;
    private final int possibleResultColor;
    private CameraManager cameraManager;
    private Paint paint;
    private Collection<ResultPoint> possibleResults;
    /**
     * True shows the live scanning look (mask, bright corners, scan line or loading icon); false
     * shows the result look, with a filled frame and two lines of text.
     */
    boolean scanning;
    Rect logoRect;
    /**
     * Set so that the first onDraw starts the scan line at the frame top; cleared after that first
     * use.
     */
    boolean scanInitialized;
    boolean showLoading;
    private Rect frameRect;
    /**
     * While false, onDraw draws nothing; release clears it and setScanning(true) sets it again.
     */
    boolean drawEnabled;
    private int scanLineY;
    private int resultOpacity;
    private int frameColor;
    private int hintColor;
    private int cornerColor;
    private int transparentCornerColor;
    private int cornerWidth;
    private int cornerLength;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.animationDelay = 5L;
        this.maskAlpha = 255;

        cornerLength = 20;

        cornerWidth = 3;

        this.scanStep = 4;

        this.textSize = 14;

        this.textOffset = 40;

        scanInitialized = true;

        resultOpacity = 0;

        drawEnabled = false;
        showLoading = false;
        scanning = true;


        frameRect = new Rect();
        logoRect = new Rect();

        drawEnabled = true;

        // Corner length and width start as 20 dp and 3 dp and become pixels here, so the brackets
        // keep their size across screen densities.
        cornerLength = DisplayUtil.dpToPx(this.getContext(), cornerLength);
        cornerWidth = DisplayUtil.dpToPx(this.getContext(), cornerWidth);

        paint = new Paint();

        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);

        cornerColor = resources.getColor(R.color.qrcode_blue);
        transparentCornerColor = resources.getColor(R.color.qrcode_transparent_blue);
        frameColor = resources.getColor(R.color.qrcode_0002);
        hintColor = resources.getColor(R.color.qrcode_0001);
        possibleResultColor = resources.getColor(R.color.possible_result_points);

        // Holds at most one point, because addPossibleResult clears the set before each add.
        possibleResults = new HashSet<ResultPoint>(5);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!drawEnabled) {
            return;
        }

        // Before setCameraManager, or while the camera has no framing rect, nothing is drawn and
        // no redraw is scheduled, so the animation only resumes after an outside invalidate.
        if (cameraManager == null) {
            return;
        }

        Rect rect;
        rect = cameraManager.getFramingRect();

        if (null == rect) {
            return;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        int finalLeft = rect.left;
        int finalRight = rect.right;
        int finalTop = rect.top;
        int finalBottom = rect.bottom;

        // Shift the frame up and shrink its longer side so that it is square
        finalTop = finalTop - 80;
        finalBottom = finalBottom - 80;

        // Example: rect 400 wide and 500 tall; diff is 100, height is larger, so top and bottom
        // each move in 50 to give 400x400. Equal sides give diff 0 and no change; an odd diff
        // leaves the sides one pixel apart because diff / 2 truncates.
        int diff = Math.abs(Math.abs(finalLeft - finalRight) - Math.abs(finalTop - finalBottom));
        if ((Math.abs(finalLeft - finalRight) - Math.abs(finalTop - finalBottom)) > 0) {
            finalLeft = finalLeft + diff / 2;
            finalRight = finalRight - diff / 2;
        } else {
            finalTop = finalTop + diff / 2;
            finalBottom = finalBottom - diff / 2;
        }

        frameRect.set(finalLeft, finalTop, finalRight, finalBottom);

        // The four mask bands cover everything outside the frame: a full-width band above, a band
        // on each side, and a full-width band below.
        paint.setColor(scanning ? maskColor : resultColor);
        canvas.drawRect(0, 0, width, finalTop, paint);
        canvas.drawRect(0, finalTop, finalLeft, finalBottom + 1, paint);
        canvas.drawRect(finalRight + 1, finalTop, width, finalBottom + 1, paint);
        canvas.drawRect(0, finalBottom + 1, width, height, paint);


        // A 1 px white border sits just outside the frame; it is drawn after the mask, so it
        // covers the mask's edge pixels at the top and left.
        paint.setColor(Color.WHITE);
        canvas.drawRect(finalLeft, finalTop - 1, finalRight, finalTop, paint);
        canvas.drawRect(finalLeft - 1, finalTop, finalLeft, finalBottom, paint);
        canvas.drawRect(finalRight, finalTop, finalRight + 1, finalBottom, paint);
        canvas.drawRect(finalLeft, finalBottom, finalRight, finalBottom + 1, paint);

        // In the result state the frame is filled solid, hiding the preview inside it.
        if (!scanning) {
            paint.setColor(frameColor);
            canvas.drawRect(frameRect.left, frameRect.top, frameRect.right, frameRect.bottom, paint);
        }

        if (scanning) {
            paint.setColor(cornerColor);
        } else {
            paint.setColor(transparentCornerColor);
        }

        // Each corner is an L of two bars, cornerWidth thick and cornerLength long, offset
        // cornerWidth outside the frame so the brackets wrap the white border.
        canvas.drawRect(frameRect.left - cornerWidth, frameRect.top - cornerWidth, frameRect.left - cornerWidth + cornerLength, frameRect.top, paint);
        canvas.drawRect(frameRect.left - cornerWidth, frameRect.top - cornerWidth, frameRect.left, frameRect.top + cornerLength - cornerWidth, paint);

        canvas.drawRect(frameRect.right - cornerLength + cornerWidth, frameRect.top - cornerWidth, frameRect.right + cornerWidth, finalTop, paint);
        canvas.drawRect(frameRect.right, frameRect.top - cornerWidth, frameRect.right + cornerWidth, frameRect.top + cornerLength - cornerWidth, paint);

        canvas.drawRect(frameRect.left - cornerWidth, frameRect.bottom, frameRect.left + cornerLength - cornerWidth, frameRect.bottom + cornerWidth, paint);
        canvas.drawRect(frameRect.left - cornerWidth, frameRect.bottom - cornerLength + cornerWidth, finalLeft, frameRect.bottom + cornerWidth, paint);

        canvas.drawRect(frameRect.right - cornerLength + cornerWidth, frameRect.bottom, frameRect.right + cornerWidth, frameRect.bottom + cornerWidth, paint);
        canvas.drawRect(frameRect.right, frameRect.bottom - cornerLength + cornerWidth, frameRect.right + cornerWidth, frameRect.bottom + cornerWidth, paint);
        // The line advances scanStep (4 px) on every draw, even when not scanning, and jumps back
        // to the top once it reaches the bottom; a 400 px frame takes 100 draws per sweep.
        if (scanInitialized) {
            scanInitialized = false;
            scanLineY = frameRect.top;
        }
        scanLineY += scanStep;
        if (scanLineY >= frameRect.bottom) {
            scanLineY = frameRect.top;
        }

        if (scanning) {
            if (showLoading) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(DisplayUtil.dpToPx(getContext(), (float) textSize));
                paint.setTypeface(Typeface.create("System", Typeface.NORMAL));
                String text = getResources().getString(R.string.qr_code_004);
                float textWidth = paint.measureText(text);
                // 72 / 4 * 3 is integer math: 18 * 3 = 54 px. The text moves 54 px right of centre
                // to make room for the icon on its left, and its baseline sits at the middle of
                // the camera rect, not of the shifted frame.
                canvas.drawText(text, (width - textWidth) / 2.0F + 72 / 4 * 3, rect.top + rect.height() / 2, paint);

                // The icon spans from 54 px left to 18 px right of the unshifted text start, 72 px
                // wide, leaving a 36 px gap before the text.
                logoRect.left = (int) ((width - textWidth) / 2) - 72 / 4 * 3;
                logoRect.right = (int) ((width - textWidth) / 2) + 72 / 4;

                // The icon's 72 px height is placed around the shifted frame's middle, 54 px above
                // it and 18 px below.
                logoRect.top = frameRect.top + frameRect.height() / 2 - 72 / 4 * 3;
                logoRect.bottom = frameRect.top + frameRect.height() / 2 + 72 / 4;
                canvas.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.record_circle)).getBitmap(), null, logoRect, paint);
            } else {
                // The scan line is an 18 px tall bitmap stretched across the unsquared camera rect
                // width, with its top at the current scanLineY.
                logoRect.left = rect.left;
                logoRect.right = rect.right;

                logoRect.top = scanLineY;
                logoRect.bottom = scanLineY + 72 / 4;

                canvas.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.qrcode_line)).getBitmap(), null, logoRect, paint);
            }
            paint.setColor(Color.WHITE);
            paint.setTextSize(DisplayUtil.dpToPx(getContext(), (float) textSize));
            paint.setTypeface(Typeface.create("System", Typeface.NORMAL));
            String text = getResources().getString(R.string.scan_text);
            float text_2_width = paint.measureText(text);
            // The instruction text is centred across the canvas, with its baseline 40 dp below the
            // camera rect bottom.
            canvas.drawText(text, (width - text_2_width) / 2.0F, rect.bottom + DisplayUtil.dpToPx(getContext(), (float) textOffset), paint);
        } else {
            paint.setColor(Color.WHITE);
            paint.setTextSize(DisplayUtil.dpToPx(getContext(), (float) textSize));
            paint.setTypeface(Typeface.create("System", Typeface.NORMAL));
            String text = getResources().getString(R.string.qr_code_002);
            float text_2_width = paint.measureText(text);
            // The result text is centred at the camera rect middle, and the smaller hint line in
            // hintColor goes 26 dp below it.
            canvas.drawText(text, (width - text_2_width) / 2.0F, rect.top + rect.height() / 2, paint);
            paint.setColor(hintColor);
            paint.setTextSize(DisplayUtil.dpToPx(getContext(), 12.0F));
            paint.setTypeface(Typeface.create("System", Typeface.NORMAL));
            text = getResources().getString(R.string.qr_code_003);
            text_2_width = paint.measureText(text);
            canvas.drawText(text, (width - text_2_width) / 2.0F, rect.top + rect.height() / 2 + DisplayUtil.dpToPx(getContext(), 26.0F), paint);
        }

        // Only the camera rect area is invalidated, 5 ms from now; this self-scheduling drives the
        // animation and stops whenever an early return above is taken.
        postInvalidateDelayed(5, rect.left, rect.top, rect.right, rect.bottom);
    }

    public void refresh() {
        invalidate();
    }

    /**
     * Turning scanning on recreates paint if release dropped it and re-enables drawing; turning it
     * off only changes the look and leaves drawEnabled as it was.
     */
    public void setScanning(boolean newValue) {
        scanning = newValue;
        if (scanning) {
            if (null == paint) {
                paint = new Paint();
            }
            drawEnabled = true;
        }
        invalidate();
    }

    public void addPossibleResult(ResultPoint point) {
        possibleResults.clear();
        possibleResults.add(point);
    }

    /**
     * After this, onDraw returns at once; paint is dropped, and setScanning(true) creates a new
     * one when drawing resumes.
     */
    public void release() {
        drawEnabled = false;
        if (null != paint) {
            paint = null;
        }
    }

    public void setShowLoading(boolean show) {
        showLoading = show;
        invalidate();
    }
}
