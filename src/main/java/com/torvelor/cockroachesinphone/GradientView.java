/*
 * Fills its whole area with a radial gradient from the start color at a centre point to the end
 * color at the radius, set from layout attributes. The centre is given as fractions of the width
 * and height, and the radius as a fraction of the width. onMeasure rebuilds the shader only when
 * the measured size changes, and onDraw paints one rectangle with it.
 */
package com.torvelor.cockroachesinphone;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class GradientView extends View {

	/**
	 * MIN_VALUE makes the first positive size count as a change.
	 */
	int lastWidth   = Integer.MIN_VALUE;
	int lastHeight  = Integer.MIN_VALUE;
	private final float radius;
	private final float centerX;
	private final float centerY;
	private int startColor;
	private int endColor;

	private Paint paint;

	public GradientView(Context context, AttributeSet attrs) {
		super(context, attrs);

		final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RadialGradientView, 0, 0);
		startColor = attributes.getColor(R.styleable.RadialGradientView_gradientStartColor, 0xFFFF0000);
		endColor = attributes.getColor(R.styleable.RadialGradientView_gradientEndColor, 0xFF000000);
		radius = attributes.getFloat(R.styleable.RadialGradientView_gradientRadius, 1f);
		centerX = attributes.getFloat(R.styleable.RadialGradientView_gradientCenterX, 0.5f);
		centerY = attributes.getFloat(R.styleable.RadialGradientView_gradientCenterY, 0.5f);
		attributes.recycle();

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setDither(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width  = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		if ((width > 0) && (height > 0) && ((lastWidth != width) || (lastHeight != height))) {
			lastWidth = width;
			lastHeight = height;
			try {
				// Width 1000, height 800, centre 0.5/0.5 and radius 1 give centre (500, 400) and
				// radius 1000, and CLAMP keeps the end color beyond it. A radius of 0 or less
				// throws and reaches the solid fallback.
				RadialGradient gradientShader = new RadialGradient(lastWidth * centerX, 
						lastHeight * centerY, lastWidth * radius, new int[] { startColor, endColor }, null, Shader.TileMode.CLAMP);
				paint.setShader(gradientShader);
			} catch(IllegalArgumentException ex){
				// Fall back to a solid color when the gradient cannot be created
				paint.setColor(startColor);
			}
		} else {
			// A shader already on the paint takes priority over this color, so an earlier gradient
			// stays in use.
			paint.setColor(startColor);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
	}

	/**
	 * Only stored; used the next time onMeasure builds a shader for a changed size.
	 */
	public void setEndColor(int endColor) {
		this.endColor = endColor;
	}

	public void setStartColor(int startColor) {
		this.startColor = startColor;
	}

}
