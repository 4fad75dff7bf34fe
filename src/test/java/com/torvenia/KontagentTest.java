/*
 * Tests KontagentHelper against a local HTTP server that records each request's URI and arrival
 * time. startServer points Config.API_URLS at that server and resets the helper's static state;
 * stopServer stops the helper, frees any held requests and restores the saved URLs. The server
 * answers 500 to events named bad and 200 otherwise, can hold answers through gate and can drop a
 * set number of requests through drops, so tests can check retries, offline waiting and the saved
 * queue.
 */
package com.torvenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.kontagent.KAnalyticsReceiver;
import com.kontagent.Kontagent;
import com.sun.net.httpserver.HttpServer;
import com.torvenia.emr.Kontagent.Config;
import com.torvenia.emr.Kontagent.MessageVO;
import com.torvenia.lust.GameTestBase;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class KontagentTest extends GameTestBase {
	/**
	 * Written on server threads while the test thread reads, hence copy-on-write lists.
	 */
	private final List<String> hits = new CopyOnWriteArrayList<String>();
	private final List<Long> times = new CopyOnWriteArrayList<Long>();
	private final ArrayList<String> urls = new ArrayList<String>(Config.API_URLS);
	/**
	 * Volatile so the server thread sees a replaced semaphore; with one permit requests pass, with
	 * none they wait.
	 */
	private volatile Semaphore gate = new Semaphore(1);
	private volatile int drops;
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String q = ex.getRequestURI().toString();
			hits.add(q);
			times.add(System.currentTimeMillis());
			// Takes and returns the permit, so a request blocks only while the gate has none.
			gate.acquireUninterruptibly();
			gate.release();
			if (drops > 0) {
				drops--;
				ex.close();
				return;
			}
			ex.sendResponseHeaders("bad".equals(param(q, "n")) ? 500 : 200, 2);
			ex.getResponseBody().write("ok".getBytes());
			ex.close();
		});
		server.start();
		Config.API_URLS.clear();
		// Entries hold host, port and path without a scheme, as message shows when it builds a
		// Url.
		Config.API_URLS.add("127.0.0.1:" + server.getAddress().getPort() + "/");
		KontagentHelper._works = false;
		KontagentHelper._kontagentTracker = null;
	}

	@After
	public void stopServer() {
		KontagentHelper.stop();
		// Frees requests still held by an empty gate so their threads can finish.
		gate.release();
		server.stop(0);
		Config.API_URLS.clear();
		Config.API_URLS.addAll(urls);
	}

	private void start(boolean newInstall) {
		KontagentHelper.init(lust, "player", newInstall);
		KontagentHelper.start("key", "fb", "42", false, false, newInstall);
	}

	private static void event(String name) {
		KontagentHelper.postKontagentEvent(name, "", "", "", 0, 0, "");
	}

	private static String param(String q, String name) {
		// Gives the raw, still URL-encoded value after ? or & up to the next &, or null. Example:
		// n in /key/evt/?n=win&v=7 gives win.
		Matcher m = Pattern.compile("[?&]" + name + "=([^&]*)").matcher(q);
		return m.find() ? m.group(1) : null;
	}

	private static String params(String q, String names) {
		String s = "";
		for (String name : names.split(" "))
			s += " " + param(q, name);
		return s.trim();
	}

	private String hit(String path) throws Exception {
		// Waits for a request whose URI begins with path, then returns the first such URI.
		await(() -> hits.stream().anyMatch(h -> h.startsWith(path)));
		return hits.stream().filter(h -> h.startsWith(path)).findFirst().get();
	}

	private long count(String name) {
		return hits.stream().filter(h -> name.equals(param(h, "n"))).count();
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void startSendsDeviceInfoAppAddedAndPageRequests() throws Exception {
		start(true);
		assertTrue(nativeCalls().contains("initStart(player, true)"));
		String apa = hit("/key/apa/?"), mcpu = hit("/key/mcpu/?");
		assertTrue(apa, param(apa, "su").matches("\\w{8}") && param(apa, "ts") != null);
		assertEquals("42 1.0 Android eyJsYW5nIjoiZW4ifQ%3D%3D", params(mcpu, "s v_maj os data"));
		((TimerTask) field(field(KontagentHelper._kontagentTracker, "_deamon"), "pgrTimerTask")).run();
		assertEquals("42", param(hit("/key/pgr/?"), "s"));
	}

	@Test
	public void eventsRevenueClicksAndSenderId() throws Exception {
		start(false);
		KontagentHelper.postKontagentEvent("win", "a", "b", "c", -1, 7, "{}");
		String sdk = Kontagent.getCalls().get(Kontagent.getCalls().size() - 1);
		assertTrue(sdk, sdk.contains("v=7") && !sdk.contains("l="));
		KontagentHelper.trackRevenue(99);
		KontagentHelper.setSenderId(77);
		KontagentHelper.ucc("src", "camp", "", "");
		assertEquals("win a b c 7 -1 e30%3D 42", params(hit("/key/evt/?"), "n st1 st2 st3 v l data s"));
		assertEquals("99 credits 42", params(hit("/key/mtu/?"), "v tu s"));
		assertEquals("camp ad null 77 77", params(hit("/key/ucc/?"), "st1 st2 st3 su s"));
		KontagentHelper.stop();
		assertTrue(Kontagent.getCalls().contains("stopSession()"));
	}

	@Test
	public void failedSendsAreRetriedOnceAndWaitWhileOffline() throws Exception {
		start(false);
		event("bad");
		event("good");
		await(() -> count("good") > 0);
		// By the time good arrives, bad, answered 500, is expected to have been sent exactly
		// twice.
		assertEquals(2, count("bad"));
		// No active network, so the device reads as offline.
		shadowOf((ConnectivityManager) lust.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The next two requests are closed unanswered, so late needs a third attempt.
		drops = 2;
		event("late");
		await(() -> count("late") == 3);
		// The first and third attempts of late are expected more than 3.5 seconds apart.
		assertTrue(times.get(times.size() - 1) - times.get(times.size() - 3) > 3500);
	}

	@Test
	public void queueIsCappedSavedAtStopAndLoadedLessOldOnes() throws Exception {
		File file = new File(lust.getFilesDir(), Config.GetSaveFilePath("key"));
		try (FileWriter w = new FileWriter(file)) {
			// Seeds the save file with a message aged 86401 and a fresh one.
			w.write(new Gson().toJson(Arrays.asList(message("old", 86401), message("kept", 0))));
		}
		// No permit: every request blocks, so events posted now stay queued.
		gate = new Semaphore(0);
		start(false);
		await(() -> count("kept") > 0);
		// The accented word checks UTF-8 percent-encoding after a save and reload.
		for (int i = 0; i < 1000; i++)
			KontagentHelper.postKontagentEvent("e" + i, "K\u00f6ln", "", "", 0, 0, "");
		KontagentHelper.stop();
		MessageVO[] saved = new Gson().fromJson(new FileReader(file), MessageVO[].class);
		// The saved queue is expected to hold 1000 messages, starting with e0.
		assertEquals("1000 e0", saved.length + " " + saved[0].Params.get("n"));
		gate.release();
		// Held so that the first daemon's finalizer cannot rewrite the file while the restart reads it.
		Object first = KontagentHelper._kontagentTracker;
		start(false);
		await(() -> count("e1") > 0);
		// The aged message is expected to be dropped when the file is loaded.
		assertEquals(0, count("old"));
		assertEquals("K%C3%B6ln", param(hits.stream().filter(h -> "e1".equals(param(h, "n"))).findFirst().get(), "st1"));
		Reference.reachabilityFence(first);
	}

	private MessageVO message(String name, int age) {
		MessageVO m = new MessageVO("evt");
		m.Url = "http://" + Config.API_URLS.get(0) + "key/";
		m.Params.put("n", name);
		m.TimeStamp -= age;
		return m;
	}

	@Test
	public void installReferrerIsHandedOn() throws Exception {
		Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ad");
		// Finds the first receiver declared for the install-referrer action.
		String name = lust.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo.name;
		((BroadcastReceiver) Class.forName(name).newInstance()).onReceive(lust, intent);
		assertEquals("utm_source=ad", KAnalyticsReceiver.getReferrer());
	}
}
