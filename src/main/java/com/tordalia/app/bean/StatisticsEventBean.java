/*
 * Holds four strings (function category, code, name and app name) behind plain getters and setters
 * that do no checks. It has no base class, and every field starts null.
 */
package com.tordalia.app.bean;

public class StatisticsEventBean {
	private String funcCategory, funcCode, funcName, appname;

	public String getFuncCategory() {
		return funcCategory;
	}

	public void setFuncCategory(String funcCategory) {
		this.funcCategory = funcCategory;
	}

	public String getFuncCode() {
		return funcCode;
	}

	public void setFuncCode(String funcCode) {
		this.funcCode = funcCode;
	}

	public String getFuncName() {
		return funcName;
	}

	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}
}
