/*
 * Tests the sign-in dialog, which setUp opens from the "Sign In" item of the news screen's more
 * menu once MainActivity shows. signIn fills the email and password fields and clicks the login
 * button. One test covers a good sign-in and the next launch signing in again with the kept
 * credentials. The other covers the toast for each empty field and for refused credentials.
 */
package com.dortevio.android.gcmobile;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.cydavan.DorteVio.R;
import com.dortevio.android.gcmobile.data.AuthManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

	private ContentServer server;
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		server = ContentServer.start();
		host = AppHost.launch();
		MainActivity main = host.runUntilShown(MainActivity.class, 20000);
		AppHost.openMenu(main.findViewById(R.id.mainHeader).findViewById(R.id.moreMenu)).get("Sign In").performClick();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void signsInAndTheNextStartSignsInAgain() {
		LoginDialog login = host.runUntilShown(LoginDialog.class, 20000);
		signIn(login, "pat.morgan@mail.example", "Birdie18");
		// The dialog finishes only once the sign-in has gone through, so its finishing is the
		// signal to wait for.
		host.runUntil("the sign-in", 20000, login::isFinishing);
		AuthManager first = DorteVioApplication.getInstance().getAuthManager();
		assertTrue(first.isSignedIn());

		// The next start makes a new AuthManager, which signs in with the kept credentials.
		AppHost.launch().runUntil("the next start's sign-in", 20000, () -> DorteVioApplication.getInstance().getAuthManager() != first
				&& DorteVioApplication.getInstance().getAuthManager().isSignedIn());
		// The user name comes from the server's response, not from the email that was typed.
		assertEquals("pmorgan", DorteVioApplication.getInstance().getAuthManager().getResponse().getUserName());
	}

	@Test
	public void namesTheEmptyFieldAndRefusesWrongCredentials() {
		LoginDialog login = host.runUntilShown(LoginDialog.class, 20000);
		// Fields are checked in order: a missing email is reported before a missing password, and
		// the server is asked only when both are filled.
		signIn(login, "", "");
		assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
		signIn(login, "pat.morgan@mail.example", "");
		assertEquals("Please enter the password.", ShadowToast.getTextOfLatestToast());
		signIn(login, "pat.morgan@mail.example", "Bogey18");
		// The refusal arrives asynchronously, so it is waited for; afterwards the dialog must
		// still be open and the manager signed out.
		host.runUntil("the answer", 20000, () -> "Invalid credentials.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(DorteVioApplication.getInstance().getAuthManager().isSignedIn());
	}

	private static void signIn(LoginDialog login, String email, String password) {
		((EditText) login.findViewById(R.id.username)).setText(email);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
	}
}
