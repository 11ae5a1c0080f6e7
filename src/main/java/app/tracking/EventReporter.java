/*
 * Sends JSON events and fatal reports as HTTPS POSTs on a two-thread pool, through a process-wide
 * singleton. reportEvent and reportFatal take the endpoint and API key from their config classes
 * and call post, which wraps the request in a mode-0 TrackingTask and queues it; that task calls
 * back into the static send. A shutdown hook sets flag and shuts the pool down, after which post
 * queues nothing more. Network and runtime exceptions are swallowed throughout, so callers get
 * neither a result nor an error.
 */
package app.tracking;

import android.content.Context;

import com.amazon.aps.shared.analytics.a_2;
import com.amazon.aps.shared.analytics.b_2;

import config.EventConfig;
import config.FatalConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public final class EventReporter {

  private static EventReporter instance;
  /**
   * Two worker threads, so at most two sends run at once; further tasks wait in the queue.
   */
  private final ExecutorService executor = Executors.newFixedThreadPool(2);
  private Context context;
  // Set once the shutdown hook has run; no tasks are queued afterwards
  private boolean flag;

  private EventReporter( Context context_ ) {
    this.context = context_;
    this.flag = false;
    // Runs at JVM exit; shutdown lets already queued sends finish but makes the pool reject new
    // ones.
    Runtime.getRuntime().addShutdownHook(new Thread() {
      @Override
      public final void run() {
        EventReporter reporter = EventReporter.this;
        try {
          reporter.flag = true;
          reporter.executor.shutdown();
        } catch( RuntimeException ignored ) {
          int defaultCode = EventReporter.DEFAULT_CODE;
        }
      }
    });
  }

  /**
   * Runs on a pool thread. Only if prepareConnection connected does it write payload as the
   * request body; streams and the connection are closed in finally whether or not any step fails.
   */
  public static void send( EventReporter reporter, String url, String key, String payload ) {
    HttpsURLConnection connection = null;
    OutputStream stream = null;
    InputStream inputStream = null;
    try {
      URL endpoint = new URL( url );
      connection = (HttpsURLConnection)endpoint.openConnection();
      if (prepareConnection(connection, key)) {
        stream = new BufferedOutputStream(connection.getOutputStream());
        stream.write( payload.getBytes() );
        stream.flush();
        if(connection.getResponseCode() == 200){
          byte[] buffer = new byte[1024];
          inputStream = new BufferedInputStream(connection.getInputStream());
          inputStream.read(buffer);
          new String(buffer);
        }
      }
    } catch (RuntimeException | IOException ignored) {
      ;
    } finally {
      if (stream!=null) {
        try {
          stream.close();
        } catch (RuntimeException | IOException ignored) {
          ;
        }
      }
      if (inputStream!=null) {
        try {
          inputStream.close();
        } catch (RuntimeException | IOException ignored) {
          ;
        }
      }
      try {
        // connection is still null if the URL is malformed or the cast to HttpsURLConnection
        // fails; the resulting NullPointerException is caught as a RuntimeException here.
        connection.disconnect();
      } catch(RuntimeException ignored) {;}
    }

  }

  /**
   * Sets up a chunked JSON POST with 10-second connect and read timeouts and the key in the
   * x-api-key header, then connects; returns false on any IOException, so send skips writing the
   * body.
   */
  private static boolean prepareConnection(HttpsURLConnection connection, String key) {
    try {
      connection.setReadTimeout(10000);
      connection.setConnectTimeout(10000);
      connection.setDoInput(true);
      connection.setDoOutput(true);
      // A chunk length of 0 selects the default chunk size, so the body length need not be known
      // before writing.
      connection.setChunkedStreamingMode(0);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "application/json");
      connection.setRequestProperty("x-api-key", key);
      connection.connect();
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Synchronized so concurrent first calls create just one instance; later calls ignore their
   * context argument.
   */
  public static synchronized EventReporter getInstance( Context context ) {
    if (instance == null) {
      instance = new EventReporter(context);
    }
    return instance;
  }

  private void post(String url, String key, String payload) {
    // Mode 0 makes TrackingTask.run call send with this reporter, url, key and payload in that
    // order.
    TrackingTask task = new TrackingTask( this, url, key, payload, 0 );
    synchronized(this) {
      try {
        if (!this.flag) {
          // After shutdown, execute throws RejectedExecutionException, a RuntimeException, which
          // is swallowed, so the event is dropped.
          this.executor.execute(task);
        }
      } catch (RuntimeException ignored) {;}
      catch( InternalError error )
      {
        error.getLocalizedMessage().contains( "shutdown" );
      }
    }
  }

  public final void reportEvent(JSONObject jsonObject) {
    // A null object is ignored; otherwise its toString form is posted to the EventConfig endpoint.
    if (jsonObject != null) {
      int defaultCode = EventConfig.DEFAULT_CODE;
      String url = EventConfig.getEndpoint();
      String key = EventConfig.getApiKey();
      String payload = jsonObject.toString();
      this.post(url, key, payload);
    }
  }

  public final void reportFatal(a_2 fatal) {
    b_2 eventSeverity = fatal.getEventSeverity();
    b_2 severity = b_2.FATAL;
    // Reports of any severity other than FATAL are dropped without being sent.
    if (eventSeverity == severity) {
      this.post(FatalConfig.getEndpoint(), FatalConfig.getApiKey(), fatal.toJsonPayload());
    }
  }

  public static final int DEFAULT_CODE = 0;
}
