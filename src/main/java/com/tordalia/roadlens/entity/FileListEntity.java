/*
 * Server reply whose detail holds a list of file resources.
 */
package com.tordalia.roadlens.entity;

public class FileListEntity extends SuperInfo {
	public DetailBean detail;

	public static class DetailBean {
		public java.util.ArrayList<FileResource> resources;
	}
}
