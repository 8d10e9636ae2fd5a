/*
 * Opens a story's comment thread through the page's JavaScript bridge, signs in from the thread,
 * and checks that the thread's address carries the signed-in user. ADDRESS matches the whole
 * address and captures the encoded user, name and e-mail, which assertUser decodes and compares.
 * The sign-in result is passed back to the comment screen by hand twice, the second time after the
 * user name is changed to one containing a plus sign.
 */
package com.dortevio.android.gcmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;

import com.cydavan.DorteVio.R;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	/**
	 * Group 1 is Base64 text, and groups 2 and 3 are URL-encoded. The last parameter must be 43
	 * Base64 characters, each either plain or written as %2B or %2F, followed by an encoded '='.
	 * That makes 44 characters, the length of 32 bytes in Base64.
	 */
	private static final Pattern ADDRESS = Pattern.compile("http://www\\.sports-app\\.example/mobile/pages/comments\\.html"
			+ "\\?thread=\\{5F2C1A7E-3B44-4C1D-9A0B-2D6E11A4C901\\}&u=([A-Za-z0-9+/=]*)&n=(.*)&e=(.*)&i=(?:[A-Za-z0-9]|%2B|%2F){43}%3D");

	@Test
	public void theCommentsLinkOpensTheThreadAndSigningInReloadsItWithTheUser() throws Exception {
		ContentServer server = ContentServer.start();
		try {
			AppHost host = AppHost.launch();
			WebView page = (WebView) host.openStory("Top Stories", 0).findViewById(R.id.articleWebView);
			Object bridge = shadowOf(page).getJavascriptInterface("AndroidInterface");
			// getMethod finds only public methods. setAccessible still lets the call through if
			// the bridge's own class is not public.
			Method loadComments = bridge.getClass().getMethod("loadComments");
			loadComments.setAccessible(true);
			loadComments.invoke(bridge);
			CommentActivity comments = host.runUntilShown(CommentActivity.class, 5000);
			WebView thread = (WebView) comments.findViewById(R.id.commentWebView);
			// Before sign-in, the user, the name and the e-mail are all empty.
			assertUser(shadowOf(thread).getLastLoadedUrl(), "", "", "");

			// True means the client handled the sign-in link itself instead of loading it in the
			// thread.
			assertTrue(shadowOf(thread).getWebViewClient().shouldOverrideUrlLoading(thread, "http://www.sports-app.example/mobile/pages/signin.html"));
			LoginDialog login = host.runUntilShown(LoginDialog.class, 5000);
			((EditText) login.findViewById(R.id.username)).setText("pat.morgan@mail.example");
			((EditText) login.findViewById(R.id.password)).setText("Birdie18");
			login.findViewById(R.id.btnLogin).performClick();
			host.runUntil("the sign-in", 10000, login::isFinishing);
			// The login's result is handed to the comment screen by hand, and the screen then
			// reloads the thread.
			shadowOf(comments).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
			assertUser(shadowOf(thread).getLastLoadedUrl(), "100482", "pmorgan", "pat.morgan@mail.example");
			// A name with a plus sign reaches the thread whole.
			DorteVioApplication.getInstance().getAuthManager().getResponse().setUserName("pat+morgan");
			shadowOf(comments).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
			// URLDecoder turns a bare '+' into a space. The name therefore comes back whole only
			// if the plus was sent as %2B.
			assertUser(shadowOf(thread).getLastLoadedUrl(), "100482", "pat+morgan", "pat.morgan@mail.example");
		} finally {
			server.stop();
		}
	}

	/** The address names the thread and the signed-in user (id with the time, name, e-mail), and carries a signature. */
	private static void assertUser(String address, String id, String name, String email) {
		Matcher comments = ADDRESS.matcher(address);
		assertTrue(address, comments.matches());
		String user = new String(Base64.decode(comments.group(1), Base64.DEFAULT));
		// With a user, the decoded value is the id, a space and 16 digits, such as 100482 followed
		// by a 16-digit number. Without a user it is empty.
		assertTrue(user, id.isEmpty() ? user.isEmpty() : user.matches(id + " \\d{16}"));
		assertEquals(name, URLDecoder.decode(comments.group(2), StandardCharsets.UTF_8));
		assertEquals(email, URLDecoder.decode(comments.group(3), StandardCharsets.UTF_8));
	}
}
