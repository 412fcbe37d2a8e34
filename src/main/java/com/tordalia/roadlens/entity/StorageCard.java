/*
 * A storage card entry holding only its file category; it is serializable.
 */
package com.tordalia.roadlens.entity;

public class StorageCard implements java.io.Serializable {
	public String fileCategory;
}
