package com.belravan.template;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * Holds named template variables alongside built-in formatting settings (tab, indent, quote and
 * newline strings, line wrap) and a stack of loop counters, one per nested loop.
 */
public class VariableManager
{
	private HashMap<String,Object> variableList;
	
	// various handy characters which we use very often
	private String tabChar;
	private String indentChar;
	private String sQuoteChar;
	private String eQuoteChar;
	private String sQuoteEscapeChar;
	private String eQuoteEscapeChar;
	private String newLineChar;
	private String startLineChar;
	
	// indentation of current line
	private int indent;
	private int lineWrap;
	
	/**
	 * Saved loopCount of each enclosing loop; newLoopCount pushes and releaseLoopCount pops.
	 */
	private Stack<Integer> loopStack;
	
	private int loopCount;
	// we need this to access the parameters on the last command for the arg and argc variables
	private TemplateInterpreter interpreter;
	
	
	// parameter variable names. we use the prefix arg. to get the argument
	// and the keyword argc to get the number of arguments
	private static final String ARG  = "arg";
	private static final String ARGC = "argc";
	
	public VariableManager(TemplateInterpreter interpreter)
	{
		this.interpreter = interpreter;
		
		variableList = new HashMap<String,Object>();
		
		// not sure I like this way of doing it, but it cuts down on tedious typing!
		tabChar          = new String(String.valueOf('\t'));
		indentChar       = new String("    ");
		sQuoteChar       = new String(String.valueOf('"'));
		eQuoteChar       = new String(String.valueOf('"'));
		sQuoteEscapeChar = new String("\\");
		eQuoteEscapeChar = new String();
		newLineChar      = new String(String.valueOf('\n'));
		startLineChar    = new String();
		
		indent           = 0;
		lineWrap         = 75; // TODO Document this variable too.
		
		loopStack        = new Stack<Integer>();
		loopCount        = 0;
		
		// we need to add a base level for the loop count.
		// otherwise by the time any loop command gets executed
		// the loop count will have incremented by 1. 
		// Since each loop has a "newLoop" a.k.a. "push" command associated with it
		// ala foreach .... @loopCount -#
		
		Integer loopI = new Integer(loopCount);
		// Base entry, so the outermost loop's releaseLoopCount has a value to pop.
		loopStack.push(loopI);
	}
	
