/*
 * Resolves a video link to a playable Uri on a background thread. The path of the given video URL
 * and the ad key fill a configured video URL template. That URL is encoded into the token service
 * template, and the token service reply is parsed for a tokenized URL. A HEAD request then checks
 * that URL for a redirect. loadInBackground drives these steps, while getTokenizedUrl and
 * getRedirectLocation each make one network call; failures either fall back or end in a null Uri.
 */
package com.dortevio.android.gcmobile.data;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.models.config.ConfigurationModel;
import com.dortevio.android.gcmobile.parsers.VideoTokenParser;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.Utilities;
import com.dortevio.android.gcmobile.webmethods.WebClient;
import com.dortevio.android.gcmobile.webmethods.WebError;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.impl.client.DefaultHttpClient;

public class VideoPathLoader extends AsyncTaskLoader<Uri> {

    private static final String TAG = "GC:VideoPathLoader";
    private static final String LOCATION_HEADER = "location";
    private static final String USER_AGENT_HEADER = "User-Agent";
    private static final String RTSP_PROTOCOL = "rtsp";
    private static final int RTSP_PORT = 554;

    private final String videoPath;
    private final String adkey;
    private final String userAgent;


    /**
     * userAgent may be null, in which case the HEAD request sends no User-Agent header. A
     * malformed videoPath is not rejected here and only shows up later as a null load result.
     */
    public VideoPathLoader(Context context, String videoPath, String adkey, String userAgent) {
        super(context);

        this.videoPath = videoPath;
        this.adkey = adkey;
        this.userAgent = userAgent;
    }

    @Override
    public Uri loadInBackground() {
        Logger.v(TAG, "loadInBackground()");

        // The configuration is read from the application singleton on every load, so each load
        // uses whatever templates it holds at that moment.
        ConfigurationModel configModel = DorteVioApplication.getInstance().getConfiguration();
        String template = configModel.getVideoConfig().getVideoTokenServiceUrl();

        final URL videoUrl;
        try {
            // Only the path of videoPath is kept. A string that is not a valid URL ends the load
            // with null.
            videoUrl = new URL(videoPath);
        } catch (MalformedURLException e) {
            return null;
        }
        String path = videoUrl.getPath();

        // replace the video url template > replace token url template
        String videoURL = configModel.getVideoConfig().getVideoUrlTemplate();
        videoURL = videoURL.replace("{0}", path);
        videoURL = videoURL.replace("{1}", adkey);
        template = template.replace("{0}", URLEncoder.encode(videoURL));

        // falls back to the token service url when the token request fails
        String tokenizedUrl = template;

        Logger.d(TAG, "Calling token service with: %s", template);

        try {
            // If this call throws, tokenizedUrl keeps the token service URL itself and that URL is
            // resolved instead. If only parsing fails, the method returns null and the load yields
            // null.
            tokenizedUrl = getTokenizedUrl(template);
        } catch (Exception e) {
            Logger.d(TAG, "Unable to parse token,", e);
        }

        Uri resolvedUri = null;

        if(!Utilities.isNullOrEmptyString(tokenizedUrl)) {

            Logger.v(TAG, "Token service returned Url: %s", tokenizedUrl);

            Logger.d(TAG, "resolving uri: %s", tokenizedUrl);
            resolvedUri = Uri.parse(tokenizedUrl);

            if(resolvedUri != null) {
                Uri redirect = null;
                try {
                    // A failed HEAD request aborts the load with null rather than using the
                    // unredirected Uri. A missing Location header, or an rtsp Uri, keeps the
                    // tokenized Uri.
                    redirect = getRedirectLocation(resolvedUri);
                } catch (Exception e) {
                    Logger.e(TAG, "could not get redirect for uri: %s", e, resolvedUri);
                    return null;
                }

                if(redirect != null) {
                    Logger.d(TAG, "found redirect: %s", resolvedUri);
                    resolvedUri = redirect;
                } else {
                    Logger.d(TAG, "unable to find redirect using giving uri.");
                }
            }
        }

        return resolvedUri;
    }

    /**
     * Reads the whole response and closes the stream even when reading fails, then hands the text
     * to VideoTokenParser. Network errors and WebError propagate to the caller, but parse errors
     * are logged and become a null return.
     */
    private String getTokenizedUrl(String url) throws ClientProtocolException, IOException, WebError {
        WebClient webClient = new WebClient();
        InputStream stream = webClient.get(url);
        String data;
        try {
            data = Utilities.ReadStreamToEnd(stream);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {}
        }

        VideoTokenParser tokenParser = new VideoTokenParser();
        String tokenizedUrl;
        try {
            tokenizedUrl = tokenParser.parseToken(data);
        } catch (Exception e) {
            Logger.d(TAG, "Unable to parse token,", e);
            tokenizedUrl = null;
        }
        return tokenizedUrl;
    }

    private Uri getRedirectLocation(final Uri uri) throws URISyntaxException, IOException {
        Uri redirect = null;
        // rtsp Uris are not requested at all and yield null.
        if (!uri.getScheme().equals(RTSP_PROTOCOL)) {
            final HttpHead http = new HttpHead(uri.toString());
            if (userAgent != null) {
                http.setHeader(USER_AGENT_HEADER, userAgent);
            }
            // Turning off automatic redirects lets the server's Location header be read directly
            // instead of being followed.
            HttpClientParams.setRedirecting(http.getParams(), false);

            final Scheme rtspScheme = new Scheme(RTSP_PROTOCOL, new PlainSocketFactory(), RTSP_PORT);
            final DefaultHttpClient client = new DefaultHttpClient();
            client.getConnectionManager().getSchemeRegistry().register(rtspScheme);
            final HttpResponse response = client.execute(http);

            final Header locationHeader = response.getFirstHeader(LOCATION_HEADER);
            // Shutting down the connection manager releases its connections once the header has
            // been taken from the response.
            client.getConnectionManager().shutdown();

            if (locationHeader != null) {
                redirect = Uri.parse(locationHeader.getValue());
            }

        }
        return redirect;
    }


}
