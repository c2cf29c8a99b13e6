package com.syrafen.ftm;

import static org.junit.Assert.assertTrue;

import com.syrafen.ftm.data.Datastore;
import com.syrafen.ftm.data.DefaultAmazonMusicManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Starts the stub server (stubs/server.py) once per test JVM and points ServerManager at it; lets
 * each test reopen the shared Datastore on its own app's database; waits for async answers.
 */
public class TestSupport
{
	/** Call before anything loads ServerManager, e.g. in a @Before. */
	public static synchronized void startStub() throws Exception
	{
		if (System.getProperty("ftm.server") != null)
			return;
		Process stub = new ProcessBuilder("python3", "stubs/server.py", "0").start();
		String line = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
		System.setProperty("ftm.server", "http://127.0.0.1:" + line.split(" ")[1]);
		Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
	}

	/**
	 * Starts the stub and makes the Datastore reopen its database in this test's app, and the
	 * Amazon music manager create its tables there.
	 */
	public static void setUp() throws Exception
	{
		startStub();
		Field db = Datastore.class.getDeclaredField("db");
		db.setAccessible(true);
		db.set(Datastore.sharedInstance(), null);
		Field music = DefaultAmazonMusicManager.class.getDeclaredField("self");
		music.setAccessible(true);
		music.set(null, null);
	}

	/** Waits up to ten seconds for the condition to hold. */
	public static void await(Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertTrue("timed out", condition.call());
	}
}
