/*
 * Square image view that merges a list of bitmaps into one grid image, with layouts for one to
 * four images, and draws it over a light rounded background. Callers set the side with setWH and
 * the image count with setLength before calling setImages. setImages copies the list, layoutGrid
 * picks the columns, rows, per-image size and top-left positions, and composeBitmap paints each
 * bitmap at that size into a new bitmap. The result is cached in composedBitmap, which onDraw
 * draws and which setWH and setLength clear so that the next setImages rebuilds it.
 */
package com.ixrarel.android.uiframwork;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.util.ArrayList;

/**
 * <p/>
 * 功能描述:自定义合成图片
 */
public class CompositeImageView extends ImageView {

  /**
   * Corner radius in dp, converted to pixels in onDraw for the background.
   */
  private int cornerRadius = 2;

  private int totalHeight = 0;
  private int totalWidth = 0;
  /**
   * Gap between cells in pixels; initPaints replaces the 1.3 start value with 2 dp in pixels, so
   * the layout math always sees the dp value.
   */
  private double gutter = 1.3;
  /**
   * Target length in pixels of each drawn bitmap's longer side; set by computeScale and then by
   * layoutGrid, and reset to -1 by setLength.
   */
  private double scale = 1;
  private ArrayList<Bitmap> bitmaps = null;
  private Paint borderPaint = null;
  private Paint backgroundPaint = null;

  /**
   * positions[0][i] is the top edge and positions[1][i] the left edge of image i in the composed
   * bitmap, in that order as composeBitmap passes them to drawBitmap.
   */
  private double[][] positions;
  private int columns = 0;
  private int rows = 0;
  private int imageCount = 0;
  /**
   * Outer margin: 2 dp in pixels, set in the constructor.
   */
  int spacing;
  RectF clipRect = new RectF(0, 0, 0, 0);
  private Bitmap composedBitmap;


