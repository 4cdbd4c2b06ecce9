/*
 * Keeps screen width, height and density in static fields, filled from a list in that order and
 * read elsewhere, for example by PowerImageView.
 */
package com.classic.fish.nzhy;

import java.util.List;

public class Screen {

	public static int height;
	public static int width;
	public static int densityDpi;
	
	public static void setSizes(List<Integer> sizes) {
		width = sizes.get(0);
		height = sizes.get(1);
		densityDpi = sizes.get(2);
	}
}