	public String getTabChar()
	{
		return tabChar;
	}
	
	
	public void setTabChar(String tabChar)
	{
		this.tabChar = tabChar;
	}
	
	
	public String getIndentChar()
	{
		return indentChar;
	}
	
	
	public void setIndentChar(String indentChar)
	{
		this.indentChar = indentChar;
	}
	
	
	public String getSQuoteChar()
	{
		return sQuoteChar;
	}
	
	
	public void setSQuoteChar(String quoteChar)
	{
		this.sQuoteChar = quoteChar;
	}
	
	
	public String getEQuoteChar()
	{
		return eQuoteChar;
	}
	
	
	public void setEQuoteChar(String quoteChar)
	{
		this.eQuoteChar = quoteChar;
	}
	
	
	public String getSQuoteEscapeChar()
	{
		return sQuoteEscapeChar;
	}
	
	
	public void setSQuoteEscapeChar(String quoteChar)
	{
		this.sQuoteEscapeChar = quoteChar;
	}
	
	
	public String getEQuoteEscapeChar()
	{
		return eQuoteEscapeChar;
	}
	
	
	public void setEQuoteEsacpeChar(String quoteChar)
	{
		this.eQuoteEscapeChar = quoteChar;
	}
	
	
	public String getNewLineChar()
	{
		return newLineChar;
	}
	
	
	public void setNewLineChar(String newLineChar)
	{
		this.newLineChar = newLineChar;
	}
	
	
	public String getStartLineChar()
	{
		return startLineChar;
	}
	
	
	public void setStartLineChar(String StartLineChar)
	{
		this.startLineChar = StartLineChar;
	}
	
	
	public int getLoopCount()
	{
		return loopCount;
	}
	
	
	public void incrementLoopCount()
	{
		loopCount++;
	}
	
	
	public void decrementLoopCount()
	{
		loopCount--;
	}
	
	
	/**
	 * Starts a nested loop at 0 and keeps the outer count. Example: count 3 becomes stack [0, 3]
	 * and count 0; after two increments, releaseLoopCount restores 3.
	 */
	public void newLoopCount()
	{
		Integer loopI = new Integer(loopCount);
		loopStack.push(loopI);
		loopCount = 0;
	}
	
	
	public void releaseLoopCount()
	{
		// Must pair with newLoopCount; popping past the base entry throws EmptyStackException.
		loopCount = (loopStack.pop()).intValue();
	}
	
	
	public int getIndent()
	{
		return indent;
	}
	
	
	public void setIndent(int indent)
	{
		this.indent = indent;
	}
	
	
	public void incrementIndent()
	{
		this.indent++;
	}
	
	
	public void decrementIndent()
	{
		this.indent--;
	}
	
	
	/**
	 * Updates an array variable, or creates a new one if it does not exist
	 * 
	 * @param varName
	 * 		The name of the variable
	 * @param varValue
	 * 		The value to assign to the variable
	 * @param index
	 * 		The index of the array
	 * 
	 * @throws VariableException If the variable or index is invalid
	 */
	public void updateArrayVariable(String varName, Object varValue, int index)
	throws VariableException
	{
		// Delegates to newArrayVariable, so a missing array is created rather than rejected, and
		// VariableException is never thrown here.
		newArrayVariable(varName, varValue, index);
	}
	
	
	/**
	 * @param varName
	 * 		The name of the variable
	 * @param varValue
	 * 		The value to assign to the variable
	 * 
	 * @throws VariableException If the variable is invalid
	 */
	public void updateVariable(String varName, Object varValue)
	throws VariableException
	{
		/**
		 * updateVariable does not create a variable if one does
		 * not exist, it only updates. to ensure persistent variables
		 * are not overwritten
		 */
		if (variableList.containsKey(varName))
		{
			// A map entry shadows a built-in of the same name, so once newVariable has stored
			// "indent" this writes the map and leaves the indent field alone.
			variableList.put(varName, varValue);
		}
		else
		{
			// Only these lowercase names reach the built-ins; the escape strings and loopCount
			// cannot be set by name. A value of the wrong type throws ClassCastException, and a
			// null Integer throws NullPointerException.
			if (varName.equals("tabchar"))
			{
				tabChar = (String)varValue;
			}
			else if (varName.equals("indent"))
			{
				indent = ((Integer)varValue).intValue();
			}
			else if (varName.equals("indentchar"))
			{
				indentChar = (String)varValue;
			}
			else if (varName.equals("equotechar"))
			{
				eQuoteChar = (String)varValue;
			}	
			else if (varName.equals("linewrap"))
			{
				lineWrap = ((Integer)varValue).intValue();
			}
			else if (varName.equals("newlinechar"))
			{
				newLineChar = (String)varValue;
			}
			else if (varName.equals("squotechar"))
			{
				sQuoteChar = (String)varValue;
			}
			else if (varName.equals("startlinechar"))
			{
				startLineChar = (String)varValue;
			}
			else
			{
				throw new VariableException("Variable " + varName + " not found");
			}
		}
	}
	
	
	/**
	 * Overwrites an older variable if it exists
	 * 
	 * @param varName
	 * 		The name of the variable
	 * @param varValue
	 * 		The value to assign to the variable
	 */
	public void newVariable(String varName, Object varValue)
	{
		// Creates or replaces without checking built-in names. A null value is kept, and
		// getVariable then returns null instead of throwing.
		variableList.put(varName,varValue);
	}
	
	
	/**
	 * Sets a value at an index of an array variable. If an array
	 * with the same name already exists, it is reused; otherwise
	 * a new array is created
	 * 
	 * @param varName
	 * 		The name of the variable
	 * @param varValue
	 * 		The value to assign to the variable
	 * @param index
	 * 		The index of the array
	 */
	public void newArrayVariable(String varName, Object varValue, int index)
	{
		Object returnList = null;
		
		// A non-list value stored under the same name is discarded and replaced by a new list.
		if ((returnList = variableList.get(varName)) == null || !(returnList instanceof ArrayList))
		{
			returnList = new ArrayList();
		}
		
		ArrayList theList = (ArrayList)returnList;
		
		// check to see if something exists at index
		if (theList.size() <= index)
		{
			// ArrayList.add needs index <= size, so elements must be filled in order. With size 2,
			// index 2 appends and index 3 throws IndexOutOfBoundsException.
			theList.add(index, varValue);
		}
		else
		{
			// remove so that we can overwrite
			theList.remove(index);
			// Remove then add at the same index replaces the element in place; the size is
			// unchanged.
			theList.add(index, varValue);
		}
			
		// Needed when the list was just created; an existing list is stored again under its own
		// name.
		variableList.put(varName, theList);
	}
	
	
	/**
	 * Fetch an array variable
	 * 
	 * @param varName
	 * 		The name of the variable
	 * @param index
	 * 		The index of the array
	 * 
	 * @return The variable
	 * 
	 * @throws VariableException If the variable or index is invalid
	 */
	public Object getArrayVariable(String varName, int index)
	throws VariableException
	{
		Object returnValue = null;
		Object returnList = null;
		
		if (((returnList = variableList.get(varName)) == null) || !(returnList instanceof ArrayList))
		{
			throw new VariableException("Attempting to access array variable " +
			                            varName + 
			                            " that does not exists or is not an array variable");
		}
		
		ArrayList theList = (ArrayList)returnList;
		
		try
		{
			returnValue = theList.get(index);
		}
		catch(IndexOutOfBoundsException e)
		{
			e.printStackTrace();
			throw new VariableException("Attempting to access array variable " +
			                            index + 
				                        " that does not exists/out of bounds");
		}
		
		return returnValue;
	}
	
	
	/**
	 * @param varName
	 * 		The name of the variable
	 * 
	 * @return The variable
	 * 
	 * @throws VariableException If the variable is invalid
	 */
	public Object getVariable(String varName)
	throws VariableException
	{
		Object returnValue = null;
		
		/**
		 * parameter variables are checked first, just in case
		 * they try and assign a global variable the same name
		 */
		if (varName.startsWith(ARG))
		{
			// Every name starting with "arg", including "argc" and names like "argument", goes to
			// the parameter lookup and never to the map.
			returnValue = getParameterVariable(varName);
		}
		else
		{
			returnValue = variableList.get(varName);
		}
		
		// Built-ins are used only when the map has no such key. A key mapped to null returns null.
		if (returnValue == null && !variableList.containsKey(varName))
		{
			if (varName.equals("tabchar"))
			{
				returnValue = tabChar;
			}
			else if (varName.equals("indent"))
			{
				returnValue = new Integer(indent);
			}
			else if (varName.equals("indentchar"))
			{
				returnValue = indentChar;
			}
			else if (varName.equals("equotechar"))
			{
				returnValue = eQuoteChar;
			}
			else if (varName.equals("linewrap"))
			{
				returnValue = new Integer(lineWrap);
			}
			else if (varName.equals("newlinechar"))
			{
				returnValue = newLineChar;
			}
			else if (varName.equals("squotechar"))
			{
				returnValue = sQuoteChar;
			}
			else if (varName.equals("startlinechar"))
			{
				returnValue = startLineChar;
			}
			else if (varName.equals("loopCount"))
			{
				// Read-only here, and unlike the other built-ins this name is camel case.
				returnValue = new Integer(loopCount);
			}
			else
			{
				throw new VariableException("Variable " + varName + " not found");
			}
		}
		
		return returnValue;
	}


