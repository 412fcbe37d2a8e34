/*
 * Unchecked exception holding only a message; callers need not declare it.
 */
package com.taltavik.rvs.viewer.exception;

public class IllegalCameraIndexException extends RuntimeException {

	public IllegalCameraIndexException(String message) {
		super(message);
	}
}
