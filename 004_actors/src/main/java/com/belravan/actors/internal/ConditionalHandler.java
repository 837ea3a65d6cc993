package com.belravan.actors.internal;

import com.belravan.actors.api.IWaitCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * The goal of the ConditionalHandler is to abstract the addition and removal of predicate wait conditions
 * and their associated messages. This class provides a simple queue-style implementation for message addition
 * and removal (FIFO order). Additionally, predicate condition evaluation and ordering is handled by this class
 * as well. The predicate evaluation order of first availability is not guaranteed. It is left undefined behavior.  
 *
 */
public class ConditionalHandler {
	
	// Map buckets (one for each condition predicate) with queue nodes
	private HashMap<IWaitCondition, LinkedList<Object>> messages = new HashMap<IWaitCondition, LinkedList<Object>>();
	
	// Acts as a rotating pointer, used to evaluate the next predicate in the list. This is used to load balance the
	// order of predicate evaluation. 
	private ArrayList<IWaitCondition> roundRobin = new ArrayList<IWaitCondition>();
	private int roundRobinCursor = 0;
	
	
	/**
	 * Adds a conditional message to this handler.
	 * @param message the message to add.
	 */
	public void addMessage(ConditionalMessage message) {
		
		// Conditions are grouped by equals/hashCode. Equal conditions share one FIFO queue.
		IWaitCondition condition = message.condition;
		
		LinkedList<Object> msgQueue = messages.get(condition);
		boolean isNewMsgQ = msgQueue == null ? true : false;
		
		if(isNewMsgQ) {
			msgQueue = new LinkedList<Object>();
			messages.put(condition, msgQueue);
		}

		msgQueue.offer(message.message);

		// A condition joins the rotation only when its queue is first created.
		if(isNewMsgQ) {
			roundRobin.add(condition);
		}
	}

	/**
	 * Retrieves the next message from the queue. Returning null otherwise.
	 * @return the next message, null if no message exists.
	 */
	public Object getNextMessage() {
		
		// Each condition is visited at most once per call.
		int size = roundRobin.size();
		
		int cursorCount = 0;
		while(cursorCount < size) {
			
			cursorCount++;
			
			// advance the predicate cursor
			roundRobinCursor++;
			// The cursor moves before the lookup, so each scan starts after the condition checked
			// last time.
			roundRobinCursor = roundRobinCursor % roundRobin.size();
			
			IWaitCondition cond = roundRobin.get(roundRobinCursor);
			
			LinkedList<Object> msg = messages.get(cond);
			if(msg != null) {
				
				Object o = msg.peek();
				if(o != null) {
					// The condition is evaluated only when its queue holds a message. If it is
					// false, the message stays at the head.
					if(cond.evaluate()) {
						msg.poll();
						return o;
					}
				} else {
					
					// as an optimization, clear out entries as we go
					messages.remove(cond);
					refreshRoundRobinList();
				}
			}
		} 
		
		return null;
	}

	/**
	 * Returns whether or not this handler contains any unresolved messages which have conditional predicates. 
	 * @return true whether unresolved conditional messages exist, or false otherwise. 
	 */
	public boolean hasUnresolvedConditionals() {
		// This can be true while every queue is empty, until a scan removes the empty ones.
		return !messages.isEmpty();
	}
	
	/**
	 * If a map node is removed, the round robin list needs to be rebuilt from the map keys.
	 */
	private void refreshRoundRobinList() {
		// The new order follows HashMap key order, and the cursor is not reset.
		roundRobin.clear();
		roundRobin.addAll(messages.keySet());
	}
}
