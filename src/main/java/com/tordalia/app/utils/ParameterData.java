/*
 * Declares a getter and a setter for each registration value: user id, user name, password, object
 * id, store id, store name, a RegisterBean, VIN, login state and plate. The user id's getter is
 * named getUserId_2.
 */
package com.tordalia.app.utils;

import com.tordalia.app.bean.RegisterBean;

/**
 * The registration values the register wizard's step fragments share through their host activity.
 */
public interface ParameterData {
	String getUserId_2();

	void setUserId(String userId);

	String getUserName();

	void setUserName(String userName);

	String getPassWord();

	void setPassWord(String passWord);

	String getObjId();

	void setObjId(String objId);

	String getStoreId();

	void setStoreId(String storeId);

	String getStoreName();

	void setStoreName(String storeName);

	RegisterBean getRegisterBean();

	void setRegisterBean(RegisterBean registerBean);

	String getVin();

	void setVin(String vin);

	String getLoginState();

	void setLoginState(String login);

	String getLpno();

	void setLpno(String lpno);
}
