/*
 * Test helper that serves canned HTTPS answers for cdn.example, so the loader's real connections
 * can be checked. The constructor creates a certificate for that host, makes the process-wide
 * HTTPS client trust it, and starts the server on port 443. serve registers answers per path, and
 * the dispatcher records every path asked for and replays those answers. await lets tests wait for
 * background threads while running the Robolectric main looper, so that runOnUiThread callbacks
 * are delivered.
 */
package com.classic.fish.nzhy;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** The CDN, served on this machine: the hosts file of the test JVM points cdn.example at 127.0.0.1. */
class Cdn {
	final MockWebServer server = new MockWebServer();
	/** the paths asked for, without their query */
	final List<String> asked = new ArrayList<>();
	/**
	 * Keyed by encoded path and guarded by the Cdn monitor, because the dispatcher runs on the
	 * server's threads.
	 */
	private final Map<String, Queue<MockResponse>> answers = new HashMap<>();

	Cdn() throws IOException {
		HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("cdn.example").build();
		HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
		HandshakeCertificates clientCerts = new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build();
		// This is the default for every HttpsURLConnection in the JVM, so the app's plain
		// openConnection() calls trust the test certificate.
		HttpsURLConnection.setDefaultSSLSocketFactory(clientCerts.sslSocketFactory());
		server.useHttps(serverCerts.sslSocketFactory(), false);
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				String path = request.getRequestUrl().encodedPath();
				// Synchronized together with serve and count, because requests arrive on server
				// threads while tests register answers and count on the test thread.
				synchronized (Cdn.this) {
					asked.add(path);
					Queue<MockResponse> queue = answers.get(path);
					// An unserved path, or one registered with no bodies, answers 404.
					if (queue == null || queue.isEmpty()) {
						return new MockResponse().setResponseCode(404);
					}
					// Polls while more than one answer remains, then keeps peeking at the last.
					// For example, serve(p, null, zip) answers 500 once and then the zip to every
					// later request.
					return queue.size() > 1 ? queue.poll() : queue.peek();
				}
			}
		});
		// 443 is the default port for https URLs, so the app's URLs need no port.
		server.start(InetAddress.getByName("127.0.0.1"), 443);
	}

	/** Answers path with these bodies in turn, the last one from then on; a null body answers 500. */
	synchronized Cdn serve(String path, byte[]... bodies) {
		Queue<MockResponse> queue = new ArrayDeque<>();
		for (byte[] body : bodies) {
			queue.add(body == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(new Buffer().write(body)));
		}
		answers.put(path, queue);
		return this;
	}

	synchronized int count(String path) {
		return Collections.frequency(asked, path);
	}

	/** Runs the main looper until the app's background work makes done true. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds with a 10 ms sleep each, about five seconds plus looper time, before
		// the assertion fails with "timed out".
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One more idle after the loop delivers anything posted during the last round before the
		// final check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.getAsBoolean());
	}
}
