/*
 * Fetches the body of a configured URL with a single GET and returns it as text, with "\n" after
 * each line read. request() opens an HTTPS or plain HTTP connection depending on the URL's scheme,
 * sets 10-second timeouts and throws on any status other than 200. Its finally block disconnects
 * whether or not the call succeeded. The connection objects are kept in fields so that close() can
 * disconnect them again and then clear them and the URL; after close() a new request() on the same
 * instance fails, because the URL is null.
 */
package com.pridalio.android.analytics.common.network;

import android.annotation.SuppressLint;

import com.pridalio.android.analytics.common.interfaces.IRequest;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.model.RequestData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

@SuppressLint("TrulyRandom")
public class PublicIPRequest implements IRequest{
    private static final String TAG = "PublicIPRequest";

    HttpURLConnection mConnection;
    HttpsURLConnection mHttpsUrlConnection;

    RequestData mRequestData;
    String mUrl;

    public PublicIPRequest(RequestData requestData, String url) {
        mRequestData = requestData;
        mUrl = url;
    }

    @Override
    public String request() throws Exception {
        StringBuilder result = new StringBuilder();
        try {
            Tracer.debug("DEVTAG", "Public URL : " + mUrl);
            URL url = new URL(mUrl);

            // Only the exact scheme string "https" takes the HTTPS branch; every other scheme is
            // cast to HttpURLConnection.
            if (url.getProtocol().equals("https")) {
                mHttpsUrlConnection = (HttpsURLConnection) url.openConnection();
                // The verifier only delegates to the platform default. mConnection then points to
                // the same object, so the rest of the method treats both schemes alike.
                mHttpsUrlConnection.setHostnameVerifier(hostnameVerifier);
                mConnection = mHttpsUrlConnection;
            } else {
                mConnection = (HttpURLConnection) url.openConnection();
            }
            
            // Both limits are 10 000 ms: one for establishing the connection, one for each
            // blocking read.
            mConnection.setConnectTimeout(10 * 1000);
            mConnection.setReadTimeout(10 * 1000);
            mConnection.setRequestMethod("GET");
            mConnection.setDoInput(true);
            mConnection.setDoOutput(true);
            mConnection.connect();

            int code = mConnection.getResponseCode();

            // Any code other than 200, including other 2xx codes such as 204, is turned into an
            // exception whose message carries the code and reason phrase.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("PublicIPRequestException " + mConnection.getResponseCode() + " " + mConnection.getResponseMessage());
            }

            BufferedReader br = new BufferedReader(new InputStreamReader(mConnection.getInputStream()));

            String inputLine;
            // readLine strips line terminators, so each line is re-terminated with "\n". A body
            // without a final newline gains one, and an empty body yields "".
            while ((inputLine = br.readLine()) != null) {
                result.append(inputLine + "\n");
            }
            br.close();
        } catch (Exception e) {
            // The same exception is logged and rethrown, so the caller sees the original failure
            // type; the finally block still runs.
            Tracer.error("DEVTAG", e.getMessage());
            throw e;
        } finally {
            // Runs on both the success and failure paths, so the fields keep referring to a
            // connection that is already disconnected.
            if (mConnection != null) {
                mConnection.disconnect();
            }
        }

        return result.toString();

    }
    
    @Override
    public void close() {
        // For HTTPS both fields hold the same object, so disconnect is called twice on it before
        // the fields are cleared.
        if (mConnection != null) {
            mConnection.disconnect();
        }
        
        if (mHttpsUrlConnection != null) {
            mHttpsUrlConnection.disconnect();
        }
        
        mConnection = null;
        mHttpsUrlConnection = null;
        mUrl = null;
    }

    /**
     * One instance is shared by all requests. It returns exactly what the default verifier returns
     * for the same hostname and session.
     */
    static HostnameVerifier hostnameVerifier = new HostnameVerifier() {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };
}
