// Stand-in for the DVR/ETC device's CGI (zxc.com.gkdvr EtcConstant: /cgi-bin/Control.cgi?Type=...&Action=..., on
// the device's own Wi-Fi AP): a JDK HttpServer on 127.0.0.1 that keeps the OBU, card and power key state and
// answers each action in the XML that ETCxmlParse and RecordData read. The state changes through the methods
// below, as the car would change it (a card inserted, a toll gantry writing the card, the power key pressed).
package gkdvr;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class GkDvrServer {
	/** What the OBU reports in getEtcCardInfoType: 0 special card, 1 card status and balance, 2 route write-back, 3 no card. */
	public static final int INFO_SPECIAL = 0, INFO_ACCOUNT = 1, INFO_WRITE_BACK = 2, INFO_NO_CARD = 3;

	private final HttpServer http;
	private int infoType = INFO_NO_CARD, esam = 0, handle = 0;
	private int labelTearDown = 0, cardExist = 1, cardType, writeBackStatus, writeEntry, cardStatus;
	private String cardAccount = "", plateNumInfo = "";
	private boolean powerPressed;
	private int uiStatus = -1;

	private GkDvrServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/cgi-bin/Control.cgi", this::handle);
	}

	public static GkDvrServer start(int port) throws IOException {
		GkDvrServer s = new GkDvrServer(port);
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
	}

	/** The value for EtcConstant's "gk.host" setting: 127.0.0.1:port. */
	public String host() {
		return "127.0.0.1:" + http.getAddress().getPort();
	}

	// ---- the car's side: changes of the OBU, card and key state

	/** A normal card (type 22 = stored-value card, 23 = account card) with its balance is inserted. */
	public synchronized void insertCard(int type, String balance) {
		cardExist = 0;
		cardType = type;
		cardAccount = balance;
		infoType = INFO_ACCOUNT;
	}

	public synchronized void removeCard() {
		cardExist = 1;
		infoType = INFO_NO_CARD;
	}

	/** A toll gantry wrote the inserted card: entry 1 = entry written, status 0 = success; balance after the toll. */
	public synchronized void writeBack(int entry, int status, String balance) {
		writeEntry = entry;
		writeBackStatus = status;
		cardAccount = balance;
		infoType = INFO_WRITE_BACK;
	}

	/** A special card is imported (type 13) or activated (other types) for the plate; status 0 = success. */
	public synchronized void specialCard(int type, int status, String plate) {
		cardType = type;
		cardStatus = status;
		StringBuilder hex = new StringBuilder();
		for (byte b : plate.getBytes(java.nio.charset.Charset.forName("GB2312"))) {
			hex.append(String.format("%02X ", b & 0xFF));
		}
		plateNumInfo = hex.append("00").toString();
		infoType = INFO_SPECIAL;
	}

	/** The OBU label is torn down (true) or in place; ESAM state and handle flag as the OBU reports them. */
	public synchronized void obu(boolean labelTornDown, int esamStatus, int handleFlag) {
		labelTearDown = labelTornDown ? 1 : 0;
		esam = esamStatus;
		handle = handleFlag;
	}

	/** The power key is pressed: the next getPowerButtonStatus answers 1, later ones 0 until the next press. */
	public synchronized void pressPowerKey() {
		powerPressed = true;
	}

	/** The last Status the app set with setAppUserInterfaceStatus (99 screen shown, 96 left), -1 before any. */
	public synchronized int uiStatus() {
		return uiStatus;
	}

	// ---- the CGI

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String body = answer(q.get("Type") + "/" + q.get("Action"), q.get("Status"));
		byte[] out = (body == null ? "" : "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(body == null ? 404 : 200, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private synchronized String answer(String action, String status) {
		switch (action) {
		case "System/getPowerButtonStatus":
			String s = tag("Status", powerPressed ? 1 : 0);
			powerPressed = false;
			return "<System>" + s + "</System>";
		case "System/setAppUserInterfaceStatus":
			try {
				uiStatus = Integer.parseInt(status);
			} catch (NumberFormatException e) {
				return null;
			}
			return "<System>" + tag("Status", uiStatus) + "</System>";
		case "Etc/getEtcCardInfoType":
			return "<Etc>" + tag("InfoType", infoType) + tag("ESAM", esam) + tag("Handle", handle) + "</Etc>";
		case "Etc/getEtcStatusAccount":
			return "<Etc>" + tag("LabelTearDown", labelTearDown) + tag("CardExist", cardExist) + tag("CardType", cardType)
					+ tag("CardAccount", cardAccount) + "</Etc>";
		case "Etc/getEtcRouteWriteBackCard":
			return "<Etc>" + tag("LabelTearDown", labelTearDown) + tag("WriteBackStatus", writeBackStatus) + tag("WriteEntry", writeEntry)
					+ tag("CardType", cardType) + tag("CardAccount", cardAccount) + "</Etc>";
		case "Etc/getEtcSpecialCard":
			return "<Etc>" + tag("CardStatus", cardStatus) + tag("CardType", cardType) + tag("PlateNumInfo", plateNumInfo) + "</Etc>";
		default:
			return null;
		}
	}

	private static String tag(String name, Object value) {
		return "<" + name + ">" + value + "</" + name + ">";
	}

	public static void main(String[] args) throws IOException {
		GkDvrServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("DVR/ETC device stand-in at " + s.host());
	}
}
