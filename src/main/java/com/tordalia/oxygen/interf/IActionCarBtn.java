package com.tordalia.oxygen.interf;

/**
 * Told when the action bar's car button is clicked.
 */
public interface IActionCarBtn {
	public void onClick();
}
