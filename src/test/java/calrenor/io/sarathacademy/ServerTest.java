/*
 * Base class for Robolectric tests whose app code talks to a MockWebServer. Before each test it
 * starts the server and points the JVM's HTTP proxy at it, so plain http URLs land there. It also
 * commits preferences for a signed-in student. Each test queues bodies with answer, then drives
 * the UI through waitFor, row and text. The server is shut down after each test.
 */
package calrenor.io.sarathacademy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A signed-in student's preferences, and a MockWebServer set as the JVM's proxy so the code's URLs reach it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /**
     * JUnit 4 makes a new instance for each test method, so every test gets its own unstarted
     * server.
     */
    protected MockWebServer server = new MockWebServer();
    protected SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        server.start();
        // Only the http proxy properties are set, so only plain http connections that honour the
        // system proxy reach the mock.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", "" + server.getPort());
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("calrenorPlus", Context.MODE_PRIVATE);
        // commit writes synchronously, so these values are in place before any activity built
        // later in the test reads them.
        prefs.edit().putString("studentObj", "{\"studentId\":\"S1\",\"branchId\":\"B1\",\"classCourseSectionId\":\"SEC1\"}")
                .putString("schema", "sch").putString("access", "Y").putBoolean("studentloggedin", true).commit();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Each body becomes one response, served to requests in the order queued.
     */
    protected void answer(String... bodies) {
        for (String body : bodies) {
            server.enqueue(new MockResponse().setBody(body));
        }
    }

    /** JSON written with single quotes, to keep the answers readable. */
    protected static String json(String s) {
        // Each single quote becomes a double quote, so {'a':'b'} turns into {"a":"b"}. Values
        // therefore cannot contain an apostrophe.
        return s.replace('\'', '"');
    }

    protected static void disconnect() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the app's connectivity check sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    protected static void assertExtras(Intent intent, String... namesAndValues) {
        // Arguments are name, value pairs, and the name doubles as the failure message. An odd
        // count throws on the last name.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            assertEquals(namesAndValues[i], namesAndValues[i + 1], intent.getStringExtra(namesAndValues[i]));
        }
    }

    protected static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this then
        // throws NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, its clock with real time, while the background tasks reach the server, until done holds. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop stops after at most 1000 rounds of 10 ms, about ten seconds, and returns
        // without failing, so callers must assert afterwards. The sleep lets background threads
        // work, and idleFor advances the main looper's clock and runs what has come due.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
