/*
 * Carries one string, inputContent, which stays null when built without arguments.
 */
package com.tordalia.app.event;

public class FilterFourShop {
	public String inputContent;

	public FilterFourShop() {
	}

	public FilterFourShop(String inputContent) {
		this.inputContent = inputContent;
	}

	public String getInputContent() {
		return inputContent;
	}
}
