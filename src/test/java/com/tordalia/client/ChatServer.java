package com.tordalia.client;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

/**
 * Debian's prosody for the chat tests: started on 127.0.0.1 with stubs/prosody/prosody.cfg.lua, its data in a
 * scratch folder under target/, on a free port, with the given users registered by prosodyctl; the app's chat
 * host setting (System properties chat.host/chat.port/chat.domain) points at it. close() stops it by its pid.
 */
public final class ChatServer implements AutoCloseable {
	public static final String DOMAIN = "localhost";
	public final int port;
	private final File dir, cfg = new File("stubs/prosody/prosody.cfg.lua").getAbsoluteFile();
	private final Process process;

	/** Starts the server with the users given as name/password pairs. */
	public static ChatServer start(String... users) throws Exception {
		return new ChatServer(users);
	}

	private ChatServer(String... users) throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		dir = new File("target/chat-" + port).getAbsoluteFile();
		dir.mkdirs();
		for (int i = 0; i + 1 < users.length; i += 2)
			register(users[i], users[i + 1]);
		process = builder("prosody", "--config", cfg.getPath(), "-F").redirectOutput(new File(dir, "out.txt")).start();
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				break;
			} catch (java.io.IOException e) {
				if (!process.isAlive() || System.currentTimeMillis() > end)
					throw new IllegalStateException("prosody did not start, see " + dir);
				Thread.sleep(100);
			}
		}
		System.setProperty("chat.host", "127.0.0.1");
		System.setProperty("chat.port", String.valueOf(port));
		System.setProperty("chat.domain", DOMAIN);
	}

	private ProcessBuilder builder(String... cmd) {
		ProcessBuilder b = new ProcessBuilder(cmd).redirectErrorStream(true);
		b.environment().put("CHAT_DIR", dir.getPath());
		b.environment().put("CHAT_PORT", String.valueOf(port));
		return b;
	}

	public void register(String user, String password) throws Exception {
		Process p = builder("prosodyctl", "--config", cfg.getPath(), "register", user, DOMAIN, password).redirectOutput(new File(dir, "register.txt")).start();
		if (!p.waitFor(30, TimeUnit.SECONDS) || p.exitValue() != 0)
			throw new IllegalStateException("prosodyctl register " + user + " failed, see " + dir);
	}

	@Override
	public void close() throws Exception {
		process.destroy(); // SIGTERM to its pid
		if (!process.waitFor(10, TimeUnit.SECONDS))
			process.destroyForcibly();
	}
}
