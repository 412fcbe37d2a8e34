package com.tordalia.client.iqprovider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * A vcard-temp IQ carrying a Card: a get (no card) asks for a user's card, a set publishes ours,
 * and the Provider reads the server's answer back into a Card.
 */
public class CardIQ extends IQ {
	public final Card card;

	public CardIQ(Card card) {
		this.card = card;
	}

	@Override
	public String getChildElementXML() {
		return card == null ? "<vCard xmlns='vcard-temp'/>" : card.toXML();
	}

	/** Parses the vCard element as it stands into a Card (an empty vCard gives an empty Card). */
	public static class Provider implements IQProvider {
		@Override
		public IQ parseIQ(XmlPullParser parser) throws Exception {
			StringBuilder xml = new StringBuilder();
			int depth = 0;
			int event = parser.getEventType();
			while (true) {
				if (event == XmlPullParser.START_TAG) {
					xml.append('<').append(parser.getName());
					for (int i = 0; i < parser.getAttributeCount(); i++)
						xml.append(' ').append(parser.getAttributeName(i)).append("=\"").append(escape(parser.getAttributeValue(i))).append('"');
					xml.append('>');
					depth++;
				} else if (event == XmlPullParser.TEXT) {
					xml.append(escape(parser.getText()));
				} else if (event == XmlPullParser.END_TAG) {
					xml.append("</").append(parser.getName()).append('>');
					if (--depth == 0)
						break;
				} else if (event == XmlPullParser.END_DOCUMENT) {
					break;
				}
				event = parser.next();
			}
			Card card = Card.create(xml.toString());
			return new CardIQ(card == null ? new Card() : card);
		}

		private static String escape(String s) {
			return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		}
	}
}
