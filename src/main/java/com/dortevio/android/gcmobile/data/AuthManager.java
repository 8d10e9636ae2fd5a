/*
 * Signs a user in and creates accounts against the authentication service, keeping credentials in
 * the default shared preferences and the signed-in state in memory. login and CreateUser each
 * start an AsyncTask that posts a JSON body to serviceUri plus a method path, parses the reply off
 * the main thread, and hands it back through onPostExecute to loginComplete or createUserComplete.
 * Those two methods update state and notify the callbacks set through setLoginCallback and
 * setCreateUserCallback, so a callback must be set before the call to receive its result. Any
 * failure inside a task comes back as a null response, which is reported as notifyError.
 */
package com.dortevio.android.gcmobile.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.models.AuthResponse;
import com.dortevio.android.gcmobile.models.CreateUserResponse;
import com.dortevio.android.gcmobile.parsers.AuthResponseParser;
import com.dortevio.android.gcmobile.parsers.CreateUserResponseParser;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.OperationCallback;
import com.dortevio.android.gcmobile.util.Utilities;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Manage authentication with the dortevio account service. This class
 * saves credentials to the shared preferences and keeps the signed in state.
 * Callbacks are notified when logins and user creation complete.
 * 
 */
public class AuthManager {

    private static final String CREATE_USER_METHOD = "/CreateCustomer";
    private static final String TAG = "GC:AuthManager";
    private static final String LOGIN_METHOD = "/LoginCustomer";
    private static final String USERNAME_KEY = "username";
    private static final String PASSWORD_KEY = "password";
    /**
     * Sent as the ownerAuthToken field in both the create-user and login request bodies.
     */
    private static final String OWNER_AUTH_TOKEN = "YOUR_OWNER_AUTH_TOKEN";

    /**
     * Holds the persisted credentials under USERNAME_KEY and PASSWORD_KEY; written by
     * setCredentials and read lazily by getUsername and getPassword.
     */
    private final SharedPreferences preferences;
    /**
     * Base URL read once at construction; CREATE_USER_METHOD or LOGIN_METHOD is appended to it for
     * each request.
     */
    private final String serviceUri;

    /**
     * In-memory copy of the credentials; when empty, the getters reload it from preferences, so it
     * may lag behind preferences only until the next get.
     */
    private String username;
    private String password;

    private OperationCallback<AuthResponse> loginCallback;
    private OperationCallback<CreateUserResponse> createUserCallback;
    /**
     * Result of the most recent login; cleared when a login starts and on logout, so null means no
     * login yet, one in flight, or one that failed outright.
     */
    private AuthResponse response;
    /**
     * Set only by loginComplete from the response's success flag, and cleared by logout.
     */
    private boolean signedIn;

    public interface AuthEventListener {
        void onLogin();

        void onLogout();
    }

