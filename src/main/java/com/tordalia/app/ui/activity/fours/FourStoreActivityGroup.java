package com.tordalia.app.ui.activity.fours;

import com.tordalia.app.ui.activity.box.BoxActivityGroup;
import com.tordalia.app.ui.activity.box.BoxMenuItem;
import com.tordalia.app.ui.activity.box.RightMenuHelp;

/** 4S store host: the same group as the tool box, with the store menu (RightMenuHelp.STORELISTS). */
public class FourStoreActivityGroup extends BoxActivityGroup {

	@Override
	protected BoxMenuItem[] getMenuItems() {
		return RightMenuHelp.STORELISTS;
	}
}
