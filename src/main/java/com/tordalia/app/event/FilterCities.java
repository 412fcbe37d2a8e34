/*
 * Carries one string, inputContent, which stays null when built without arguments.
 */
package com.tordalia.app.event;

public class FilterCities {
	public String inputContent;

	public FilterCities() {
	}

	public FilterCities(String inputContent) {
		this.inputContent = inputContent;
	}

	public String getInputContent() {
		return inputContent;
	}
}
