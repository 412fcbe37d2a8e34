package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class ThirdAccountListBean extends OFBaseBean {
	public DetailBean detail;

	public static class AccountItem {
		public String thirdPlatform;
		public String bindingStatus;
	}

	public static class DetailBean {
		public List<AccountItem> accountList;
	}
}
