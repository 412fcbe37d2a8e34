/*
 * Carries no data; receivers react to the event's type alone.
 */
package com.tordalia.oxygen.event;

public class UpdateVche {
}
