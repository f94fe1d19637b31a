/*
 * Holds shared output folder paths, intent extra keys, a table of named display sizes and a helper
 * for random integers.
 */
package com.priteria.imageeasyresizer;

import android.os.Environment;

import java.io.File;
import java.util.Random;

public class Constant {
	
	/**
	 * RESIZER has no trailing separator while TEMP ends with one, so callers must join file names
	 * to each differently.
	 */
	public static final String RESIZER = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "EasyResizer";
	public static final String TEMP = Environment.getExternalStorageDirectory() + File.separator + "priteria" + File.separator +"EasyResizer" + File.separator;
		
	public static final String EXTRA_INPUT_PATH = "inputpath";
	public static final String EXTRA_OUTPUT = "savepath";
	public static final String EXTRA_ARRAYLIST = "list";
	public static final String EXTRA_OUT_BITMAP_CHANGED = "bitmapchanged";
	/**
	 * Paired by index with aspectSizes, 13 entries each, so label i goes with size i, for example
	 * VGA with 640.
	 */
	public static final String[] aspectSizesLabels = {
			"WXGA",
			"XGA",  
			"WSVGA", 
			"DVGA", 
			"SVGA",
			"FWVGA", 
			"WVGA",
			"VGA",
			"HVGAW", 
			"HVGA", 
			"WQVGA",
			"QVGA",
			"QCIF" };	
	
	public static final int[] aspectSizes = {
			1280,
			1024,                     
			1024,
			960, 
			800, 
			854,                      
			800, 
			640,
			640,
			480, 
			400,
			320,
			176}; 
	
	/**
	 * Returns min to max inclusive: n = max - min and nextInt(n + 1) gives 0 to n, so min 1 and
	 * max 3 yield 1, 2 or 3. max must not be below min.
	 */
	public static int getRandomNumber(int min, int max) {
		int n = max - min;
		Random rn = new Random();
		return min + rn.nextInt(n + 1);

	}
	
}
