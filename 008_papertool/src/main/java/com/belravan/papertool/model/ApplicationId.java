/*
 * Application id that pairs a number with a Java class name, with equality on both fields and a
 * cached validation message that the setters invalidate. validate recomputes only after a setter
 * has cleared isValidated, and initValid sets the flag again in its finally block on every return
 * path.
 */
package com.belravan.papertool.model;

import java.text.MessageFormat;

public class ApplicationId implements IValidatable {
	int id;
	String className;
	private String validate;
	private boolean isValidated = false;
	
	public ApplicationId(int id, String className) {
		this.id = id;
		this.className = className;
		validate = initValid();
	}

	public void setId(int id) {
		this.id = id;
		isValidated = false;
	}

	public int getId() {
		return id;
	}

	public void setClassName(String className) {
		this.className = className;
		isValidated = false;
	}

	public String getClassName() {
		return className;
	}
	
	public boolean equals(Object obj) {
		if(obj instanceof ApplicationId)
			return equals((ApplicationId)obj);
		else
			return false;
	}
	
	public int hashCode() {
		// Combines the same two fields that equals compares. A null class name hashes as 0.
		return 31 * id + (className == null ? 0 : className.hashCode());
	}
	
	public boolean equals(ApplicationId otherId) {
		if(otherId==null)
			return false;
		if(id == otherId.id 
				&& className.equals(otherId.className))
			return true;
		return false;
	}
	
	public String validate() {
		if(!isValidated)
			validate = initValid();
		return validate;
	}

	/**
	 * Returns null when valid, otherwise the first problem found. The id range 1..65535 is checked
	 * before the class name. For example, id 0 reports the range, and id 5 with the name 1abc
	 * reports the starting character.
	 */
	public String initValid() {
		try {
			if(id < 1 || id > 0xffff)
				return MessageFormat.format("Id {0} is out of range.  Valid range is 1 to 65535.", id); //$NON-NLS-1$
			String reason = isValidJavaClassName(className);
			if(reason==null)
				return null;
			else
				return MessageFormat.format("Invalid Java class name for id {1}: {0}. Details: {2}", className, id, reason); //$NON-NLS-1$
		} finally {
			isValidated=true;
		}
	}
	
	/**
	 * Returns a reason string, or null when the name passes. Dots are accepted after the first
	 * character, so qualified names such as a.b.C pass.
	 */
	public static String isValidJavaClassName(String name) {
		if(name==null || "".equals(name)) //$NON-NLS-1$
			return "Class name empty"; //$NON-NLS-1$
		if(!Character.isJavaIdentifierStart(name.charAt(0))) {
			return MessageFormat.format("Invalid character, {0}, starting class name", name.charAt(0)); //$NON-NLS-1$
		}
		for(int i=1; i<name.length(); i++) {
			char c = name.charAt(i);
			if((c!='.' && !Character.isJavaIdentifierPart(c))) {
				return MessageFormat.format("Invalid character, {0}, in class name", name.charAt(i)); //$NON-NLS-1$
			}
		}
		return null;
	}

	public String toString() {
		return id+": "+className; //$NON-NLS-1$
	}	
}
