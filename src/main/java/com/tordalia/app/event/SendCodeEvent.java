/*
 * Holds no fields, so an instance carries nothing but its type.
 */
package com.tordalia.app.event;

public class SendCodeEvent {
}
