package zxc.com.gkdvr.etc;

/**
 * CGI endpoints on the device at the address HOST; Type selects the subsystem and Action the
 * command.
 */
public class EtcConstant {

    /**
     * The device's address (host[:port]), read once from the System property "gk.host"; this
     * machine by default.
     */
    public static final String HOST = System.getProperty("gk.host", "127.0.0.1");
    private static final String CGI = "http://" + HOST + "/cgi-bin/Control.cgi?";



    public static final String power0=CGI + "Type=System&Action=setAppUserInterfaceStatus&Status=0";
    public static final String power1 = CGI + "Type=System&Action=setAppUserInterfaceStatus&Status=1";
    public static final String importCard = CGI + "Type=Etc&Action=getEtcSpecialCard";
    public static final String normalCard = CGI + "Type=Etc&Action=getEtcStatusAccount";
    public static final String backWriteCard = CGI + "Type=Etc&Action=getEtcRouteWriteBackCard";
    public static final String dismantleStatus = CGI + "Type=Etc&Action=getRecvLabelDismantleStatus";
    public static final String cordETCVerion = CGI + "Type=Etc&Action=getEtcFriwareVersion";
    public static final String cardInfoType = CGI + "Type=Etc&Action=getEtcCardInfoType";
    /**
     * Polled in a loop by PowerStatusControl.
     */
    public static final String powergetStatus = CGI + "Type=System&Action=getPowerButtonStatus";
    /**
     * PowerStatusControl sends this on stop and powerSetOn on start.
     */
    public static final String powerSetOff = CGI + "Type=System&Action=setAppUserInterfaceStatus&Status=96";
    public static final String powerSetOn = CGI + "Type=System&Action=setAppUserInterfaceStatus&Status=99";



}
