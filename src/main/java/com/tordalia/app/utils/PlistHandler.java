/*
 * Builds Java objects from plist SAX events. A dict or array start makes a container, adds it to
 * the current parent and pushes it. A scalar element collects its text and adds it when it ends. A
 * map parent stores the value under the pending key, and a list parent appends it. The outermost
 * container becomes the root when it is popped.
 */
package com.tordalia.app.utils;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SAX handler for a property list (plist): dict becomes a HashMap, array an ArrayList, and every
 * scalar (string, integer, real, date, data) its text; true/false become Boolean.
 */
public class PlistHandler extends DefaultHandler {

	/**
	 * Holds the open containers with the innermost on top. It is empty outside any dict or array.
	 */
	private final Deque<Object> stack = new ArrayDeque<Object>();
	private Object root;
	private String key;
	private StringBuilder text;

	/** The root array of the parsed plist (null when the root is not an array). */
	@SuppressWarnings("rawtypes")
	public ArrayList getArrayResult() {
		return root instanceof ArrayList ? (ArrayList) root : null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Parsers that are not namespace-aware leave localName empty, so qName is used instead.
		String name = localName == null || localName.length() == 0 ? qName : localName;
		if ("dict".equals(name) || "array".equals(name)) {
			Object container = "dict".equals(name) ? new HashMap<String, Object>() : new ArrayList<Object>();
			add(container);
			key = null;
			stack.push(container);
		} else if (!"plist".equals(name)) {
			text = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (text != null)
			text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = localName == null || localName.length() == 0 ? qName : localName;
		if ("dict".equals(name) || "array".equals(name)) {
			Object done = stack.pop();
			key = null;
			// Only the outermost container sets root, because the stack is empty after it is
			// popped.
			if (stack.isEmpty())
				root = done;
		} else if ("key".equals(name)) {
			key = text.toString();
		} else if ("true".equals(name) || "false".equals(name)) {
			// Boolean.valueOf gives TRUE only for "true", so a false element becomes FALSE.
			add(Boolean.valueOf(name));
		} else if (!"plist".equals(name) && text != null) {
			add(text.toString());
		}
		if (!"key".equals(name))
			text = null;
	}

	private void add(Object value) {
		Object parent = stack.peek();
		if (parent instanceof Map) {
			((Map<String, Object>) parent).put(key, value);
			key = null;
		} else if (parent instanceof List) {
			((List<Object>) parent).add(value);
		} else if (parent == null) {
			// A scalar outside any container becomes the root, and getArrayResult then returns
			// null for it.
			root = value;
		}
	}
}
