/*
 * Builds a presence stanza with the sender JID XML-escaped into the from attribute and an empty
 * vcard-temp:x:update child.
 */
package com.tordalia.client.iqprovider;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

public class VCardChangePacket extends Packet{

	private String fromJid;

	public VCardChangePacket(String fromJid) {
		this.fromJid = fromJid;
	}
	@Override
	public String toXML() {
		return "<presence from=\""+ StringUtils.escapeForXML(fromJid) +"\"> <x xmlns='vcard-temp:x:update'></x></presence>";
	}
	
}