  public CompositeImageView(Context paramContext) {
    super(paramContext);
    this.initPaints();
    spacing = DensityUtil.dpToPx(2.0F);
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }


  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
  }

  /**
   * Converts the dp side to pixels for both width and height, so the composite is always square,
   * and drops the cached bitmap. It does not recompose, so a setImages call must follow.
   */
  public void setWH(int wh) {
    this.totalHeight = DisplayUtil.dpToPx(getContext(), wh);
    this.totalWidth = DisplayUtil.dpToPx(getContext(), wh);
    this.composedBitmap = null;
  }

  private void initPaints() {

    // The list starts empty and is never reassigned, so setImages can compare against it and
    // composeBitmap's null check does not throw for views built by this constructor.
    this.bitmaps = new ArrayList<Bitmap>();
    borderPaint = new Paint();
    borderPaint.setAntiAlias(true);
    borderPaint.setDither(true);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setStrokeJoin(Paint.Join.ROUND);
    borderPaint.setStrokeCap(Paint.Cap.ROUND);
    borderPaint.setStrokeWidth(5);

    backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    backgroundPaint.setColor(Color.parseColor("#dcdfe0"));
    gutter = DisplayUtil.dpToPx(getContext(), 2.0F);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Until a composite exists nothing is drawn, not even the ImageView's own drawable.
    if(composedBitmap!=null) {
      canvas.save();
      // Clips to a square of the view's width to match the square composite; the rounded
      // background fills that square, then the bitmap is drawn at the origin.
      clipRect.set(0, 0, getWidth(), getWidth());
      canvas.clipRect(clipRect);
      canvas.drawRoundRect(clipRect, DensityUtil.dpToPx(cornerRadius), DensityUtil.dpToPx(cornerRadius), backgroundPaint);
      canvas.drawBitmap(composedBitmap, 0, 0, null);
      canvas.restore();
      super.onDraw(canvas);
    }
  }


  /**
   * Builds a new bitmap from the current list and layout without storing it; setImages stores the
   * result.
   */
  public Bitmap composeBitmap() {
    if (this.bitmaps == null) {
      throw new IllegalArgumentException("Not found the content Images.");
    }
    Bitmap composedBitmap = null;

    // no target size set yet
    if (this.totalWidth == 0 || this.totalHeight == 0) {
      // Returns null until setWH has given a non-zero size, so onDraw draws nothing.
      return composedBitmap;
    }

    // A single image skips the grid and is stretched to fill the whole square, ignoring positions
    // and spacing.
    if (imageCount == 1 && !bitmaps.isEmpty()) {
      composedBitmap = Bitmap.createScaledBitmap(bitmaps.get(0), totalWidth, totalHeight, true);
    } else {
      // create bitmap
      composedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_4444);
      Canvas canvas = new Canvas(composedBitmap);

      // Stops at the smaller of imageCount and the list size, so only the first imageCount images
      // of a longer list are drawn.
      for (int i = 0; i < imageCount && i < bitmaps.size(); i++) {

        Matrix matrix = new Matrix();

        int bitmapHeight = bitmaps.get(i).getHeight();
        int bitmapWidth = bitmaps.get(i).getWidth();

        float s = 0;
        // s maps the longer side to scale pixels and keeps the aspect ratio; e.g. a 400x200 bitmap
        // with scale 94 gets s = 94/400 = 0.235 and is drawn at about 94x47.
        if (bitmapHeight > 0 || bitmapWidth > 0) {
          if (bitmapHeight > bitmapWidth) {
            s = (float) this.scale / (float) bitmapHeight;
          } else {
            s = (float) this.scale / (float) bitmapWidth;
          }
        }
        matrix.setScale(s, s);

        Bitmap bm = Bitmap.createBitmap(bitmaps.get(i), 0, 0, bitmapWidth, bitmapHeight, matrix, true);

        // draw content images
        if (this.positions != null) {
          try {
            canvas.drawBitmap(bm, (float) positions[1][i], (float) positions[0][i], borderPaint);
          } catch (Exception e) {
          }
        }
      }
    }
    return composedBitmap;
  }

  /**
   * 定位布局
   */
  private void layoutGrid() {
    if (bitmaps == null && bitmaps.size() < 0) {
      return;
    }

    // determine scale ratio
    this.computeScale();

    // rows
    float rows = (float) this.imageCount / (float) this.columns;

    // Rounds the quotient up: 3 images in 2 columns give 1.5, so 2 rows, and 2 images in 2 columns
    // give exactly 1 row.
    this.rows = rows == ((int) rows) ? ((int) rows) : ((int) rows) + 1;

    // A single row sets a layout only for one or two images; any other count here keeps the scale
    // from computeScale and the positions it already had.
    if (this.rows <= 1) {
      if (imageCount == 1) {
        this.positions = new double[2][1];
        // Width minus the spacing on both sides, though composeBitmap stretches a single image to
        // the full square anyway.
        scale = totalWidth - spacing * 2;
        this.positions[0][0] = 0;
        this.positions[1][0] = 0;
      } else if (imageCount == 2) {
        // Each of the two side-by-side cells gets half the width left after one gutter and two
        // spacings, and both tops sit a quarter height down plus half a gutter. E.g. side 200,
        // gutter 4, spacing 4: scale = (200-4-8)/2 = 94, tops 52, lefts 4 and 102.
        this.scale = (totalWidth - gutter - spacing * 2) / 2;
        this.positions = new double[2][2];
        this.positions[0][0] = this.totalHeight / 4 + this.gutter / 2;
        this.positions[1][0] = 0 + spacing;

        this.positions[0][1] = this.totalHeight / 4 + this.gutter / 2;
        this.positions[1][1] = this.totalWidth / 2 + this.gutter / 2;
      }

    } else {
      // Three and four images use the same cell size as the two-image case, in two columns.
      scale = (totalWidth - gutter - spacing * 2) / 2;

      // One image on top, centred by starting it a quarter width in, and two below starting half a
      // height down; with the numbers above the top image's left edge is 50+2+2 = 54.
      if (imageCount == 3) {
        this.positions = new double[2][3];
        this.positions[0][0] = 0 + spacing;
        this.positions[1][0] = this.totalWidth / 4 + this.gutter / 2 + spacing / 2;

        this.positions[0][1] = this.totalHeight / 2 + this.gutter / 2;
        this.positions[1][1] = 0 + spacing;

        this.positions[0][2] = this.totalHeight / 2 + this.gutter / 2;
        this.positions[1][2] = this.totalWidth / 2 + this.gutter / 2;
      } else if (imageCount == 4) {
        this.positions = new double[2][4];
        this.positions[0][0] = 0 + spacing;
        this.positions[1][0] = 0 + spacing;

        this.positions[0][1] = 0 + spacing;
        this.positions[1][1] = this.totalWidth / 2 + this.gutter / 2;

        this.positions[0][2] = this.totalHeight / 2 + this.gutter / 2;
        this.positions[1][2] = 0 + spacing;

        this.positions[0][3] = this.totalHeight / 2 + this.gutter / 2;
        this.positions[1][3] = this.totalWidth / 2 + this.gutter / 2;
      }
    }
  }

  /**
   * 计算比例
   */
  private void computeScale() {
    // When no column count was set, it is chosen from the image count: 0 gives 1, 1 or 2 give the
    // count itself, and anything larger gives 2.
    if (this.columns == 0) {
      if (this.imageCount == 0) {
        this.columns = 1;
      } else if (this.imageCount <= 2) {
        this.columns = this.imageCount;
      } else if (this.imageCount <= 4) {
        this.columns = 2;
      } else {
        this.columns = 2;
      }
    }

    if (this.columns != 0) {
      // Width minus two gutters, divided by the column count capped at 2; e.g. side 200, gutter 4,
      // two columns give 96. layoutGrid overwrites this value whenever its branch for the image
      // count runs.
      this.scale = (totalWidth - gutter * 2) / (this.columns < 2 ? this.columns : 2);
    }
  }

  /**
   * 设置图片
   */
  public void setImages(ArrayList<Bitmap> paramList) {
    // ArrayList.equals compares element by element. An equal list skips the work only while a
    // composite is cached, so after setWH or setLength the same list is laid out again.
    boolean b = bitmaps.equals(paramList);
    if (b && composedBitmap != null) {
      return;
    }
    // Copies the elements into the internal list instead of keeping the caller's list; a null
    // argument throws NullPointerException at addAll after the internal list has been cleared.
    this.bitmaps.clear();
    this.bitmaps.addAll(paramList);

    // Layout must run first because composeBitmap reads the scale and positions it sets.
    layoutGrid();
    composedBitmap = composeBitmap();
  }

  /**
   * 设置一次性合成几张图片
   */
  public void setLength(int num) {
    // Resets all layout state so that the next setImages recomputes columns, rows, scale and
    // positions for num images. Because columns goes back to 0, setColumn only takes effect when
    // it is called after this.
    this.positions = null;
    this.positions = new double[2][this.imageCount];
    this.composedBitmap = null;
    this.scale = -1;
    this.columns = 0;
    this.rows = 0;
    this.imageCount = 0;
    this.imageCount = num;
  }

  /**
   * 设置列数
   */
  public void setColumn(int column) {
    this.columns = column;
  }


}
