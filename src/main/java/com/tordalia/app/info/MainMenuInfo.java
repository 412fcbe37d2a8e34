/*
 * An entry that cannot change after construction: an enabled flag, title and icon as ints, and a
 * Class, all fixed by the constructor.
 */
package com.tordalia.app.info;

public class MainMenuInfo {
	private final boolean enable;
	private final int title;
	private final int iconId;
	private final Class<?> cls;

	public MainMenuInfo(boolean enable, int title, int iconId, Class<?> cls) {
		this.enable = enable;
		this.title = title;
		this.iconId = iconId;
		this.cls = cls;
	}

	public boolean isenable() {
		return enable;
	}

	public int getTitle() {
		return title;
	}

	public int getIconId() {
		return iconId;
	}

	public Class<?> getCls() {
		return cls;
	}
}
