package com.tordalia.app.bean;

import com.tordalia.client.iqprovider.Card;
import com.tordalia.network.OFBaseBean;
import java.util.List;

public class ChatUserNearbyBean extends OFBaseBean {
	public DetailBean detail;

	public static class User {
		public String userName;
		public String vcard;
		public String distance;

		/** The user's card parsed from its vCard XML; null when vcard is empty. */
		public Card getCard() {
			return vcard == null || vcard.length() == 0 ? null : Card.create(vcard);
		}
	}

	public static class DetailBean {
		public List<User> users;
	}
}
