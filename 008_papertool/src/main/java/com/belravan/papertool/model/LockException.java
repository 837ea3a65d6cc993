package com.belravan.papertool.model;

/**
 * Thrown when a lock is violated.
 *
 */
public class LockException extends RuntimeException {
		// The lock that was violated.
		private IPropertyLock violatedLock;
	
		/**
		 * Constructs a lock exception
		 * 
		 * @param s
		 *           description of the exceptional condition.
		 * @param violatedLock
		 *           the lock that was violated.
		 */
		public LockException(String s, IPropertyLock violatedLock) {
			// This is unchecked (a RuntimeException), so methods that throw it need not declare
			// it.
			super(s);
			// Kept so that handlers can ask which lock was broken.
			this.violatedLock = violatedLock;
		}

		public IPropertyLock getViolatedLock() {
			return violatedLock;
		}
	}
