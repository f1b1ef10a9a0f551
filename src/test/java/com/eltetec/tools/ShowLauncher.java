package com.eltetec.tools;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * main() of the README's start command (`mvn -q test-compile exec:java`): runs LaunchScreen through JUnit and
 * Robolectric, then exits (Robolectric's main thread and the stand-in server would keep the JVM alive).
 */
public class ShowLauncher {
	public static void main(String[] args) {
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
			System.setProperty("robolectric.usePreinstrumentedJars", "false");
		}
		Result result = new JUnitCore().run(LaunchScreen.class);
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.out.flush();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
