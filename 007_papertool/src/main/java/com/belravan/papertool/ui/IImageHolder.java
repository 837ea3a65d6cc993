/*
 * Implemented by objects that accept an ImageRef through setImageRef.
 */
package com.belravan.papertool.ui;

import com.belravan.papertool.ui.image.ImageRef;

public interface IImageHolder {
	public void setImageRef(ImageRef imageRef);
}
