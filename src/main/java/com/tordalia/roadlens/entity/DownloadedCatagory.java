/*
 * A group of downloaded files held as file resources.
 */
package com.tordalia.roadlens.entity;

import java.util.ArrayList;

public class DownloadedCatagory {
	public ArrayList<FileResource> fileResources;
}
