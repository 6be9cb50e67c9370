package com.syvovio.aircontrol.hosts;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;

/**
 * Stand-in XMPP server: starts Debian's prosody with stubs/hosts/prosody/prosody.cfg.lua
 * (VirtualHost tt.com on 127.0.0.1:5222). Run from the project root; accounts, pid file and log
 * live in target/prosody. start() does nothing when 5222 already accepts, else it starts prosody
 * and returns once 5222 accepts; a prosody started by a test ends with the test's JVM. The start
 * command runs main(), which leaves it running; "Prosody stop" ends that one.
 */
public class Prosody {
	private static final File DIR = new File("target/prosody");
	private static final File PID = new File(DIR, "data/prosody.pid");
	private static Process process;

	public static void main(String[] args) throws Exception {
		if (args.length > 0 && "stop".equals(args[0])) {
			stop();
		} else {
			launch();
		}
	}

	/** Starts prosody unless it runs; one started here is stopped when this JVM exits. */
	public static synchronized void start() throws IOException, InterruptedException {
		if (launch()) {
			Runtime.getRuntime().addShutdownHook(new Thread() {
				@Override
				public void run() {
					try {
						Prosody.stop();
					} catch (Exception e) {
						// the JVM ends anyway
					}
				}
			});
		}
	}

	/** Ends the prosody started here, or else the one whose pid file is under target/prosody. */
	public static synchronized void stop() throws IOException, InterruptedException {
		if (process != null) {
			process.destroy();
			process.waitFor();
			process = null;
		} else if (PID.exists()) {
			long pid = Long.parseLong(new String(Files.readAllBytes(PID.toPath()), "UTF-8").trim());
			ProcessHandle.of(pid).ifPresent(ProcessHandle::destroy);
			for (int i = 0; i < 100 && accepts(); i++) {
				Thread.sleep(100);
			}
		}
	}

	private static boolean launch() throws IOException, InterruptedException {
		if (accepts()) {
			return false;
		}
		new File(DIR, "data").mkdirs();
		ProcessBuilder pb = new ProcessBuilder("prosody", "-F", "--config",
				"stubs/hosts/prosody/prosody.cfg.lua");
		pb.redirectErrorStream(true).redirectOutput(new File(DIR, "prosody.out"));
		process = pb.start();
		for (int i = 0; i < 200 && !accepts(); i++) {
			if (!process.isAlive()) {
				process = null;
				throw new IOException("prosody ended, see target/prosody/prosody.out and prosody.log");
			}
			Thread.sleep(50);
		}
		if (!accepts()) {
			throw new IOException("prosody does not accept on 127.0.0.1:5222");
		}
		return true;
	}

	private static boolean accepts() {
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress("127.0.0.1", 5222), 500);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// closed
			}
		}
	}
}
