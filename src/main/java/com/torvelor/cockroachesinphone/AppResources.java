package com.torvelor.cockroachesinphone;

/**
 * The styleable arrays of res/values/attrs.xml, read by index in the views.
 */
public class AppResources {

	public static class Styleable {
		public static final int[] AnimalZoomPreview = R.styleable.AnimalZoomPreview;
		public static final int[] RadialGradientView = R.styleable.RadialGradientView;
	}
}
