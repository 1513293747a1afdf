/*
 * Sends one HTTP request per Builder to the middleware API through a shared, lazily created
 * OkHttpClient, and returns the status code and the raw body bytes. A caller sets the URL,
 * optional credentials and an optional JSON payload, then calls build. build checks the URL, adds
 * an authorization header, posts or gets, reads the body through writeString and logs a summary
 * built by toLogString. Failures show up in the Response fields rather than as exceptions, and
 * clear drops the shared client so the next request creates a new one.
 */
package com.jalladex.middlewareapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.logging.Log2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class MWAPIBridge
{
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient HTTP_CLIENT;

    public static void clear()
    {
        synchronized (MWAPIBridge.class)
        {
            HTTP_CLIENT=null;
        }
    }

    /**
     * Creates the shared client on first use; the recheck under the same lock that clear takes
     * keeps two racing callers from creating two clients.
     */
    private static OkHttpClient getHttpClient()
    {
        if (HTTP_CLIENT == null)
        {
            synchronized (MWAPIBridge.class)
            {
                if (HTTP_CLIENT == null)
                {
                    HTTP_CLIENT = new OkHttpClient();
                }
            }
        }

        return HTTP_CLIENT;
    }

    /**
     * Only checks that java.net.URL can parse the string, which for example requires a known
     * protocol; the host is never contacted.
     */
    private static boolean isValidUrl(@Nullable String url)
    {
        if (url == null) return false;

        boolean isValid = false;

        try
        {
            new URL(url);
            isValid = true;
        }
        catch (MalformedURLException e)
        {
        }

        return isValid;
    }

    /**
     * Returns an empty string when logging is off. Otherwise it frames the URL, the status code
     * ("NULL" when response is null) and the body between separator lines, first trying to
     * pretty-print the body as a JSON object, then as an array, and keeping the raw text if
     * neither parses.
     */
    private static String toLogString(@Nullable String url, @Nullable Response response)
    {
        StringBuilder sb = new StringBuilder();

        // logging disabled
        if (Log2.globalLevel == 0) return "";

        try
        {
            String httpCode = "NULL";
            String httpResponseBody = null;

            if (response != null)
            {
                httpCode = String.valueOf(response.httpCode);
                if (response.data != null) httpResponseBody = new String(response.data, Charset.forName("UTF-8"));
            }

            sb.append("======================================\n");
            sb.append("| query URL: ").append(url).append("\n");
            sb.append("| query HTTP response code: ").append(httpCode).append("\n");


            if (httpResponseBody != null)
            {

                try
                {
                    httpResponseBody = new JSONObject(httpResponseBody).toString(1);
                }
                catch (Throwable exe)
                {
                    try
                    {
                        httpResponseBody = new JSONArray(httpResponseBody).toString(1);
                    }
                    catch (Throwable exa)
                    {

                    }
                }
            }



            sb.append("| query HTTP response body:");

            // the full body is only logged at level 2, otherwise it is cut to 32 characters
            if (httpResponseBody == null) sb.append("NULL");
            else sb.append(Log2.globalLevel != 2 && httpResponseBody.length() > 32 ? httpResponseBody.subSequence(0, 32) + "..." : httpResponseBody);

            sb.append("\n");
        }
        catch (Throwable e)
        {
            // A formatting failure still yields a framed entry that carries the exception message.
            sb.append("| query log exception").append(" : ").append(e.getMessage()).append("\n");
        }

        sb.append("======================================\n");

        return sb.toString();
    }

    public static class Builder
    {
        private String mUrl;
        private String mUsername;
        private String mSessionId;
        private byte[] mData;

        public Builder credentials(@NonNull MWAPICredentials credentials)
        {
            // sessionId is package-private, so outside this package credentials is the only way to
            // set it.
            return sessionId(credentials.getSessionId()).username(credentials.getUser());
        }

        Builder sessionId(@NonNull String sessionId)
        {
            this.mSessionId = sessionId;
            return this;
        }

        public Builder url(@NonNull String url)
        {
            this.mUrl = url;
            return this;
        }

        public Builder username(@NonNull String username)
        {
            this.mUsername = username;
            return this;
        }

        public Builder data(@Nullable byte[] data)
        {
            this.mData = data;
            return this;
        }

        @NonNull
        public Response build()
        {
            Response apiResponse = new Response();

            // A missing or unparsable URL returns code 999 before any network call, and nothing is
            // logged.
            if (!isValidUrl(mUrl))
            {
                apiResponse.httpCode = 999;
                return apiResponse;
            }
            else
            {
                Request.Builder builder = new Request.Builder();
                builder.url(mUrl);
                // The header is added only when both session id and username are set; with just
                // one of them the request goes out without it.
                if (mSessionId != null && mUsername != null) builder.header("Authorization", "MWSessionAuth rea:" + mUsername + ":" + mSessionId);
                // A non-null payload makes the request a JSON POST; without one, OkHttp sends a
                // GET.
                if (mData != null) builder.post(RequestBody.create(MEDIA_TYPE_JSON, mData));

                try
                {
                    okhttp3.Response response = MWAPIBridge.getHttpClient().newCall(builder.build()).execute();
                    apiResponse.httpCode = response.code();
                    ResponseBody body = response.body();

                    if (body != null)
                    {
                        InputStream is = body.byteStream();
                        String bodyStr = writeString(is);

                        // A body that could not be read replaces the real status with 0 and leaves
                        // data null.
                        if (bodyStr != null) apiResponse.data = bodyStr.getBytes(Charset.forName("UTF-8"));
                        else apiResponse.httpCode = 0;

                        body.close();
                    }
                } catch (Exception e)
                {
                    // If execute itself throws, httpCode keeps its default 0 and data stays null;
                    // the exception is only printed, not rethrown.
                    e.printStackTrace();
                }
            }

            Log2.log(Log2.Category.WS_API_SESSION_CALLS, toLogString(mUrl, apiResponse));

            return apiResponse;
        }
    }

    public static class Response
    {
        /**
         * Holds the server's status code, or 999 for a rejected URL, or 0 when the call failed or
         * its body could not be read.
         */
        public int httpCode;
        public byte[] data;

        /**
         * The private constructor limits creation to code inside MWAPIBridge, in practice
         * Builder.build.
         */
        private Response()
        {

        }
    }

    @Nullable
    private static String writeString(InputStream inputStream)
    {
        String resultStr = null;

        if (inputStream != null)
        {
            // collect all bytes first so multi-byte characters split between reads decode correctly
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] charBuffer = new byte[8192];
            int nRead;

            try
            {
                // The loop stops at end of stream (-1) and also on a zero-byte read.
                while ((nRead = inputStream.read(charBuffer)) > 0)
                    buffer.write(charBuffer, 0, nRead);
            }
            catch (Throwable err)
            {
                // A read failure discards the bytes read so far and yields null.
                Log2.log(Log2.Category.WS_API_CALLS, "parseString exception: " + err.toString());
                return null;
            }

            // An empty body yields an empty string, not null; null is returned only for a null
            // stream or a read failure.
            resultStr = new String(buffer.toByteArray(), Charset.forName("UTF-8"));
        }

        return resultStr;
    }
}
