package com.belravan.display;

import java.util.Stack;
import java.util.Vector;

/**
 * A string which contains attributes for portions of the text String. 
 * Length of the array list of text strings and attributes must be the same.
 * The rendering will be done by looking up at the corresponding position in the 
 * array list to get text and attribute to render the text. 
 * 
 *
 */
public class AttributedText {
	/**
	 * textList and attributeList are parallel. addText always appends to both, so entry i of one
	 * belongs with entry i of the other.
	 */
	private Vector textList;
	private Vector attributeList;
	/**
	 * The concatenation of every added span, in the order they were added.
	 */
	private String allText = "";
	
	/**
	 * Default constructor
	 */
	public AttributedText() {
		textList = new Vector();
		attributeList = new Vector();
	}
	
	/**
	 * A null font or null text is ignored. An empty string still adds a span.
	 */
	public void addText(Font font, String text) {
		if (font != null && text != null) {
			attributeList.addElement(new Attribute(font));
			textList.addElement(text);
			allText = allText.concat(text);
		}
	}
	
	public void clear() {
		textList.removeAllElements();
		attributeList.removeAllElements();
		this.allText = "";
	}
	
	/**
	 * Get text and attribute count
	 * @return
	 */
	public int getCount() {
		return textList.size();
	}
	
	/**
	 * Get the attribute of particular position in the list
	 * @param position 
	 * @return
	 */
	public Attribute getAttribute(int position) {
		if (position >= 0 && position < attributeList.size()) {
			return (Attribute)attributeList.elementAt(position);
		}
		return null;
	}
	
	/**
	 * Get the piece of text corresponding to the specified position
	 * in order to use it with the attribute at the same position.
	 * @param position
	 * @return
	 */
	public String getText(int position) {
		// Checking against attributeList also bounds textList, because both lists always have the
		// same length.
		if (position >= 0 && position < attributeList.size()) {
			return (String)textList.elementAt(position);
		}
		return null;
	}	

	public String getUnattributedText() {
		return allText;
	}
	
	public String toString() {
		return getUnattributedText();
	}
	
