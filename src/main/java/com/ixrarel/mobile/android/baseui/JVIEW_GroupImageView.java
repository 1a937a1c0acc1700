/*
 * Composes up to four bitmaps into one square tile, laid out like a group avatar. Callers set the
 * tile edge with setCellDimension and the number of images with setImageCount, then pass the
 * bitmaps to setImages. setImages derives each image's size (cellSize) and offset (positions) from
 * those values and invalidates the view. On each draw, composeBitmap scales the images into a
 * fresh tile at their stored offsets, and onDraw paints a rounded grey background under that tile.
 */
package com.ixrarel.mobile.android.baseui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixrarel.mobile.android.util.DisplayUtil;

import java.util.ArrayList;

public class JVIEW_GroupImageView extends ImageView {


	/**
	 * Zero means not chosen yet; setImages then derives it from imageCount, and setImageCount
	 * resets it to zero.
	 */
	private int columnCount = 0;
	private int rowCount = 0;
	private int imageCount = 0;
	private ArrayList<Bitmap> bitmaps = null;
	private Paint paint = null;
	private int cellHeight = 0;
	private int cellWidth = 0;
	/**
	 * Row 0 holds each image's top (y) offset and row 1 its left (x) offset, in pixels.
	 */
	private double[][] positions;
	/**
	 * Gap between neighbouring images; initPaint replaces the 1.3 default with 2dp in pixels.
	 */
	private double spacing = 1.3;
	/**
	 * Length in pixels that each image's longer side is scaled to.
	 */
	private double cellSize = 1;
	private Context context = null;
	/**
	 * Inset from the tile border, 2dp in pixels.
	 */
	int edgeGap;

	public JVIEW_GroupImageView(Context context) {
		super(context);
		this.context = context;
		initPaint();
	}

