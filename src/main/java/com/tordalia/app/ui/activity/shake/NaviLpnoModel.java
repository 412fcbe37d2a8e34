/*
 * An ActiveAndroid table, NaviLpnoModel, with no columns of its own.
 */
package com.tordalia.app.ui.activity.shake;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "NaviLpnoModel")
public class NaviLpnoModel extends Model {
}
