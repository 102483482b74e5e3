package com.pridalio.android.analytics;

import static org.junit.Assert.*;

import android.app.Notification;
import android.view.View;
import android.widget.TextView;

import com.evvolia.idleknights.R;
import com.evvolia.idleknights.idleknights;
import com.pridalio.android.analytics.common.network.PublicIPRequest;
import com.pridalio.android.analytics.common.utils.NotificationUtil;
import com.pridalio.android.analytics.model.RequestData;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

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
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestURI().getPath().equals("/ip") ? "203.0.113.7\nsecond line".getBytes()
					: Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png"));
			// a type for which the JDK's URL.getContent, like Android's, gives a stream
			exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		activity = Robolectric.buildActivity(idleknights.class).setup().get();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void publicIPRequestReturnsTheBodyAndThrowsOnAnotherStatus() throws Exception {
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
		util.mSmall_icon_url = "no_such_icon";
		Notification n = util.build();
		assertEquals(R.layout.notification_layout, n.contentView.getLayoutId());
		assertEquals(R.drawable.icon, n.getSmallIcon().getResId());
		View view = n.contentView.apply(activity, null);
		assertEquals("Idle Knights", ((TextView) view.findViewById(R.id.notification_title)).getText().toString());
		assertEquals("Your knights came back", ((TextView) view.findViewById(R.id.notification_text)).getText().toString());
		util.inputContentClear();
	}

	@Test
	public void bigPictureFromAnHttpUrl() {
		NotificationUtil util = new NotificationUtil(activity);
		util.mSmall_icon_url = "icon";
		util.mBig_picture_url = base + "/picture.png";
		Notification n = util.buildResult();
		assertEquals(Notification.BigPictureStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
	}
}
