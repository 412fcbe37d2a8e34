package com.tordalia.network;

import java.io.Serializable;

/**
 * The envelope every server answer shares; beans add their own detail (and pointsTask) beside it.
 */
public class OFBaseBean implements Serializable {

	public int result = -1;
	public String resultNote;
	public int pageNo;
	public int pages;
	public int totalRecordNum;
}
