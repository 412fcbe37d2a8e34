// Stand-in for the in-car device's SIP server (at the host and port SipUaService hands the SIP UA, its preferences
// host_address and host_port, set by MonetService.start or MonetClientService.setCenterServer): a TCP server on 127.0.0.1
// that talks plain text lines with the SipUa stand-in and holds the accounts and passwords of sip-accounts.txt beside
// it. "REGISTER user password" is answered "REGISTER 200" or "REGISTER 401", "UNREGISTER" with "UNREGISTER 200".
// Calls are named by a tag. "CALL tag peer" from a registered UA rings an account the server holds ("RINGING tag"),
// until the account's side (a test) answers it ("ANSWER tag", "MEDIA tag") or hangs up; any other call ends at once
// ("BYE tag 404"). A call the device places (a test's call()) reaches a registered account as "INVITE tag [p2p]"; the
// UA's "ANSWER tag" is acknowledged ("ACK tag", "MEDIA tag"). "BYE tag" from either side ends a call.
package sip;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SipServer {
	private final ServerSocket socket;
	private final Map<String, String> passwords = new HashMap<>();
	/** account -> the UA connection it is registered on */
	private final Map<String, Conn> registered = new ConcurrentHashMap<>();
	private final Set<Conn> conns = ConcurrentHashMap.newKeySet();
	private final AtomicInteger nextCall = new AtomicInteger(1);

	/** A call over a UA connection: the account at the device's side (the callee), or the UA's own for a call the device placed. */
	private static class Call {
		final String account;
		boolean ringing;

		Call(String account, boolean ringing) {
			this.account = account;
			this.ringing = ringing;
		}
	}

	private class Conn implements Runnable {
		final Socket s;
		final PrintWriter out;
		final Map<String, Call> calls = new ConcurrentHashMap<>();
		String account;

		Conn(Socket s) throws IOException {
			this.s = s;
			out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
		}

		synchronized void send(String line) {
			out.println(line);
		}

		public void run() {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null; ) {
					handle(this, line.split(" "));
				}
			} catch (IOException e) {
				// closed by the UA or by stop()
			}
			if (account != null) {
				registered.remove(account, this);
			}
			conns.remove(this);
		}
	}

	private SipServer(int port) throws IOException {
		try (BufferedReader r = new BufferedReader(new InputStreamReader(SipServer.class.getResourceAsStream("sip-accounts.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null; ) {
				String[] w = line.trim().split("\\s+");
				if (w.length == 2 && !line.startsWith("#")) {
					passwords.put(w[0], w[1]);
				}
			}
		}
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	/** port 0: a free one (see port()). */
	public static SipServer start(int port) throws IOException {
		SipServer server = new SipServer(port);
		Thread t = new Thread(server::accept, "SipServer");
		t.setDaemon(true);
		t.start();
		return server;
	}

	private void accept() {
		try {
			while (true) {
				Conn c = new Conn(socket.accept());
				conns.add(c);
				Thread t = new Thread(c, "SipServer-conn");
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException e) {
			// stopped
		}
	}

	public int port() {
		return socket.getLocalPort();
	}

	public void stop() throws IOException {
		socket.close();
		for (Conn c : conns) {
			c.s.close();
		}
	}

	private void handle(Conn c, String[] w) {
		if (w[0].equals("REGISTER")) {
			boolean ok = w.length == 3 && w[2].equals(passwords.get(w[1]));
			if (ok) {
				c.account = w[1];
				registered.put(w[1], c);
			}
			c.send("REGISTER " + (ok ? 200 : 401));
		} else if (w[0].equals("UNREGISTER")) {
			if (c.account != null) {
				registered.remove(c.account, c);
				c.account = null;
			}
			c.send("UNREGISTER 200");
		} else if (w[0].equals("CALL")) {
			if (c.account != null && passwords.containsKey(w[2])) {
				c.calls.put(w[1], new Call(w[2], true));
				c.send("RINGING " + w[1]);
			} else {
				c.send("BYE " + w[1] + " 404");
			}
		} else if (w[0].equals("ANSWER") && c.calls.containsKey(w[1])) {
			c.send("ACK " + w[1]);
			c.send("MEDIA " + w[1]);
		} else if (w[0].equals("BYE")) {
			c.calls.remove(w[1]);
		}
	}

	/** The device calls a registered account (p2p: straight to it); false when the account is not registered. */
	public boolean call(String account, boolean p2p) {
		Conn c = registered.get(account);
		if (c == null) {
			return false;
		}
		String tag = "d" + nextCall.getAndIncrement();
		c.calls.put(tag, new Call(account, false));
		c.send("INVITE " + tag + (p2p ? " p2p" : ""));
		return true;
	}

	/** The account's side answers the call ringing there; false when none rings. */
	public boolean answer(String account) {
		for (Conn c : conns) {
			for (Map.Entry<String, Call> e : c.calls.entrySet()) {
				if (e.getValue().account.equals(account) && e.getValue().ringing) {
					e.getValue().ringing = false;
					c.send("ANSWER " + e.getKey());
					c.send("MEDIA " + e.getKey());
					return true;
				}
			}
		}
		return false;
	}

	/** The device's side hangs up the account's calls; false when it has none. */
	public boolean hangup(String account) {
		boolean found = false;
		for (Conn c : conns) {
			for (Map.Entry<String, Call> e : c.calls.entrySet()) {
				if (e.getValue().account.equals(account)) {
					c.calls.remove(e.getKey());
					c.send("BYE " + e.getKey());
					found = true;
				}
			}
		}
		return found;
	}
}
