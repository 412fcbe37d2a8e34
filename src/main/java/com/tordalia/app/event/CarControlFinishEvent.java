/*
 * Marker event with no fields; its type alone carries the meaning.
 */
package com.tordalia.app.event;

public class CarControlFinishEvent {

}
