/*
 * Declares an empty utility class with no members.
 */
package com.tordalia.roadlens.util;

public class RoadlensUtils {
}
