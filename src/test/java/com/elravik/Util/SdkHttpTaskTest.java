/*
 * Exercises SdkHttpTask's POST, retry and error reporting against a JDK HttpServer on a free local
 * port. The path of each URL tells the handler how many of the first requests to fail with status
 * 500, and hits counts every request across a test. post() runs one task from a fresh activity and
 * waits up to ten seconds for the listener's answer in answers. It then idles the main looper
 * until a new progress dialog has been shown and SdkHttpTask.progressDialog has been cleared.
 */
package com.elravik.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SdkHttpTaskTest {
	private HttpServer server;
	/**
	 * Counts the requests the server received; tests reset it with getAndSet(0) between posts.
	 */
	private final AtomicInteger hits = new AtomicInteger();
	private final BlockingQueue<String> answers = new ArrayBlockingQueue<String>(4);

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which base() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// answers 500 to the first <failures> POSTs, then echoes the form body on two lines
		server.createContext("/", exchange -> {
			// The path after "/" is the failure count; for example, "/1" fails the first request
			// and answers the next.
			int failures = Integer.parseInt(exchange.getRequestURI().getPath().substring(1));
			String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			byte[] out = ("got\n" + body).getBytes("UTF-8");
			// hits is shared by all requests, so with path 1 the first request gets 500 and the
			// retry gets 200.
			exchange.sendResponseHeaders(hits.incrementAndGet() <= failures ? 500 : 200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String post(String url) throws Exception {
		int shown = ShadowDialog.getShownDialogs().size();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new SdkHttpTask(activity).execute(new SdkHttpListener() {
			public void onResponse(String respString) { answers.add(respString); }
			public void onError() { answers.add("error"); }
		}, Collections.singletonMap("msg", "a b"), url);
		// poll returns null after ten seconds with no answer, and the test's assertion then fails
		// on it.
		String answer = answers.poll(10, TimeUnit.SECONDS);
		// the progress dialog is shown on the main thread, and dismissed there after the answer
		for (int i = 0; i < 100 && (ShadowDialog.getShownDialogs().size() == shown || SdkHttpTask.progressDialog != null); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Exactly one new dialog is expected per post.
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		assertTrue(!dialog.isShowing() && SdkHttpTask.progressDialog == null);
		return answer;
	}

	private String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@Test
	public void answersTheBodyAndRetriesOnceOnAnErrorStatus() throws Exception {
		assertEquals("gotmsg=a+b", post(base() + "0"));
		assertEquals(1, hits.getAndSet(0));
		assertEquals("gotmsg=a+b", post(base() + "1"));
		assertEquals(2, hits.getAndSet(0));
		// Path 5 fails both tries, the first request and one retry, so hits is 2 and the listener
		// gets error.
		assertEquals("error", post(base() + "5"));
		assertEquals(2, hits.get());
	}

	@Test
	public void reportsAnErrorWhenNothingAnswers() throws Exception {
		String url = base() + "0";
		// Stopping the server first leaves nothing listening on the port, so the task reports an
		// error; the second poll checks that no further answer was queued.
		server.stop(0);
		assertEquals("error", post(url));
		assertNull(answers.poll());
	}
}