	/**
	 * @param varName
	 * 		The name of the variable
	 * 
	 * @return The variable
	 * 
	 * @throws VariableException If the parameter is invalid
	 */
	private Object getParameterVariable(String varName)
	throws VariableException
	{
		Object returnValue = null;
		
		Command lastCommand = this.interpreter.getLastCommandThatSupportsParameters();
		
		
		
		if (lastCommand != null)
		{
			/**
			 * we check for a parameter count variable, (iow argc),
			 * if its not a parameter count variable, then we look
			 * up the parameter we need. we also care about the null
			 * return here. if it is null, then we have an error. 
			 */
			if (varName.equals(ARGC))
			{
				returnValue = new Integer(lastCommand.getParameterCount());
			}
			else
			{
				// The digits after "arg" give the index, so "arg0" reads parameter 0. A
				// non-numeric suffix throws NumberFormatException, not VariableException.
				returnValue = lastCommand.getParameter(Integer.parseInt(varName.substring(ARG.length(), 
				                                                                          varName.length())));
			}
			
			if (returnValue == null)
			{
				throw new VariableException("Attempting to access parameter/argument " +
				                            varName + 
				                            " does not exists");
			}
		}
		else
		{
			throw new VariableException("Attempting to access parameter/argument " +
		                                varName +
			                            " but no current command");
		}
		
		return returnValue;
	}
	
	
	/**
	 * Dump the current VariableManager state for debugging purposes
	 * 
	 * @return The VariableManager
	 */
	public String toString()
	{
		// Lines are separated by "\r", not newLineChar.
		StringBuffer returnString = new StringBuffer();
		
		returnString.append("tabChar             : " + tabChar + "\r");
		returnString.append("indentChar          : " + indentChar + "\r");
		returnString.append("sQuoteChar          : " + sQuoteChar + "\r");
		returnString.append("eQuoteChar          : " + eQuoteChar + "\r");
		returnString.append("sQuoteEscapeChar    : " + sQuoteEscapeChar + "\r");
		returnString.append("eQuoteEscapeChar    : " + eQuoteEscapeChar + "\r");
		returnString.append("newLineChar         : " + newLineChar + "\r");
		returnString.append("startLineChar       : " + startLineChar + "\r");
		returnString.append("indent              : " + indent + "\r");
		returnString.append("lineWrap            : " + lineWrap + "\r");
		returnString.append("LoopStack           : " + "\r");
		returnString.append (loopStack + "\r");
		returnString.append("loopCount           " + loopCount + "\r");
		
		Object[] keyNames = variableList.keySet().toArray();
		
		returnString.append("\rList of all defined variables : \r");
		
		for (int i = 0; i < keyNames.length; i++)
		{
			returnString.append("Dumping variable " + keyNames[i] + "\r");
			returnString.append(variableList.get(keyNames[i]));
			returnString.append("\rFinished variable " + keyNames[i] + "\r");
		}
		
		return returnString.toString();
	}
}
