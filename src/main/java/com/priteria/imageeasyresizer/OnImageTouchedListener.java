/*
 * Callback contract notified when the displayed image has been touched.
 */
package com.priteria.imageeasyresizer;

public interface OnImageTouchedListener {

    void onImageTouched();

}
