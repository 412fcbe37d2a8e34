/*
 * A county is the innermost area level and holds no areas of its own.
 */
package com.tordalia.app.ui.dialog.addresspicker;

public class County extends Area {
}
