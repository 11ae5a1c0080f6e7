/*
 * Wraps a java.net URLConnection, opened from a URL string, behind the HttpClient interface, and
 * includes a nested factory that builds one client per URL for HttpHelper. Each method forwards to
 * the single connection made in the constructor. Operations that only HTTP supports, setting the
 * method and reading the status code, take effect only when that connection is an
 * HttpURLConnection; otherwise they report false or 0. Headers and the method must be set before
 * execute() connects, because URLConnection rejects request changes after connecting.
 */
package http;

import helper.HttpHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/** HttpUrlConnection dibungkus oleh HttpClient interface */
public final class HttpUrlConnectionClient implements HttpClient {

    /**
     * Created once per instance by openConnection, which does not contact the server until connect
     * or a response getter is called.
     */
    protected URLConnection connection;

    static public final class ConnectionFactory implements HttpHelper.ClientCreator {

        @Override
        public HttpClient create(String url) throws IOException {
            return new HttpUrlConnectionClient(url);
        }
    }

    /**
     * A malformed URL string fails here with MalformedURLException, which is an IOException.
     */
    public HttpUrlConnectionClient(String url) throws IOException {
        URL urlObj = new URL(url);
        connection = urlObj.openConnection();
    }

    @Override
    public void addHeader(String key, String value) {
        connection.addRequestProperty(key, value);
    }

    @Override
    public boolean setRequestMethod(String method) throws ProtocolException {
        // Schemes such as file: give a plain URLConnection, so false tells the caller that the
        // method was not applied.
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).setRequestMethod(method);
            return true;
        }
        return false;
    }

    @Override
    public int getResponseCode() throws IOException {
        if (connection instanceof HttpURLConnection) {
            return ((HttpURLConnection) connection).getResponseCode();
        }
        // 0 stands in for a status code when the connection is not HTTP.
        return 0;
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        return connection.getHeaderFields();
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        return connection.getRequestProperties();
    }

    @Override
    public String getResponseHeaderField(String key) {
        return connection.getHeaderField(key);
    }

    @Override
    public void execute() throws IOException {
        connection.connect();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    /**
     * Closes the response stream, and any IOException from fetching or closing it is swallowed so
     * that cleanup does not throw it.
     */
    @Override
    public void ending() {
        try {
            connection.getInputStream().close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public boolean dispatchAddResumeOffset(String offset, long resumeOffset) {
        return false;
    }
}
