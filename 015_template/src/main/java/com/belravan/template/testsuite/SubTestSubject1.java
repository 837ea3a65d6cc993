/*
 * The nested subject that MainTestSubject returns for "getselector1": it writes output only for
 * "printselector2", tests every selector as false, and offers no objects or iterators.
 */
package com.belravan.template.testsuite;

import com.belravan.template.TemplateSubject;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;

public class SubTestSubject1 implements TemplateSubject{

	public boolean testItem(String identifier){
		return false;
	}
	public void printItem(String identifier, Writer writer) throws IOException{
		if(identifier.equals("printselector2")){
			writer.write("printItem called against " + 
						this.getClass().getName() + 
						" passing " + 
						identifier + 
						" ");
		}
	}
	public TemplateSubject getObject(String identifier){
		return null;
	}
	public Collection<?> getIterator(String identifier){
		return null;
	}

	public String toString(){
		return new String("THIS IS A SUBTESTSUBJECT1");
	}
}
