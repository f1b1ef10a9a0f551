package com.eltetec.testing;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import com.eltetec.server.StandInServer;

/**
 * RobolectricTestRunner that loads org.apache.http.* from the httpclient/httpcore jars.
 *
 * android-all holds some old org.apache.http classes; inside the sandbox a class found there wins over the
 * class path, so httpclient 4.5 would run mixed with them. Robolectric caches sandboxes by an
 * InstrumentationConfiguration whose equals() ignores packagesToNotAcquire: the doNotAcquireClass entry
 * (part of equals()) keeps this sandbox apart from a plain runner's.
 *
 * It also starts the stand-in server before any sandbox exists (the app reads the "eltetec.server" setting
 * when its constant classes load) and leaves com.eltetec.server to the class path, so tests and the app
 * share one server per JVM.
 */
public class HttpcoreFirstTestRunner extends RobolectricTestRunner {
	public HttpcoreFirstTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		StandInServer.start();
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquirePackage("com.eltetec.server.")
				.doNotAcquireClass("org.apache.http.params.HttpConnectionParams")
				.build();
	}
}
