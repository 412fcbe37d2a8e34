package com.tordalia.app.ui.activity.box;

/** One row of the box/4S side menu: its text, its icon and the screen it opens. */
public class BoxMenuItem {
	private int stringId;
	private int drawId;
	private Class<?> cls;

	public BoxMenuItem(int stringId, int drawId, Class<?> cls) {
		this.stringId = stringId;
		this.drawId = drawId;
		this.cls = cls;
	}

	public int getStringId() {
		return stringId;
	}

	public int getDrawId() {
		return drawId;
	}

	public Class<?> getCls() {
		return cls;
	}
}
