/*
 * A touch-driven HSV color picker drawn at a fixed pixel size. It shows a hue ring around a square
 * whose horizontal axis is saturation and vertical axis is value, plus a swatch of the chosen
 * color to the right. The constructor converts the starting color into hsv, then hueChanged
 * rebuilds the square's shader and satValueChanged recomputes finalColor and reports it to the
 * listener. A press inside the square drags saturation and value, and any other press drags the
 * hue by its angle around the center. Each edit calls invalidate, so onDraw repaints from hsv.
 */
package org.lanrarex.jellypaper.dialogs.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View
{
	public interface OnColorChangedListener
	{
		void colorChanged(int color);
	}

	private Paint radialPaint;
	private Paint huePaint;
	private Paint mFinalPaint;
	private Paint mBlackPaint;
	private final OnColorChangedListener listener;
	private int finalColor;
	private int hueColor;
	private int[] mColors;

	/**
	 * CENTER_X and CENTER_Y are the ring's outer radius and the offset onDraw translates to, and
	 * INNER_X is half the square's side, so the square spans -80..80 around the center.
	 */
	private static final int CENTER_X = 150;
	private static final int CENTER_Y = 150;
	private static final int INNER_X = 80;
	private static final float PI = 3.1415925f;

	/**
	 * hsv holds the selected color (hue in degrees, saturation and value in 0..1), and hsv2 is
	 * scratch space for conversions.
	 */
	private float hsv[] = { 0f, 0f, 0f };
	private float hsv2[] = { 0f, 0f, 0f };

	/**
	 * Set only on ACTION_DOWN, so a drag that starts in the square keeps editing saturation and
	 * value even after it leaves the square.
	 */
	private boolean mTrackingCenter;

	public ColorPickerView(Context c, int color, OnColorChangedListener listener)
	{
		super(c);
		this.listener = listener;
		// Seven stops that start and end with red, so the sweep wraps with no seam. The shader is
		// centered at the origin because onDraw translates the canvas to the ring's center.
		mColors = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };
		Shader s = new SweepGradient(0, 0, mColors, null);
		radialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		radialPaint.setShader(s);
		radialPaint.setStyle(Paint.Style.STROKE);
		radialPaint.setStrokeWidth(32);
		huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		huePaint.setStrokeWidth(5);

		mFinalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFinalPaint.setColor(finalColor);
		mFinalPaint.setStrokeWidth(5);

		mBlackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBlackPaint.setColor(0xFF000000);
		mBlackPaint.setStrokeWidth(5);

		Color.colorToHSV(color, hsv);
		hueChanged();
		// The listener is called once here, during construction, so it must already be usable.
		satValueChanged();
	}

	private void hueChanged()
	{
		hsv2[0] = hsv[0];
		// Full saturation and value give the pure hue shown at the square's top-left corner.
		hsv2[1] = 1f;
		hsv2[2] = 1f;
		hueColor = Color.HSVToColor(hsv2);
		// The horizontal gradient runs from the hue at the left to white, and the vertical one
		// runs from white at the top to black. MULTIPLY combines them, so the top-left corner is
		// the pure hue and the bottom edge is black.
		Shader gradient1 = new LinearGradient(-INNER_X, 0, INNER_X, 0, hueColor, 0xFFFFFFFF, Shader.TileMode.REPEAT);
		Shader gradient2 = new LinearGradient(0, -INNER_X, 0, INNER_X, 0xFFFFFFFF, 0xFF000000, Shader.TileMode.CLAMP);
		Shader composeShader = new ComposeShader(gradient1, gradient2, PorterDuff.Mode.MULTIPLY);
		huePaint.setShader(composeShader);
	}

	private void satValueChanged()
	{
		finalColor = Color.HSVToColor(hsv);
		mFinalPaint.setColor(finalColor);
		listener.colorChanged(finalColor);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The radius sits at the middle of the 32-pixel stroke: 150 - 16 = 134, so the ring's
		// outer edge touches the view's edge at 150.
		float r = CENTER_X - radialPaint.getStrokeWidth() * 0.5f;
		canvas.translate(CENTER_X, CENTER_Y);
		canvas.drawOval(new RectF(-r, -r, r, r), radialPaint);
		canvas.drawRect(new RectF(-INNER_X, -INNER_X, INNER_X, INNER_X), huePaint);
		mBlackPaint.setStyle(Paint.Style.STROKE);
		// This mirrors the mapping in onTouchEvent. A saturation of 1 maps to x = -80 (left), 0.5
		// to x = 0 and 0 to +80, and a value of 1 maps to the top, y = -80.
		float x = -(hsv[1] * 2.0f - 1.0f) * INNER_X;
		float y = -(hsv[2] * 2.0f - 1.0f) * INNER_X;
		canvas.drawCircle(x, y, 10, mBlackPaint);
		mBlackPaint.setStyle(Paint.Style.FILL);
		// The swatch spans x 155..225 in translated coordinates, which is 305..375 in view
		// coordinates, inside the 380-pixel width from onMeasure.
		canvas.drawRect(new RectF(CENTER_X + 5, -INNER_X, CENTER_X + INNER_X - 5, INNER_X), mFinalPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The size is fixed at 380 by 300 whatever the measure specs ask for.
		setMeasuredDimension(CENTER_X * 2 + INNER_X, CENTER_Y * 2);
	}

	private int ave(int s, int d, float p)
	{
		// This is linear interpolation rounded to an int, for example s=0, d=255, p=0.5 gives 0 +
		// round(127.5) = 128.
		return s + Math.round(p * (d - s));
	}

	private int interpColor(int[] colors, float unit)
	{
		if (unit <= 0)
		{
			return colors[0];
		}
		if (unit >= 1)
		{
			return colors[colors.length - 1];
		}

		// The clamps above keep i+1 in range. For unit 0.25 with seven colors, p = 1.5, so i = 1
		// and p = 0.5, halfway from magenta to blue.
		float p = unit * (colors.length - 1);
		int i = (int) p;
		p -= i;

		int c0 = colors[i];
		int c1 = colors[i + 1];
		int a = ave(Color.alpha(c0), Color.alpha(c1), p);
		int r = ave(Color.red(c0), Color.red(c1), p);
		int g = ave(Color.green(c0), Color.green(c1), p);
		int b = ave(Color.blue(c0), Color.blue(c1), p);

		// The result is always fully opaque.
		return Color.argb(255, r, g, b);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX() - CENTER_X;
		float y = event.getY() - CENTER_Y;
		// Strict bounds, so a touch exactly on the square's border counts as the ring.
		boolean inCenter = Math.abs(x) < INNER_X && Math.abs(y) < INNER_X;
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			mTrackingCenter = inCenter;
			break;
		case MotionEvent.ACTION_UP:
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTrackingCenter)
			{
				// This inverts onDraw's mapping, so x = -80 gives saturation 1 and x = +80 gives
				// 0. The clamps handle drags that leave the square.
				float sat = 1.0f - (x / INNER_X * 0.5f + 0.5f);
				float value = 1.0f - (y / INNER_X * 0.5f + 0.5f);
				sat = Math.min(1.0f, Math.max(0.0f, sat));
				value = Math.min(1.0f, Math.max(0.0f, value));
				hsv[1] = sat;
				hsv[2] = value;
				satValueChanged();
				invalidate();
			} else
			{
				// With y growing downward, atan2 increases clockwise, the same direction the sweep
				// gradient runs. A touch straight below the center gives PI/2, so unit is 0.25,
				// and straight above gives -PI/2, which wraps to 0.75.
				float angle = (float) Math.atan2(y, x);
				// need to turn angle [-PI ... PI] into unit [0....1]
				float unit = angle / (2 * PI);
				if (unit < 0)
				{
					unit += 1;
				}
				int color = interpColor(mColors, unit);
				// Only the hue is taken from the ring color, so the current saturation and value
				// are kept.
				Color.colorToHSV(color, hsv2);
				hsv[0] = hsv2[0];
				hueChanged();
				satValueChanged();
				invalidate();
			}
			break;
		}
		// Returning true for every event keeps move and up events coming after the down.
		return true;
	}
}