	public JVIEW_GroupImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaint();
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
	}


	/**
	 * The tile edge is given in dp and stored in pixels. It must be set before setImages, whose
	 * sizes derive from cellWidth.
	 */
	public final void setCellDimension(int cellSize) {
		this.cellHeight = DisplayUtil.dpToPx(context, cellSize );
		this.cellWidth = DisplayUtil.dpToPx(context, cellSize);
	}

	private void initPaint() {
		bitmaps = new ArrayList<Bitmap>();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle( Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(5);

		spacing = DisplayUtil.dpToPx(context, 2.0F);
		edgeGap = DisplayUtil.dpToPx(getContext(), 2.0F);
	}

	protected void onDraw(android.graphics.Canvas canvas) {
		Bitmap composeBit = this.composeBitmap();
		if (composeBit != null) {
			// Both sides use the width, so the background stays square even if the view is taller.
			RectF rect = new RectF(0,0,this.getWidth(),this.getWidth());
			Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);
			pt.setColor(Color.parseColor("#dcdfe0"));
			canvas.drawRoundRect(
					rect,
					DisplayUtil.dpToPx(getContext(), 2.0F), DisplayUtil.dpToPx(getContext(), 2.0F), pt);
			canvas.drawBitmap(composeBit, 0, 0, null);
			// Draws the ImageView's own drawable above the tile; like everything else here, it is
			// skipped when no tile could be composed.
			super.onDraw(canvas);

		}
	};


	/**
	 * Builds a new cellWidth by cellHeight bitmap on every call. Images beyond imageCount or
	 * beyond the list size are ignored.
	 */
	public final Bitmap composeBitmap() {
		if (this.bitmaps == null) {
			throw new IllegalArgumentException("Not found the content Images.");
		}

		// Zero means setCellDimension has not run yet; onDraw then draws nothing.
		if ((cellWidth == 0) || (cellHeight == 0)) {
			return null;
		}

		Bitmap bitmap = Bitmap.createBitmap(this.cellWidth,this.cellHeight,Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		if (this.imageCount == 1 && !bitmaps.isEmpty()) {
			// Replaces the blank tile, so a single image is stretched to fill the whole cell, edge
			// to edge, with no inset.
			bitmap = Bitmap.createScaledBitmap(bitmaps.get(0), cellWidth, cellHeight, true);
		}else{
			for (int i = 0; i < this.imageCount && i < bitmaps.size(); i++) {
				Matrix matrix = new Matrix();
				float scale = 0;
				if (bitmaps.get(i).getHeight() > 0
						|| bitmaps.get(i).getWidth() > 0) {
					// The longer side is scaled to cellSize: a 200x100 image with cellSize 50 gets
					// scale 0.25 and becomes 50x25.
					if (bitmaps.get(i).getHeight() > bitmaps.get(i).getWidth()) {
						scale = (float) cellSize / bitmaps.get(i).getHeight();
					} else {
						scale = (float) cellSize / bitmaps.get(i).getWidth();
					}
				}
				matrix.setScale(scale, scale);
				Bitmap bit = Bitmap.createBitmap(bitmaps.get(i), 0, 0,
						bitmaps.get(i).getWidth(), bitmaps.get(i).getHeight(),
						matrix, true);
				// Without positions nothing is drawn onto the tile, and it stays blank.
				if (this.positions != null) {
					try {
						canvas.drawBitmap(bit, (float) positions[1][i],(float) positions[0][i], paint);

					} catch (Exception localException) {
					}
				}
			}
		}


		return bitmap;
	}

	/**
	 * Copies the given bitmaps into the view's own list, then lays them out by imageCount. One
	 * image fills the tile less the inset, two sit side by side in the middle band, three put one
	 * centred on top with two below, and four form a 2x2 grid. Other counts keep the previous
	 * positions.
	 */
	public final void setImages(ArrayList<Bitmap> paramArrayList) {
		bitmaps.clear();
		bitmaps.addAll(paramArrayList);
		if ((this.bitmaps == null) || (this.bitmaps.size() == 0)) {
		} else {
			if (this.columnCount == 0) {
				if (this.imageCount == 0) {
					this.columnCount = 1;
				} else if (this.imageCount <= 2) {
					this.columnCount = this.imageCount;
				} else {
					this.columnCount = 2;
				}
			}

			if (this.columnCount != 0) {
				int temp;
				if( this.columnCount >= 2 ){
					temp =2 ;
				}else{
					temp = this.columnCount;
				}
				// Provisional size; the branches below overwrite it whenever there are one to four
				// images.
				cellSize = (this.cellWidth - spacing* 2)/ temp ;
			}

			// For example, imageCount 3 gives columnCount 2, so rowCount = ceil(3 / 2) = 2 and the
			// two-row branch runs.
			this.rowCount = ((int) Math.ceil((float) this.imageCount/ this.columnCount));
			if (this.rowCount <= 1) {


				if (this.imageCount == 1) {
					this.positions = new double[2][1];

					this.cellSize = this.cellWidth - (edgeGap) * 2;
					this.positions[0][0] = 0;
					this.positions[1][0] = 0;
				} else if (this.imageCount == 2) {
					this.cellSize = (this.cellWidth - this.spacing - (edgeGap) * 2) / 2;
					this.positions = new double[2][2];
					this.positions[0][0] =this.cellHeight/4 + this.spacing/2 + edgeGap;
					this.positions[1][0] = edgeGap+0;
					this.positions[0][1] = this.cellHeight/4 + this.spacing/2 ;
					this.positions[1][1] = this.cellWidth/2 + this.spacing/2;

				}
			}else{
				// For example, with cellWidth 100px and spacing and edgeGap 4px each, (100 - 4 -
				// 8) / 2 = 44px per image.
				this.cellSize = (this.cellWidth - this.spacing - (edgeGap) * 2) / 2;

				if (this.imageCount == 3) {
					this.positions = new double[2][3];
					this.positions[0][0] = 0 + edgeGap;
					this.positions[1][0] = this.cellWidth / 4 + this.spacing / 2 + edgeGap/2;

					this.positions[0][1] = this.cellHeight/2 + this.spacing/2;
					this.positions[1][1] = 0 + edgeGap;

					this.positions[0][2] = this.cellHeight/2 + this.spacing/2;
					this.positions[1][2] = this.cellWidth/2 + this.spacing/2;



				} else if (this.imageCount == 4) {
					this.positions = new double[2][4];
					this.positions[0][0] = 0 + edgeGap;
					this.positions[1][0] = 0 + edgeGap;

					this.positions[0][1] = 0 + edgeGap;
					this.positions[1][1] = this.cellWidth/2 + this.spacing/2;

					this.positions[0][2] = this.cellHeight/2 + this.spacing/2;
					this.positions[1][2] = 0 + edgeGap;

					this.positions[0][3] = this.cellHeight/2 + this.spacing/2;
					this.positions[1][3] = this.cellWidth/2 + this.spacing/2;

				}

			}
		}

		this.invalidate();
	}

	/**
	 * Clears the derived column, row and size values and stores the new count. The next setImages
	 * call lays the images out from that count, so call this method first.
	 */
	public final void setImageCount(int paramInt) {
		this.positions = null;
		this.positions = new double[2][this.imageCount];
		this.cellSize = -1;
		this.columnCount = 0;
		this.rowCount = 0;
		this.imageCount = 0;
		this.imageCount = paramInt;
	}

}
