/*
 * Carries one public string, status, which is null when built without arguments.
 */
package com.tordalia.app.event;

public class UpdateEvaluationEvent {
	public String status;

	public UpdateEvaluationEvent() {
	}

	public UpdateEvaluationEvent(String status) {
		this.status = status;
	}
}
