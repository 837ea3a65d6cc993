/*
 * Wraps a quoted region of buffered output in the VariableManager's start and end quote strings,
 * optionally backslash-escaping quote characters inside it. enable and disable only record marked
 * positions; processBuffer later inserts every valid quote at once and empties the list.
 */
package com.belravan.template.io;

import com.belravan.template.VariableManager;

import java.util.ArrayList;
import java.util.Collections;

public class QuotedModifier implements WriterModifier {
	private boolean enabled=false;
	private boolean escapeQuotes;
	private VariableManager variableManager;
	private ArrayList<InsertChar> insertChars = new ArrayList<InsertChar>();
	public QuotedModifier(VariableManager variableManager, boolean escapeQuotes) {
		this.variableManager=variableManager;
		this.escapeQuotes=escapeQuotes;
	}
  
	public MarkableBuffer processBuffer(MarkableBuffer b) {
		Collections.sort(insertChars);
		// Inserting from the highest position down leaves lower positions unshifted; the sort is
		// stable, so a start and end quote at one position are inserted end first and read start
		// then end.
		for(int i=insertChars.size()-1;i!=-1;i--) {
			InsertChar ic = insertChars.get(i);
			if(!ic.isValid()) continue;
			b.insert(ic.getCurrentPositionValue(),ic.getInsertCharacters());
		}
		insertChars.clear();
		return b;
	}
	public void close(MarkableBuffer b) {
	}
	public void enable(MarkableBuffer buffer) {
		InsertChar insertChar = new InsertChar(buffer.markPosition(),variableManager.getSQuoteChar());
		insertChars.add(insertChar);
		enabled=true;
	}
	public void disable(MarkableBuffer buffer) {
		InsertChar insertChar = new InsertChar(buffer.markPosition(),variableManager.getEQuoteChar());
		insertChars.add(insertChar);
		enabled=false;
	}
	public boolean isEnabled() {return enabled;}

	
	
	public char[] preAppend(char[] chars) {
		if(enabled && escapeQuotes) {
			for(int i=0;i<chars.length;i++) {
				if(chars[i]==variableManager.getSQuoteChar().charAt(0) || chars[i]==variableManager.getEQuoteChar().charAt(0)) {
					StringBuffer buffer = new StringBuffer();
					buffer.append(chars,0,i);
					buffer.append("\\");
					int remaining = chars.length-i;
					buffer.append(new String(chars,i,remaining));
					chars = buffer.toString().toCharArray();
					// Skips past the quote now shifted one index later, so "a'b" becomes "a\'b"
					// without reprocessing that quote.
					++i;
				}
			}
		}
		return chars;
	}
}
