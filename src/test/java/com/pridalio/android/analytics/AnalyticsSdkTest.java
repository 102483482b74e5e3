/*
 * Exercises the embedded analytics SDK's public-IP request and notification builder against a
 * local HTTP server on a free port. The same handler serves a two-line body at /ip, a 404 at
 * /missing and the app's icon everywhere else. The big-picture test adds an HTTPS server with a
 * certificate made for each run, and points the JVM's default HTTPS socket factory at it for that
 * test's length.
 */
package com.pridalio.android.analytics;

import static org.junit.Assert.*;

import android.app.Notification;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evvolia.idleknights.R;
import com.evvolia.idleknights.idleknights;
import com.pridalio.android.analytics.common.network.PublicIPRequest;
import com.pridalio.android.analytics.common.utils.NotificationUtil;
import com.pridalio.android.analytics.model.RequestData;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The embedded analytics SDK's calls, on the app that Robolectric started
@RunWith(RobolectricTestRunner.class)
public class AnalyticsSdkTest {
	HttpServer server;
	String base;
	idleknights activity;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port; base is built from the port it gave.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", files);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Starting the activity runs its onCreate, which hands ResourceUtil its Context;
		// getResourceId would fail on a null context otherwise.
		activity = Robolectric.buildActivity(idleknights.class).setup().get();
	}

	// the ip at /ip, 404 at /missing, else the app's icon
	HttpHandler files = exchange -> {
		// The icon path is relative to the working folder, so the tests must run from the module's
		// root.
		byte[] body = exchange.getRequestURI().getPath().equals("/ip") ? "203.0.113.7\nsecond line".getBytes()
				: Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png"));
		// a type for which the JDK's URL.getContent, like Android's, gives a stream
		exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
		// /missing still gets the icon as its body, only with status 404.
		exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	};

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void publicIPRequestReturnsTheBodyAndThrowsOnAnotherStatus() throws Exception {
		// The expected text ends each line with a newline, the last one too, although the body
		// lacks that final newline.
		assertEquals("203.0.113.7\nsecond line\n", new PublicIPRequest(new RequestData(), base + "/ip").request());
		try {
			new PublicIPRequest(new RequestData(), base + "/missing").request();
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("PublicIPRequestException 404"));
		}
	}

	@Test
	public void buildBindsTheLayoutAndFallsBackToTheAppIcon() {
		NotificationUtil util = NotificationUtil.getInstance(activity);
		util.mMessage = "Your knights came back";
		// No drawable has this name, so the small icon falls back to R.drawable.icon.
		util.mSmall_icon_url = "no_such_icon";
		util.mTitleColor = "#ff0000";
		// The colors parse with or without a leading #, giving red and blue.
		util.mMessageColor = "0000ff";
		Notification n = util.build();
		assertEquals(R.layout.notification_layout, n.contentView.getLayoutId());
		assertEquals(R.drawable.icon, n.getSmallIcon().getResId());
		View view = n.contentView.apply(activity, null);
		TextView title = view.findViewById(R.id.notification_title), text = view.findViewById(R.id.notification_text);
		// No title was set, so the title shows the app's label.
		assertEquals("Idle Knights", title.getText().toString());
		assertEquals(Color.RED, title.getCurrentTextColor());
		assertEquals("Your knights came back", text.getText().toString());
		assertEquals(Color.BLUE, text.getCurrentTextColor());
		util.inputContentClear();
	}

	@Test
	public void bigPictureFromAnHttpOrHttpsUrl() throws Exception {
		// the same server's files over https, with a certificate that keytool makes for this run
		File keystore = new File("target/https.p12");
		// keytool refuses to make a key pair under an alias the keystore already holds, so any old
		// file is removed first.
		keystore.delete();
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
				"-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storepass", "password",
				"-keystore", keystore.getPath()).start().waitFor();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keystore)) {
			keys.load(in, "password".toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "password".toCharArray());
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The same keystore serves as the trust store, so the self-signed certificate is trusted.
		trustManagers.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/", files);
		https.start();
		SSLSocketFactory sockets = HttpsURLConnection.getDefaultSSLSocketFactory();
		// Replacing the JVM-wide default lets HTTPS connections opened with it trust this
		// certificate; the finally block restores the old one so other tests keep it.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		try {
			for (String url : new String[] { base, "https://127.0.0.1:" + https.getAddress().getPort() }) {
				NotificationUtil util = new NotificationUtil(activity);
				util.mSmall_icon_url = "icon";
				util.mBig_picture_url = url + "/picture.png";
				Notification n = util.buildResult();
				// The URL is the failure message, naming which of the two schemes failed.
				assertEquals(url, Notification.BigPictureStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
			}
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(sockets);
			https.stop(0);
		}
	}
}
