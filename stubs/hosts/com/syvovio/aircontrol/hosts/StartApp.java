package com.syvovio.aircontrol.hosts;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's entry: the app under Robolectric (its host), driven by commands read from
 * the file named by -Dstart.commands or from standard input.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void run() throws Exception {
		String file = System.getProperty("start.commands", "");
		BufferedReader in = file.isEmpty()
				? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
				: Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8);
		AppHost host = new AppHost().launch();
		System.out.print(host.describe());
		host.run(in, System.out);
	}

	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(StartApp.class);
		for (Failure f : r.getFailures()) {
			Throwable t = f.getException();
			while (t.getCause() != null && t.getCause() != t) {
				t = t.getCause();
			}
			if (t instanceof ClassNotFoundException) {
				System.out.println("The application class is not built yet: " + t.getMessage());
			} else {
				System.out.println(f.getTrace());
			}
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
