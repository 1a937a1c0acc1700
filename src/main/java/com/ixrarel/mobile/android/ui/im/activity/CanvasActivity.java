package com.ixrarel.mobile.android.ui.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.fileuri.FileUris;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.ColorSelectionManager;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.im.adapter.ColorGridAdapter;
import com.ixrarel.mobile.android.ui.im.model.CanvasParams;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.track.aspect.TrackManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The drawing screen that CanvasLauncher opens (request 2001): the user draws in the colours of the
 * grid on the picture of the launch's path, on a photo taken with the camera, or on a blank page.
 * Send hands the drawing back as the chosen photo, the way the photo review does: the result's
 * "GUID" CanvasParams holds it in photoList (and paths), and "canvasType" 0 tells a photo viewer
 * that opened the canvas to close.
 */
public class CanvasActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_CAMERA = 2002;

    /** The pen colours, as colour drawables (ColorGridAdapter shows each as a swatch background). */
    private static final List<Integer> SWATCHES = Arrays.asList(
            R.drawable.canvas_color_red, R.drawable.canvas_color_orange, R.drawable.canvas_color_yellow,
            R.drawable.canvas_color_green, R.drawable.canvas_color_blue, R.drawable.canvas_color_purple,
            R.drawable.canvas_color_black, R.drawable.canvas_color_white);

    private CanvasParams canvasParams;
    private String srcPath;
    private boolean deleteSrcPhoto;
    private String imageDir;
    private String cameraPath;
    private PaintView paintView;
    private ColorGridAdapter colorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_canvas_layout);

        Intent intent = getIntent();
        canvasParams = (CanvasParams) intent.getSerializableExtra("GUID");
        if (canvasParams == null) {
            canvasParams = new CanvasParams();
        }
        deleteSrcPhoto = intent.getBooleanExtra("isDeleteSrcPhoto", false);
        if (canvasParams.paths != null && canvasParams.paths.length > 0) {
            srcPath = canvasParams.paths[0];
        }
        // Drawings are kept with the chat's pictures, as the photo review keeps them.
        imageDir = AppUtils.baseDir + "/" + UserSession.getInstance().getAccountId() + "/Image/"
                + (TextUtils.isEmpty(canvasParams.chatGuid) ? "canvas" : canvasParams.chatGuid.replace("@", "")) + "/";

        ((TextView) findViewById(R.id.title_textview_name)).setText(canvasParams.title);
        findViewById(R.id.title_button_return).setOnClickListener(this);
        findViewById(R.id.title_button_oper).setOnClickListener(this);
        findViewById(R.id.canvas_button_undo).setOnClickListener(this);
        findViewById(R.id.canvas_button_camera).setOnClickListener(this);

        paintView = new PaintView(this);
        ((FrameLayout) findViewById(R.id.canvas_container)).addView(paintView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (!TextUtils.isEmpty(srcPath)) {
            paintView.setPicture(decodePicture(srcPath));
        }

        ColorSelectionManager.getInstance().reset();
        paintView.setColor(colorOf(0));
        colorAdapter = new ColorGridAdapter(this);
        colorAdapter.setColors(SWATCHES);
        GridView colorGrid = (GridView) findViewById(R.id.canvas_color_grid);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ColorSelectionManager.getInstance().setCount(position);
                paintView.setColor(colorOf(position));
                colorAdapter.notifyDataSetChanged();
            }
        });
    }

    private int colorOf(int position) {
        return ((ColorDrawable) getResources().getDrawable(SWATCHES.get(position))).getColor();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_button_return) {
            finish();
        } else if (id == R.id.title_button_oper) {
            sendDrawing();
        } else if (id == R.id.canvas_button_undo) {
            paintView.undo();
        } else if (id == R.id.canvas_button_camera) {
            CanvasPermissionHelper.a(this);
        }
    }

    /**
     * Takes a photo with the camera as the picture to draw on; CanvasPermissionHelper calls it
     * once the camera may be used.
     */
    void refreshMessageList() {
        StringUtils.ensureDirectory(imageDir);
        cameraPath = imageDir + "canvas_photo_" + System.currentTimeMillis() + ".jpg";
        Uri uri = FileUris.getUri(this, new File(cameraPath));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && cameraPath != null) {
            paintView.setPicture(decodePicture(cameraPath));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CanvasPermissionHelper.a(this, requestCode, grantResults);
    }

    /**
     * Saves the drawing as a JPEG beside the chat's pictures and returns it as the one chosen
     * photo; the source photo is deleted when the launcher asked for it.
     */
    private void sendDrawing() {
        StringUtils.ensureDirectory(imageDir);
        String path = imageDir + "canvas_" + System.currentTimeMillis() + ".jpg";
        Bitmap drawing = paintView.render();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            drawing.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Logger.error(e);
            showMessage(R.string.IDS_CHAT_PHOTOPRE_SAVE_FAIL);
            return;
        } finally {
            drawing.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
        if (deleteSrcPhoto && !TextUtils.isEmpty(srcPath)) {
            new File(srcPath).delete();
        }

        PhotoItem item = new PhotoItem();
        item.setPath(path);
        item.setSendPath(path);
        item.setSelect(true);
        item.setOriginal(false);
        canvasParams.photoList = new ArrayList<PhotoItem>();
        canvasParams.photoList.add(item);
        canvasParams.paths = new String[]{path};
        Intent result = new Intent();
        result.putExtra("GUID", canvasParams);
        result.putExtra("canvasType", 0);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /** The picture at path, scaled down by powers of two to at most 1280 pixels a side. */
    private static Bitmap decodePicture(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > 1280 || options.outHeight / sample > 1280) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void onResume() {
        JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
        try {
            TrackManager.aspectOf().trackPageEnter(new CanvasActivityInvoker(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw CanvasActivity.<RuntimeException>rethrowResume(thrown);
        }
    }

    /** The body of onResume, run by the page-tracking aspect through CanvasActivityInvoker. */
    static final void advisedBody(CanvasActivity activity, JoinPoint joinPoint) {
        activity.superOnResume();
    }

    private void superOnResume() {
        super.onResume();
    }

    private static final JoinPoint.StaticPart onResumeJoinPoint;

    static {
        Factory factory = new Factory("CanvasActivity.java", CanvasActivity.class);
        onResumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume",
                "com.ixrarel.mobile.android.ui.im.activity.CanvasActivity", "", "", "", "void"), 0);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowResume(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (paintView != null) {
            paintView.release();
        }
    }

    @Override
    public void onBeforeLayout() {
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    /**
     * The drawing surface: the picture fitted into the view on white, and the strokes drawn over it
     * in view coordinates, one Path with its own Paint a stroke.
     */
    static class PaintView extends View {
        private final List<Path> strokes = new ArrayList<Path>();
        private final List<Paint> strokePaints = new ArrayList<Paint>();
        private Bitmap picture;
        private int color = Color.RED;
        private Path current;
        private float lastX;
        private float lastY;

        PaintView(Context context) {
            super(context);
        }

        void setPicture(Bitmap bitmap) {
            if (picture != null && picture != bitmap) {
                picture.recycle();
            }
            picture = bitmap;
            strokes.clear();
            strokePaints.clear();
            invalidate();
        }

        void setColor(int color) {
            this.color = color;
        }

        void undo() {
            if (!strokes.isEmpty()) {
                strokes.remove(strokes.size() - 1);
                strokePaints.remove(strokePaints.size() - 1);
                invalidate();
            }
        }

        /** The drawing as a bitmap of the view's size. */
        Bitmap render() {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            drawAll(new Canvas(bitmap));
            return bitmap;
        }

        void release() {
            if (picture != null) {
                picture.recycle();
                picture = null;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            drawAll(canvas);
        }

        private void drawAll(Canvas canvas) {
            canvas.drawColor(Color.WHITE);
            if (picture != null && getWidth() > 0 && getHeight() > 0) {
                float scale = Math.min((float) getWidth() / picture.getWidth(), (float) getHeight() / picture.getHeight());
                float w = picture.getWidth() * scale;
                float h = picture.getHeight() * scale;
                float left = (getWidth() - w) / 2;
                float top = (getHeight() - h) / 2;
                canvas.drawBitmap(picture, null, new RectF(left, top, left + w, top + h), null);
            }
            for (int i = 0; i < strokes.size(); i++) {
                canvas.drawPath(strokes.get(i), strokePaints.get(i));
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    current = new Path();
                    current.moveTo(x, y);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
                    paint.setColor(color);
                    strokes.add(current);
                    strokePaints.add(paint);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (current != null) {
                        current.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (current != null) {
                        current.lineTo(x, y);
                        current = null;
                    }
                    break;
                default:
                    return super.onTouchEvent(event);
            }
            lastX = x;
            lastY = y;
            invalidate();
            return true;
        }
    }
}
