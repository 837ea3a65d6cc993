/*
 * Turns a condition expression into an IWaitCondition recursively: each leading '!' adds a Not
 * wrapper, and the rest must name a public no-argument method of clazz, invoked on target.
 */
package com.belravan.actors.internal;

import com.belravan.actors.api.IWaitCondition;

import java.lang.reflect.Method;

public class ConditionalParser {
	public static IWaitCondition parseConditionExpression(Object target, Class clazz, String expression) throws ConditionalParseException {
		
		String expr = expression.trim();

		// An empty or blank expression throws StringIndexOutOfBoundsException here, outside the
		// try.
		if(expr.charAt(0) == '!') {
			
			// invert the rest of the expr
			return new Not(parseConditionExpression(target, clazz, expr.substring(1)));
		} else {
			// Evaluate the value of this expr 
			
			try {
				Method m = clazz.getMethod(expr);
				return new PredicateMethodConditional(target, m);
			} catch (Exception e) {
				e.printStackTrace();
				throw new ConditionalParseException(e);
			}
		}
	}	
}
