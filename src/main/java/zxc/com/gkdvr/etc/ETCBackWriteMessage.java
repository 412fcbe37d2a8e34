/*
 * Holds the write-back card reply fields that ETCxmlParse.getETCBackWriteMessage fills from the
 * tags LabelTearDown, WriteBackStatus, WriteEntry, CardType and CardAccount, all kept as raw
 * strings.
 */
package zxc.com.gkdvr.etc;

public class ETCBackWriteMessage extends ETCMessageGet {


	 private String labelStatus;//标签拆装状态
	 private String writeBackStatus;//写卡结果
	 private String writeEnty;//写入进出口类型
	 private String cardType;//车卡类型
	 public String getLabelStatus() {
		return labelStatus;
	}
	public void setLabelStatus(String labelStatus) {
		this.labelStatus = labelStatus;
	}
	public String getWriteBackStatus() {
		return writeBackStatus;
	}
	public void setWriteBackStatus(String writeBackStatus) {
		this.writeBackStatus = writeBackStatus;
	}
	public String getWriteEnty() {
		return writeEnty;
	}
	public void setWriteEnty(String writeEnty) {
		this.writeEnty = writeEnty;
	}
	public String getCardType() {
		return cardType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public String getCardAccount() {
		return cardAccount;
	}
	public void setCardAccount(String cardAccount) {
		this.cardAccount = cardAccount;
	}
	/**
	 * Filled from the CardAccount tag.
	 */
	private String cardAccount; //余额
	 
	/**
	 * Leaves labelStatus and cardType null.
	 */
	public ETCBackWriteMessage(String writeBackStatus, String writeEnty, String cardAccount) {
		super();
		this.writeBackStatus = writeBackStatus;
		this.writeEnty = writeEnty;
		this.cardAccount = cardAccount;
	}
	public ETCBackWriteMessage() {
		super();
	}

	 @Override
	public String toString() {

		// Omits labelStatus and cardType, and joins the parts with no separator, e.g.
		// "writeEnty:AwriteBackStatus:0cardAccount:100".
		return "writeEnty:"+writeEnty+"writeBackStatus:"+writeBackStatus+"cardAccount:"+cardAccount;
	}
}
