/*
 * Shows one resource image scaled by a zoom factor and centred in the view. The constructor
 * decodes the image named by the previewImage attribute and picks a base scale that stretches the
 * image's width to the larger screen dimension. setZoom multiplies that base, and updateMatrix,
 * run from setZoom and after each layout, rebuilds the matrix that onDraw applies.
 */
package com.torvelor.cockroachesinphone;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.torvelor.cockroachesinphone.utils.ScreenUtils;

public class AnimalZoomPreview extends View {

	Matrix matrix;
    Bitmap bitmap;
    int viewSize;
    int bitmapWidth;
    int bitmapHeight;
    float baseScale = 1.0f;
    float scale = 1.0f;

    public AnimalZoomPreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Load attributes
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AnimalZoomPreview, 0, 0);

        int resourceId = attributes.getResourceId(R.styleable.AnimalZoomPreview_previewImage, -1);
        bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        attributes.recycle();

        int[] dimen = ScreenUtils.getScreenSize(context);
        viewSize = dimen[0] > dimen[1] ? dimen[0] : dimen[1];
        matrix = new Matrix();

        // Example: with a larger screen side of 1920 and an image 640 px wide, baseScale is 3.0,
        // and setZoom(1.5) then gives scale 4.5.
        baseScale = viewSize / (float)bitmapWidth;
        scale = baseScale;
    }

    public void setZoom(float zoomValue){
    	scale = baseScale * zoomValue;
    	updateMatrix();
    	invalidate();
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height ignores both the zoom and the height spec: 1.5 times the image height at base
		// scale, e.g. 1.5 × 3.0 × 400 = 1800 px.
		int height = (int) (1.5f * baseScale * bitmapHeight);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height); 
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		refresh();
	}

	public void refresh(){
		updateMatrix();
    }

    private void updateMatrix(){
    	int width = getWidth();
    	int height = getHeight();
    	
    	float scaledWidth = bitmapWidth * scale;
    	float scaledHeight = bitmapHeight * scale;
    	matrix.setScale(scale, scale);
    	// Centres the scaled image, so an image wider than the view gets a negative offset: view
    	// width 1080 and scaled width 2880 give x = -900.
    	matrix.postTranslate((width - scaledWidth)/2, (height - scaledHeight)/2);
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(bitmap, matrix, null);
    }

}