    /**
     * Parse the given string as an enriched string.  The enriched
     * string format is as follows:
     * <p>
     * A literal "&lt;" is written by doubling it ("&lt;&lt;").
     * </p>
     * Character formattiing markup:
     * <p>Character formatting shall be delimited by character formatting markup tags.
     * Character formatting markup tags begin with the "&lt;" character.
     * Character formatting markup tags end with the "&gt;" character.
     * Character formatting markup tags are opened with the mnemonic name of a 
     * character formatting directive and closed with the mnemonic name of that directive
     * preceded by a solidus "/" character.
     * </p>
     * <p>
     * Acceptable mnemonics :<br />
     * <ul>
     * <li>b:</code> start bold text</li>
     * <li>/b:</code> end bold text</li>
     * <li>i:</code> start italic text</li>
     * <li>/i:</code> end italic text</li>
     * </ul>
     * </p>
     * <p>Text enclosed in the param tag is left out of the result:</p>
     * <pre>
     * &lt;param&gt;...&lt;/param&gt;
     * </pre>
     * @param s           The string to parse; if it cannot be parsed, s itself is returned.
     * @param defaultFont The default font to associate with the text spans. 
     *                    If null, the default font is used.
     * @return An object containing the parsed text. If the
     *         input string contained style/format information
     *         this object is an AttributedText,
     *         otherwise an instance of java.lang.String is returned
     */
	public static Object parseEnriched(String s, Font defaultFont) {

        // bail out if s is null
        if (s == null) {
            return null;
        }

        // use default font if font is null
        if (defaultFont == null) {
            defaultFont = Font.getDefaultFont();
        }

        // first look for the opening brace
        int j = s.indexOf('<');

        // if we don't find a single brace, 
        // then we just return a String
        if (j < 0) {
            // Without any '<' the input comes back unchanged as a String, not as an
            // AttributedText, so callers must check the type.
            return s;
        }
        // However, if we find one, we construct an 
        // AttributedText instance
        AttributedText retVal = new AttributedText();

        // Text before the first '<' always uses the plain style of the default font.
        if (j > 0) {
            // Add the text from 0 to the first open bracket
            retVal.addText(getFont(0,0,defaultFont), s.substring(0,j));
        }
        

        // Stack to hold commands found
        Stack cmds = new Stack();

        // Flag to indicate a param tag; text inside it is not added
        boolean intp = false;

        // Flag to indicate bold style
        int b = 0;

        // Flag to indicate italic style
        int i = 0;
        
        // start and end positions from which
        // we copy text in the main loop
        int first = j;
        int last = s.length();

        // first marks the start of pending text that has not been added yet. j is the index of the
        // next character to read.
        MAIN: do 
        {
            // The character at the current position
            char c = s.charAt(j++);

            // if we start a tag:
            if ('<' == c) 
            {
                // A '<' as the last character makes the whole input unparseable.
                if (j >= last) {
                    // If we don't have any more characters.  
                	return s;
                }
                // pick up the character
                c = s.charAt(j++);
                
                // Find current font.
                Font theFont = getFont(b,i, defaultFont);

                // if the next character is another backet, 
                // then we are at an escaped "<"
                if ('<' == c) 
                {
                	// add the text from here to j minus 1
                	// unless we are in an interpolated tag or
                	// we just have one character
	                if (!intp && j-1-first > 0) {
	                    // Example "a<<b": this adds the single "<", giving the spans "a", "<",
	                    // "b".
	                    retVal.addText(theFont, s.substring(first,j-1));
	                }

                    // now move ahead past this escape sequence
                    first = j;
                    continue MAIN;
                } 
                else      
                    // if we don't have any more characters.  
                    if (j >= last) {
                    	return s;
                    }
    
                

                // If we reached this point, then we have a real
                // directive to process.  First, dump any text
                // from first to j-2
                if (!intp && j-2-first > 0) {
                    // j-2 is the index of the tag's '<'. The text before it takes the font in
                    // effect before this tag.
                    retVal.addText(theFont, s.substring(first,j-2));
                }
                // first now points at the first character of the directive name.
                first = j-1;

                // Directives are treated as if in a stack. 
                // We advance through the text until we
                // find a ">"
                int start = first;

                // Everything between '<' and the next '>' is the directive. If the input ends
                // without a '>', the original string is returned.
                SCAN: do 
                {
                    c = s.charAt(j++);
                    if ('>' == c) 
                    {
                        // found actual directive content.
                        String directive = s.substring(start, j-1);
                        // start text accumulation after it	
                        first = j;

                        // First we check for an opening directive
                        if (!directive.startsWith("/")) 
                        {
                            // Push the directive on the stack
                            cmds.push(directive);
                        } 
                        else   // we have a closing tag                      
                        {
                            // The directive minus the slash
                            String eDirective = directive.substring(1);
                            // A closing tag must match the innermost open tag, ignoring case. So
                            // "<b><i></b></i>" is rejected and returned as is.
                            if (!isCmd(cmds, eDirective)) {
                                return s;
                            }
                            cmds.pop();
                        }

                        // Ok, we have a full directive, and
                        // it was the appropriate one for the
                        // final tag on the stack. At this
                        // point, we consult our list of 
                        // acceptable directives to decide what
                        // to do.
                        if ("param".equalsIgnoreCase(directive)) 
                        {
                            // A param nested inside another param makes the parse fail.
                            if (intp) {
                            	// Fail - we are already interpolating. 
                                return s;
                            }
                            intp = true;
                            continue MAIN;
                        }
                        else if ("/param".equalsIgnoreCase(directive)) 
                        {
                            intp = false;
                            continue MAIN;
                        }
                        else if ("b".equalsIgnoreCase(directive)) 
                        {
                            b++;
                            continue MAIN;
                        }
                        else if ("/b".equalsIgnoreCase(directive)) 
                        {
                            b--;
                            continue MAIN;
                        }
                        else if ("i".equalsIgnoreCase(directive)) 
                        {
                            i++;
                            continue MAIN;
                        }
                        else if ("/i".equalsIgnoreCase(directive)) 
                        {
                        	i--;
                        }
                        continue MAIN;
	                    
                    } // end '>'                    
                } while (j < last);

                // no closing '>' found
                return s;
            } 
        } while (j < last) ;

        // If the command stack is not empty, return string
        if (!cmds.empty()) {
        	// An unclosed tag makes the parse fail.
        	return s;
        }

        //  Dump any remaining text
        if (first < last) {
            // With the stack empty, the b and i counters are back to zero, so the plain font
            // matches the style in effect here.
            retVal.addText(getFont(0, 0,defaultFont), s.substring(first,last));
        }

        // return parsed text
        return retVal;
    }


    /**
     * Counters above zero mean at least one tag is open. So "<b><b>" stays bold until both tags
     * are closed. The face name and size come from font.
     */
    private static Font getFont(int b, int i, Font font) {
    	if (b > 0 && i > 0) {
    		return Font.getFont(font.faceName, Font.STYLE_BOLD | Font.STYLE_ITALIC, font.getSize());
    	} else if (b > 0) {
    		return Font.getFont(font.faceName, Font.STYLE_BOLD, font.getSize());
    	} else if (i > 0) {
    		return Font.getFont(font.faceName, Font.STYLE_ITALIC, font.getSize());
    	}
    	return Font.getFont(font.faceName, Font.STYLE_PLAIN, font.getSize());
    }
    
    /**
     * Returns false on an empty stack, so a stray closing tag fails the parse.
     */
    private static boolean isCmd( Stack cmds, String directive ) 
    {
        if( !cmds.empty() ) 
        {
            Object o = cmds.peek();
            if( o instanceof String ) {
            	return directive.equalsIgnoreCase( (String) o );
            }
        }
        return false;
    }

    
	/**
	 * Class to hold the attribute of the text
	 */
	public static class Attribute {
		private Font font;

		Attribute(Font font) {
			this.font = font;
		}
		
		public Font getFont() {
			return font;
		}
	}
}
