/*
 * Holds the special-card reply fields that ETCxmlParse.getETCSpecialCardMessage fills from the
 * CardStatus, CardType and PlateNumInfo tags, as raw strings.
 */
package zxc.com.gkdvr.etc;

public class ETCSpecialCardMessage extends ETCMessageGet {
    private String cardStatus;
    private String cardType;
    private String plateNumInfo;

    public ETCSpecialCardMessage(String cardStatus, String cardType, String plateNumInfo) {
        super();
        this.cardStatus = cardStatus;
        this.cardType = cardType;
        this.plateNumInfo = plateNumInfo;
    }

    /**
     * Used by the parser, which fills the fields through the setters; until then they are null.
     */
    public ETCSpecialCardMessage() {
        super();
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getPlateNumInfo() {
        return plateNumInfo;
    }

    public void setPlateNumInfo(String plateNumInfo) {
        this.plateNumInfo = plateNumInfo;
    }

    @Override
    public String toString() {
        // Labels are joined without separators, e.g. "cardType:1cardStatus:0plateNumInfo:null"
        // when no plate tag was read.
        return "cardType:" + cardType + "cardStatus:" + cardStatus + "plateNumInfo:" + plateNumInfo;
    }
}
