/*
 * Holds an index into a buffer that callers shift as text is inserted or removed at or before it,
 * plus a flag that marks it unusable.
 */
package com.belravan.template.io;

public class RelativePosition {
	private int position;
	private boolean valid;

	public RelativePosition(int position) {
		this.position=position;
		valid=true;
	}
	
	public void increasePosition(int diff,int startIndex) {
		if(position>=startIndex)position+=diff;
	}
	
	public void decreasePosition(int diff,int startIndex) {
		if(position>=startIndex) {
			// Clamps so the position never drops below startIndex: position 10, removing 5 at
			// index 8, gives 8.
			int offset = Math.min(diff,position-startIndex);
			position-=offset;
		}
	}
	
	public boolean inRange(int startIndex,int endIndex) {
		boolean result=false;
		if(position>=startIndex && position<=endIndex) result=true;
		return result;
	}
	
	public void reversePosition(int length) {
		position=length-position+1;
	}
	
	public boolean isValid() {
		return valid;
	}
	
    public void markInvalid() {
    	valid=false;
    }
	
	public int getCurrentPositionValue() {
		return position;
	}
}
