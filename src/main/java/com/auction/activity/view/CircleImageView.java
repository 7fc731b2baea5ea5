/*
 * Lets the plain ImageView draw into an offscreen bitmap, then paints that bitmap through a circle
 * centred in the view, with an optional ring stroked around it. The constructor reads the border
 * attributes once. onDraw keeps one bitmap, canvas and shader and rebuilds them only when the
 * view's size changes.
 */
package com.auction.activity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.auction.activity.R;

/**
 * An ImageView that shows its drawable (of any kind) cropped to a circle,
 * with an optional border (border_width, border_color, border_overlay).
 */
public class CircleImageView extends ImageView {

	private int mBorderWidth;
	private int mBorderColor;
	private boolean mBorderOverlay;

	private Bitmap mBitmap;
	private Canvas mBitmapCanvas;
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CircleImageView);
		mBorderWidth = a.getDimensionPixelSize(
				R.styleable.CircleImageView_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color,
				Color.BLACK);
		mBorderOverlay = a.getBoolean(
				R.styleable.CircleImageView_border_overlay, false);
		a.recycle();
		// CENTER_CROP fills the whole view with the image, so the circle cut from it has no empty
		// edges.
		setScaleType(ScaleType.CENTER_CROP);
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0 || getDrawable() == null) {
			return;
		}
		if (mBitmap == null || mBitmap.getWidth() != width
				|| mBitmap.getHeight() != height) {
			// ARGB_8888 keeps an alpha channel, so areas the drawable leaves empty stay
			// transparent after eraseColor.
			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mBitmapCanvas = new Canvas(mBitmap);
			// The shader wraps the same bitmap that is redrawn on each pass, so later frames show
			// through it without a new shader.
			mBitmapPaint.setShader(new BitmapShader(mBitmap,
					Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		// the plain ImageView drawing, then shown through a circle
		mBitmap.eraseColor(Color.TRANSPARENT);
		super.onDraw(mBitmapCanvas);

		float cx = width / 2f;
		float cy = height / 2f;
		float radius = Math.min(width, height) / 2f;
		// Without overlay the image shrinks by the border width. In a 100x80 view with a 4 px
		// border, the radius is 40 and the image radius is 36.
		float imageRadius = mBorderOverlay ? radius : radius - mBorderWidth;
		canvas.drawCircle(cx, cy, imageRadius, mBitmapPaint);
		if (mBorderWidth > 0) {
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			// A stroke is centred on its path, so radius minus half the width keeps the ring
			// inside the view. In the same example it covers 36 to 40.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}
}
