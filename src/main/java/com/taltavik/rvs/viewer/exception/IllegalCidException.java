/*
 * Unchecked exception holding only a message; callers need not declare it.
 */
package com.taltavik.rvs.viewer.exception;

public class IllegalCidException extends RuntimeException {

	public IllegalCidException(String message) {
		super(message);
	}
}