    /**
     * The service URL is copied here, so later changes to the application configuration do not
     * reach this instance.
     */
    public AuthManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        serviceUri = DorteVioApplication.getInstance().getConfiguration().getAuthenticationServiceUrl();

    }

    /**
     * Returns at once; the outcome arrives later on createUserCallback, and neither credentials
     * nor the signed-in state are changed by account creation.
     */
    public void CreateUser(String username, String emailAddress,
            String password, String firstName, String lastName,
            String postalCode, boolean maleFlag, String dateOfBirth) {

        CreateUserTask createUserTask = new CreateUserTask(username,
                emailAddress, password, firstName, lastName, postalCode,
                maleFlag, dateOfBirth);
        createUserTask.execute();

    }

    /**
     * Logout the current user.
     */
    public void logout() {
        signedIn = false;
        // Writing null values through the preferences editor removes both keys, so a later
        // getUsername returns the empty default and login() then returns false.
        setCredentials(null, null);
        response = null;
    }

    /**
     * Attempt to perform a login using any saved credentials.
     * 
     * @return false if no credentials were available, true if authentication
     *         was successfully initiated.
     */
    public boolean login() {
        // Passes false to the private login so the credentials just read from preferences are not
        // written back.
        boolean retValue = false;

        String username = getUsername();
        String password = getPassword();

        if (Utilities.isNullOrEmptyString(username)) {
            Logger.i(TAG, "username not found");
        } else if (Utilities.isNullOrEmptyString(password)) {
            Logger.i(TAG, "password not found");

        } else {
            // Returning true only means a task was started; success or failure is reported later
            // through loginCallback.
            login(username, password, false);
            retValue = true;
        }

        return retValue;
    }

    public void login(String username, String password) {

        // Credentials are saved before the request is sent, so they stay stored even when the
        // login later fails.
        login(username, password, true);
    }

    public AuthResponse getResponse() {
        return response;
    }

    /**
     * @return the username used for the most recent authentication
     */
    public String getUsername() {
        // An empty cached value, such as after logout, falls back to preferences, with the empty
        // string as the default when nothing is saved.
        if (Utilities.isNullOrEmptyString(username)) {
            username = preferences.getString(USERNAME_KEY, "");
        }
        return username;
    }

    /**
     * @return the password used for the most recent authentication
     */
    public String getPassword() {
        if (Utilities.isNullOrEmptyString(password)) {
            password = preferences.getString(PASSWORD_KEY, "");
        }
        return password;
    }

    public OperationCallback<AuthResponse> getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(OperationCallback<AuthResponse> callback) {
        loginCallback = callback;
    }

    public OperationCallback<CreateUserResponse> getCreateUserCallback() {
        return createUserCallback;
    }

    public void setCreateUserCallback(
            OperationCallback<CreateUserResponse> createUserCallback) {
        this.createUserCallback = createUserCallback;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    /**
     * Runs on the main thread from LoginTask.onPostExecute. A reply with isSuccess false still
     * goes to notifyCompleted with signedIn false, while a null reply, meaning the task failed,
     * goes to notifyError with a bare Throwable.
     */
    private void loginComplete(AuthResponse response) {
        this.response = response;

        if (response != null && response.isSuccess()) {

            signedIn = true;
        } else {
            signedIn = false;
        }

        if (loginCallback != null) {
            if (response != null) {
                loginCallback.notifyCompleted(response);
            } else {
                loginCallback.notifyError(new Throwable());
            }
        }
    }

    /**
     * Mirrors loginComplete without touching any state: a parsed reply, successful or not, goes to
     * notifyCompleted, and null goes to notifyError.
     */
    private void createUserComplete(CreateUserResponse response) {
        if (createUserCallback != null) {
            if (response != null) {
                createUserCallback.notifyCompleted(response);
            } else {
                createUserCallback.notifyError(new Throwable());
            }
        }
    }

    private void setCredentials(String username, String password) {
        // commit writes synchronously on the calling thread, so the preferences are updated before
        // the method returns.
        preferences.edit().putString(USERNAME_KEY, username)
                .putString(PASSWORD_KEY, password).commit();

        this.username = username;
        this.password = password;
    }

    /**
     * Empty input returns after a warning without starting a task, so no callback fires and
     * signedIn keeps its previous value.
     */
    private void login(String username, String password,
            boolean updateStoredCredentials) {

        if (Utilities.isNullOrEmptyString(username)) {
            Logger.w(TAG, "login: username is empty");
            return;
        }

        if (Utilities.isNullOrEmptyString(password)) {
            Logger.w(TAG, "login: password is empty");
            return;
        }

        // Cleared first so getResponse returns null while the new request is in flight rather than
        // an older result.
        response = null;

        if (updateStoredCredentials)
            setCredentials(username, password);

        // Every call starts its own task; if two overlap, whichever finishes last decides response
        // and signedIn.
        LoginTask loginTask = new LoginTask(username, password);
        loginTask.execute();
    }

    /**
     * Copies every field at construction because doInBackground reads them on a worker thread
     * after CreateUser has returned.
     */
    private class CreateUserTask extends AsyncTask<Void, Void, CreateUserResponse> {
        private static final String TAG = "GC:CreateUserTask";

        private final String username;
        private final String password;
        private final String emailAddress;
        private final String firstName;
        private final String lastName;
        private final String postalCode;
        private final boolean maleFlag;
        private final String dateOfBirth;

        public CreateUserTask(String username, String emailAddress,
                String password, String firstName, String lastName,
                String postalCode, boolean maleFlag, String dateOfBirth) {

            this.username = username;
            this.emailAddress = emailAddress;
            this.password = password;
            this.firstName = firstName;
            this.lastName = lastName;
            this.postalCode = postalCode;
            this.maleFlag = maleFlag;
            this.dateOfBirth = dateOfBirth;
        }

        @Override
        protected CreateUserResponse doInBackground(Void... params) {

            HttpPost post = new HttpPost(serviceUri + CREATE_USER_METHOD);
            post.setHeader("Content-type", "application/json");

            JSONStringer payload;
            try {

                // Fields the form does not collect are sent as a single space rather than left
                // out.
                payload = new JSONStringer().object()
                        .key("ownerAuthToken").value(OWNER_AUTH_TOKEN)
                        .key("username").value(username)
                        .key("emailAddress").value(emailAddress)
                        .key("password").value(password)
                        .key("firstName").value(firstName)
                        .key("lastName").value(lastName)
                        .key("maleFlag").value(maleFlag)
                        .key("dateOfBirth").value(dateOfBirth)
                        .key("postalCode").value(postalCode)
                        .key("phoneNumber").value(" ")
                        .key("countryCode").value(" ")
                        .key("stateProvince").value(" ")
                        .key("city").value(" ")
                        .key("address1").value(" ")
                        .key("address2").value(" ")
                        .endObject();
                        
            }
            catch (JSONException e) {
                
                Logger.e(TAG, "Unable to create json object", e);
                // Returning null here leads onPostExecute to report notifyError through
                // createUserComplete.
                return null;
                
            }
            
            StringEntity entity;
            try {
                
                entity = new StringEntity(payload.toString());
                
            }
            catch (UnsupportedEncodingException e1) {
                
                Logger.e(TAG, "Unable to create StringEntity", e1);
                return null;
                
            }
            
            post.setEntity(entity);

            DefaultHttpClient client = new DefaultHttpClient();

            try {
                // The status code is only logged; a non-2xx reply body is still handed to the
                // parser, and any exception from sending, reading or parsing becomes a null
                // result.
                HttpResponse response = client.execute(post);
                Logger.i(TAG, "Response code : %s", response.getStatusLine()
                        .getStatusCode());

                InputStream responseStream = response.getEntity().getContent();

                String resultString = Utilities.ReadStreamToEnd(responseStream);

                responseStream.close();

                Logger.d(TAG, "Response : %s", resultString);

                CreateUserResponseParser parser = new CreateUserResponseParser();
                return parser.parseCreateUserResponse(resultString);
            } catch (Exception e) {
                Logger.e(TAG, "Error attempting to login.", e);
                return null;
            } finally {
                // Shutting down the connection manager in finally releases the client's
                // connections on both success and failure, since a new client is built for every
                // request.
                client.getConnectionManager().shutdown();
            }
        }
        
        @Override
        protected void onPostExecute(CreateUserResponse response) {
            // onPostExecute runs on the main thread, so createUserComplete and its callback run
            // there too.
            AuthManager.this.createUserComplete(response);
        }
    } 

    /**
     * Captures the credentials at construction so the worker thread sends exactly the pair passed
     * to login, even if the fields change meanwhile.
     */
    private class LoginTask extends AsyncTask<Void, Void, AuthResponse> {
        private static final String TAG = "GC:LoginTask";

        private final String username;
        private final String password;

        
        
        public LoginTask(String username, String password) {
            
            this.username = username;
            this.password = password;
        }

        @Override
        protected AuthResponse doInBackground(Void... params) {

            HttpPost post = new HttpPost(serviceUri + LOGIN_METHOD);
            post.setHeader("Content-type", "application/json");

            JSONStringer payload;
            try {
                
                // The stored username is sent under the emailAddress key; the login body carries
                // no separate username field.
                payload = new JSONStringer().object()
                        .key("emailAddress").value(username)
                        .key("password").value(password)
                        .key("ownerAuthToken").value(OWNER_AUTH_TOKEN)
                        .endObject();
                
            }
            catch (JSONException e) {
                
                Logger.e(TAG, "Unable to create json object", e);
                return null;
                
            }
            
            StringEntity entity;
            try {
                
                entity = new StringEntity(payload.toString());
                
            }
            catch (UnsupportedEncodingException e1) {
                
                Logger.e(TAG, "Unable to create StringEntity", e1);
                return null;
                
            }
            
            post.setEntity(entity);
            
            DefaultHttpClient client = new DefaultHttpClient();

            try {
                // As in CreateUserTask, the HTTP status is not checked, and any thrown exception
                // turns into a null result.
                HttpResponse response = client.execute(post);
                Logger.i(TAG, "Response code : %s", response.getStatusLine()
                        .getStatusCode());

                InputStream responseStream = response.getEntity().getContent();

                String resultString = Utilities.ReadStreamToEnd(responseStream);

                responseStream.close();

                Logger.d(TAG, "Response : %s", resultString);

                AuthResponseParser parser = new AuthResponseParser();
                return parser.parseAuthResponse(resultString);
            } catch (Exception e) {
                Logger.e(TAG, "Error attempting to login.", e);
                return null;
            } finally {
                client.getConnectionManager().shutdown();
            }
        }
        
        @Override
        protected void onPostExecute(AuthResponse response) {
            // Hands the result to loginComplete on the main thread, where response, signedIn and
            // the callback are updated.
            AuthManager.this.loginComplete(response);
        }
        
    }
}
