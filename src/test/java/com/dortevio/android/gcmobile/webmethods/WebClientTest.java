/*
 * Starts a throwaway HTTP server on a free loopback port for each test. It checks that
 * WebClient.get returns the response body and raises WebError on a 404.
 */
package com.dortevio.android.gcmobile.webmethods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dortevio.android.gcmobile.util.Utilities;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebClientTest {

	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "<tours/>".getBytes("UTF-8");
			// Every path gets the same body, but only /tours.xml gets 200. The missing-document
			// test therefore sees a 404 that still carries a body.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/tours.xml") ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void getReturnsTheBody() throws Exception {
		InputStream in = new WebClient(2000, 2000).get(base + "/tours.xml");
		assertEquals("<tours/>", Utilities.ReadStreamToEnd(in).trim());
	}

	@Test
	public void getOfAMissingDocumentRaisesWebError() throws Exception {
		try {
			new WebClient().get(base + "/missing.xml");
			// fail throws AssertionError, which the WebError catch does not swallow, so the test
			// fails if get returns normally.
			fail("404 must raise WebError");
		} catch (WebError expected) {
		}
	}
}
