/*
 * A fixed test subject for the template interpreter: each method compares its identifier with one
 * of the selector constants below and returns a canned answer, and any other identifier gets
 * false, no output or null. getObject returns SubTestSubject1 and getIterator returns collections
 * of SubTestSubject2, so templates can reach nested subjects and loops. A null identifier throws
 * NullPointerException from equals in every method.
 */
package com.belravan.template.testsuite;

import com.belravan.template.TemplateSubject;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

public class MainTestSubject implements TemplateSubject{
	private static final String testtrue = "testtrue";
	private static final String printselector1 = "printselector1";
	private static final String getselector1 = "getselector1";
	private static final String getnull = "getnull";
	private static final String iteratorarraylist = "iteratorarraylist";
    private static final String iteratorarraylistnulls = "iteratorarraylistnulls";
    private static final String iteratorvector = "iteratorvector";
	private static final String iteratorhashmap = "iteratorhashmap";
	
	/**
	 * True only for "testtrue"; every other selector tests false.
	 */
	public boolean testItem(String identifier){
		if(identifier.equals(testtrue)){
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * Writes, with a trailing space, a message naming the runtime class and the selector, but only
	 * for "printselector1".
	 */
	public void printItem(String identifier, Writer writer) throws IOException {
		if(identifier.equals(printselector1)){
			writer.write("printItem called against " + 
							this.getClass().getName() + 
							" passing " + 
							identifier + 
							" ");
		}

	}
	/**
	 * Each "getselector1" call returns a new SubTestSubject1; "getnull" and unknown selectors both
	 * return null.
	 */
	public Object getObject(String identifier){
		SubTestSubject1 subTestSubject = null;

		if(identifier.equals(getselector1)){
			subTestSubject = new SubTestSubject1();
		}	

		if(identifier.equals(getnull)){
			subTestSubject = null;
		}

		return subTestSubject;
	}
	

	/**
	 * Each branch fills one container and returns it, though all three are built on every call; an
	 * unknown selector returns null. The "iteratorarraylistnulls" list has five entries, two of
	 * them null, and the map's values come back in HashMap's unspecified order, not insertion
	 * order.
	 */
	public Collection<SubTestSubject2> getIterator(String identifier){
		
		Collection subTestSubjects = null;
		ArrayList arraylist = new ArrayList();
		Vector vector = new Vector();
		HashMap hashmap = new HashMap();


		if(identifier.equals(iteratorarraylist)){
			arraylist.add(new SubTestSubject2("apples"));
			arraylist.add(new SubTestSubject2("oranges"));
			arraylist.add(new SubTestSubject2("bananas"));
			arraylist.add(new SubTestSubject2("mellons"));
			arraylist.add(new SubTestSubject2("grapes"));
			subTestSubjects = arraylist;
		} 

		else if(identifier.equals(iteratorarraylistnulls)){
			arraylist.add(new SubTestSubject2("apples"));
			arraylist.add(null);
			arraylist.add(new SubTestSubject2("bananas"));
			arraylist.add(null);
			arraylist.add(new SubTestSubject2("grapes"));
			subTestSubjects = arraylist;
		}

		else if(identifier.equals(iteratorvector)){
			vector.add(new SubTestSubject2("batman"));
			vector.add(new SubTestSubject2("robin"));
			vector.add(new SubTestSubject2("spiderman"));
			vector.add(new SubTestSubject2("superman"));
			subTestSubjects = vector;
		}

		else if(identifier.equals(iteratorhashmap)){
			hashmap.put("oak", new SubTestSubject2("oak"));
			hashmap.put("maple", new SubTestSubject2("maple"));
			hashmap.put("sprus", new SubTestSubject2("sprus"));
			subTestSubjects = hashmap.values();
		}

		
		return subTestSubjects;
	}

	public String toString(){
		return new String("THIS IS A MAINTESTSUBJECT");
	}
}
