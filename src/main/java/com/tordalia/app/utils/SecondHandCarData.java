package com.tordalia.app.utils;

import com.tordalia.app.bean.SecondHandCarBean;

/**
 * The loaded second-hand car that the detail screen's tab fragments read from their host.
 */
public interface SecondHandCarData {
	SecondHandCarBean getSecondHandCarData();

	void setSecondHandCarData(SecondHandCarBean bean);
}
