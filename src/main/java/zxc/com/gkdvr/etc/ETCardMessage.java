/*
 * Holds the card status and account reply fields that ETCxmlParse.getETCardMessage fills from the
 * LabelTearDown, CardExist, CardType and CardAccount tags, each as a raw string.
 */
package zxc.com.gkdvr.etc;

public class ETCardMessage extends ETCMessageGet {

    private String labelStatus;//标签拆装
    private String cardType;//卡类型
    private String cardAccount; //余额
    /**
     * Filled from the CardExist tag.
     */
    private String cardExist;


    public String getCardExist() {
        return cardExist;
    }

    public void setCardExist(String cardExist) {
        this.cardExist = cardExist;
    }

    public String getLabelStatus() {
        return labelStatus;
    }

    public void setLabelStatus(String labelStatus) {
        this.labelStatus = labelStatus;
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
     * The fourth argument, cardAccount1, is stored in cardExist, not in cardAccount.
     */
    public ETCardMessage(String labelStatus, String cardType, String cardAccount, String cardAccount1) {
        super();
        this.labelStatus = labelStatus;
        this.cardType = cardType;
        this.cardAccount = cardAccount;
        this.cardExist = cardAccount1;
    }

    /**
     * Used by the parser; fields stay null until their tags are read.
     */
    public ETCardMessage() {
        super();

    }


    @Override
    public String toString() {
        // Includes cardExist, set by the four-argument constructor or setCardExist.
        return "labelStatus:" + labelStatus + "cardType:" + cardType + "cardAccount:" + cardAccount + "cardExist:" + cardExist;
    }


}
