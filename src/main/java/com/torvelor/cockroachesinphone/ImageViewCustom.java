/*
 * View that shows a fixed splash drawable as its background and sizes itself to keep that
 * drawable's aspect ratio at whatever width it is given.
 */
package com.torvelor.cockroachesinphone;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class ImageViewCustom extends View{

	private final Drawable background;

	public ImageViewCustom(Context context) {
		super(context);
		background = context.getResources().getDrawable(R.drawable.splash_icon);
		setBackgroundDrawable(background);
	}
	
	public ImageViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
		background = context.getResources().getDrawable(R.drawable.splash_icon);
		setBackgroundDrawable(background);
	}

	public ImageViewCustom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		background = context.getResources().getDrawable(R.drawable.splash_icon);
		setBackgroundDrawable(background);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
		int width = MeasureSpec.getSize(widthMeasureSpec); 
		// Multiplies before dividing to keep integer precision: a 300 × 150 drawable at width 1080
		// gives height 540.
		int height = background.getIntrinsicHeight() * width / background.getIntrinsicWidth(); 
		setMeasuredDimension(width, height); 
	}
}
