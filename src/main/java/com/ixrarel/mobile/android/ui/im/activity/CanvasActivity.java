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
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixrarel.android.uiframwork.fileuri.FileUris;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.android.uiframwork.toast.ToastUtil;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.im.model.CanvasParams;
import com.ixrarel.track.aspect.TrackManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The chats' drawing board (CanvasLauncher, request 2001): the user draws over a blank board, over
 * the picture passed in, or over a photo taken with the camera (CanvasPermissionHelper asks for the
 * camera first), then sends. The drawing is saved as a PNG beside the source picture (or in the
 * cache) and handed back in the "GUID" CanvasParams as the one selected photo, with canvasType 0,
 * as the review screens read it.
 */
public class CanvasActivity extends BaseActivity {

    private static final int REQUEST_CAMERA = 11;

    private static JoinPoint.StaticPart onResumeStaticPart = null;

    static {
        Factory factory = new Factory("CanvasActivity.java", CanvasActivity.class);
        onResumeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onResume", "com.ixrarel.mobile.android.ui.im.activity.CanvasActivity", "", "", "", "void"),
                0);
    }

    private CanvasParams params;
    private boolean deleteSrcPhoto;
    private String srcPath;
    private File cameraFile;
    private DrawView drawView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        params = (CanvasParams) intent.getSerializableExtra("GUID");
        if (params == null) {
            params = new CanvasParams();
        }
        deleteSrcPhoto = intent.getBooleanExtra("isDeleteSrcPhoto", false);
        srcPath = params.paths != null && params.paths.length > 0 ? params.paths[0] : null;

        FrameLayout root = new FrameLayout(this);
        drawView = new DrawView(this);
        root.addView(drawView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        bar.addView(createButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }));
        bar.addView(createButton(R.string.clear, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.clear();
            }
        }));
        bar.addView(createButton(R.string.IDS_PHOTO_0001, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        }));
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        root.addView(bar, barParams);
        setContentView(root);

        if (!TextUtils.isEmpty(srcPath) && new File(srcPath).exists()) {
            drawView.setBackgroundBitmap(BitmapFactory.decodeFile(srcPath));
        } else if (TextUtils.isEmpty(srcPath)) {
            // A new drawing may start from a photo: the camera is asked for once permission is held.
            CanvasPermissionHelper.a(this);
        }
    }

    private Button createButton(int textRes, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(textRes);
        button.setOnClickListener(listener);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    @Override
    protected void onResume() {
        JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
        try {
            TrackManager.getInstance().dispatch(new CanvasActivityInvoker(new Object[] { this, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /** The tracked body of onResume (CanvasActivityInvoker). */
    static final void advisedBody(CanvasActivity activity, JoinPoint joinPoint) {
        activity.resumeInternal();
    }

    private void resumeInternal() {
        super.onResume();
    }

    /** Camera permission held: a photo is taken to draw on. */
    void refreshMessageList() {
        try {
            File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
            cameraFile = new File(dir, "canvas_" + System.currentTimeMillis() + ".jpg");
            Uri uri = FileUris.getUri(this, cameraFile);
            Intent intent = createImageCaptureIntent(uri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            cameraFile = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CanvasPermissionHelper.a(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && cameraFile != null
                && cameraFile.exists()) {
            drawView.setBackgroundBitmap(BitmapFactory.decodeFile(cameraFile.getPath()));
        }
    }

    private void send() {
        Bitmap bitmap = drawView.render();
        if (bitmap == null) {
            return;
        }
        File dir;
        if (!TextUtils.isEmpty(srcPath) && new File(srcPath).getParentFile() != null) {
            dir = new File(srcPath).getParentFile();
        } else {
            dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        }
        File out = new File(dir, "canvas_" + System.currentTimeMillis() + ".png");
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (Exception e) {
            ToastUtil.show(this, R.string.IDS_CHAT_00049);
            return;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }
        if (deleteSrcPhoto && !TextUtils.isEmpty(srcPath)) {
            new File(srcPath).delete();
        }
        if (cameraFile != null) {
            cameraFile.delete();
        }

        PhotoItem item = new PhotoItem();
        item.setPath(out.getPath());
        item.setSendPath(out.getPath());
        item.setSelect(true);
        item.setOriginal(true);
        List<PhotoItem> photos = new ArrayList<PhotoItem>();
        photos.add(item);
        params.photoList = photos;
        params.paths = new String[] { out.getPath() };
        params.currentIndex = 0;

        Intent result = new Intent();
        result.putExtra("GUID", params);
        result.putExtra("canvasType", 0);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /** The board: the background picture scaled to fit, and the strokes drawn over it. */
    static class DrawView extends View {
        private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<Path> strokes = new ArrayList<Path>();
        private Path current;
        private Bitmap background;

        DrawView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            strokePaint.setColor(Color.RED);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        }

        void setBackgroundBitmap(Bitmap bitmap) {
            background = bitmap;
            invalidate();
        }

        void clear() {
            strokes.clear();
            current = null;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (background != null) {
                canvas.drawBitmap(background, null, fitRect(), null);
            }
            for (Path path : strokes) {
                canvas.drawPath(path, strokePaint);
            }
        }

        private Rect fitRect() {
            int w = getWidth();
            int h = getHeight();
            float scale = Math.min((float) w / background.getWidth(), (float) h / background.getHeight());
            int bw = (int) (background.getWidth() * scale);
            int bh = (int) (background.getHeight() * scale);
            int left = (w - bw) / 2;
            int top = (h - bh) / 2;
            return new Rect(left, top, left + bw, top + bh);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    current = new Path();
                    current.moveTo(x, y);
                    strokes.add(current);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (current != null) {
                        current.lineTo(x, y);
                    }
                    break;
                default:
                    current = null;
                    break;
            }
            invalidate();
            return true;
        }

        /** The board as drawn (null before it has been laid out). */
        Bitmap render() {
            if (getWidth() == 0 || getHeight() == 0) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
