/*
 * Defines the hooks a writer calls on a modifier: enable and disable around a region, preAppend to
 * rewrite characters before appending, and processBuffer and close on the buffer. InsertChar pairs
 * text with a shared RelativePosition, so later shifts of that position move the pending insert
 * too.
 */
package com.belravan.template.io;

public interface WriterModifier {
	public void disable(MarkableBuffer b);
	public void enable(MarkableBuffer b);
	public boolean isEnabled() ;
	public void close(MarkableBuffer b);
	public MarkableBuffer processBuffer(MarkableBuffer b);
	public char[] preAppend(char[] c) ;
	public static class InsertChar implements Comparable<Object> {
		private final RelativePosition position;
		private final String characters;
		public InsertChar(RelativePosition position,String characters) {
			this.position=position;
			this.characters=characters;
		}
		public int compareTo(Object object) {
			int result = 0;
			if(object instanceof InsertChar) {
				InsertChar ic = (InsertChar)object;
				// Reads the positions at comparison time; anything that is not an InsertChar
				// compares equal.
				if(ic.getCurrentPositionValue()<getCurrentPositionValue()) result=1;
				else if(ic.getCurrentPositionValue()>getCurrentPositionValue()) result=-1;
			}
			return result;
		}
		public int getCurrentPositionValue() {return position.getCurrentPositionValue();}
		public String getInsertCharacters() {return characters;}
		public boolean isValid() {return position.isValid();	}
	}
}
