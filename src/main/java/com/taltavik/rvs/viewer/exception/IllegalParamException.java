/*
 * Unchecked exception holding only a message; callers need not declare it.
 */
package com.taltavik.rvs.viewer.exception;

public class IllegalParamException extends RuntimeException {

	public IllegalParamException(String message) {
		super(message);
	}
}
