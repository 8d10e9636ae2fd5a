/*
 * Runs AuthManager's login and account creation against the stub content server, after setUp has
 * loaded the configuration through Outcome. Each request registers an Outcome as its callback
 * first and then blocks on get. get runs the main looper until the callback fires and turns an
 * error into a test failure. The results show that a good login signs in, a wrong password signs
 * out, and a newly created account can log in.
 */
package com.dortevio.android.gcmobile.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.models.AuthResponse;
import com.dortevio.android.gcmobile.models.AuthResponse.AuthResponseCode;
import com.dortevio.android.gcmobile.models.CreateUserResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {

	private ContentServer server;
	private AuthManager auth;

	@Before
	public void start() throws Exception {
		server = ContentServer.start();
		Outcome.loadConfiguration();
		auth = DorteVioApplication.getInstance().getAuthManager();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * The callback is set before login is called, so the result cannot arrive before anything is
	 * listening for it.
	 */
	private AuthResponse login(String email, String password) throws Exception {
		Outcome<AuthResponse> response = new Outcome<AuthResponse>();
		auth.setLoginCallback(response);
		auth.login(email, password);
		return response.get();
	}

	@Test
	public void loginWithGoodThenWrongCredentials() throws Exception {
		AuthResponse good = login("pat.morgan@mail.example", "Birdie18");
		assertEquals(AuthResponseCode.S_OK, good.getCode());
		assertEquals("pat.morgan@mail.example", good.getEmail());
		assertTrue(auth.isSignedIn());

		assertEquals(AuthResponseCode.E_INVALID_CUSTOMER_CREDENTIALS, login("pat.morgan@mail.example", "Bogey18").getCode());
		// A failed login clears the signed-in state left by the earlier successful one.
		assertFalse(auth.isSignedIn());
	}

	@Test
	public void createAnAccountThenLogIn() throws Exception {
		Outcome<CreateUserResponse> created = new Outcome<CreateUserResponse>();
		auth.setCreateUserCallback(created);
		auth.CreateUser("lee", "lee.park@mail.example", "Eagle3", "Lee", "Park", "30301", true, "04/12/1990");
		assertEquals(AuthResponseCode.S_OK, created.get().getCode());

		// The new account's credentials work straight away against the same server.
		assertEquals(AuthResponseCode.S_OK, login("lee.park@mail.example", "Eagle3").getCode());
		assertTrue(auth.isSignedIn());
	}
}
