/*
 * Change-bounds request carrying a rotate flag, true unless cleared, that handlers read through
 * shouldRotate.
 */
package com.belravan.papertool.ui.rotate;

import org.eclipse.gef.requests.ChangeBoundsRequest;

public class RotateShapeRequest extends ChangeBoundsRequest {

	private boolean rotate = true;
	
	public RotateShapeRequest(Object type) {
		super(type);
	}
	
	public void setRotate(boolean rotate){
		this.rotate = rotate;
	}
	
	public boolean shouldRotate(){
		return rotate;
	}

}
