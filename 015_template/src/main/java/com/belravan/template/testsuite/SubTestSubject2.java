/*
 * The element type of MainTestSubject's iterator collections; it keeps the label it was built
 * with, so each loop item prints differently.
 */
package com.belravan.template.testsuite;

import com.belravan.template.TemplateSubject;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;

public class SubTestSubject2 implements TemplateSubject{
	private String stateinfo;

	public SubTestSubject2(String info){
		this.stateinfo = info;
	}

	public boolean testItem(String identifier){
		return false;
	}
	/**
	 * For label "apples" and "printselector2" this writes "printItem called against
	 * com.belravan.template.testsuite.SubTestSubject2 passing printselector2 with state info
	 * apples"; other selectors write nothing.
	 */
	public void printItem(String identifier, Writer writer) throws IOException{
		if(identifier.equals("printselector2")){
			writer.write("printItem called against " + 
						this.getClass().getName() + 
						" passing " + 
						identifier + 
						" with state info " +
						stateinfo);
		}
	}
	public TemplateSubject getObject(String identifier){
		return null;
	}
	public Collection<?> getIterator(String identifier){
		return null;
	}
}
