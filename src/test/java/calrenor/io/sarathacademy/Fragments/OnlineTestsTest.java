/*
 * Runs the online test listing end to end: StudentTestListing hosts StudentTestNewOnlineFrag. The
 * fragment asks the server for the student's tests and, when a test button is tapped, for the
 * server time that decides what opens. A MockWebServer Dispatcher answers both kinds of request
 * from the fields tests and now. The latch held can stall every answer, to test what happens when
 * the screen goes away first. Each test sets tests before open, because the dispatcher reads it
 * when each request arrives.
 */
package calrenor.io.sarathacademy.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import calrenor.io.sarathacademy.JEETestMarksDivision;
import calrenor.io.sarathacademy.R;
import calrenor.io.sarathacademy.ServerTest;
import calrenor.io.sarathacademy.StudentOnlineTestActivity;
import calrenor.io.sarathacademy.StudentOnlineTestResult;
import calrenor.io.sarathacademy.StudentTestListing;

public class OnlineTestsTest extends ServerTest {
    /**
     * The dispatcher reads these on the server's thread, hence volatile. tests is the listing body
     * and now the server time; an empty now gives an empty body.
     */
    volatile String tests, now = "2026-03-05 15:00:00";
    /**
     * With a count of zero, await returns at once; a fresh latch of one stalls every answer until
     * countDown.
     */
    volatile CountDownLatch held = new CountDownLatch(0);
    ActivityController<StudentTestListing> screen;

    /** Months oldest first, as the server sends them: an earlier month, then this month. */
    static String tests() {
        // Every test shares these times and marks; only the id, name, status and template vary.
        String test = "{'testId':'%s','testName':'%s','testCategory':'CAT','testCategoryName':'Weekly','testStartDate':'2026-03-05 14:30:00',"
                + "'testEndDate':'2026-03-05 15:30:00','testDuration':'60','correctAnswerMarks':'4','wrongAnswerMarks':'1',"
                + "'studentTestStatus':'%s','mjeeSectionTemplateName':'%s'}";
        // The second month's id is Calendar.MONTH + 1 because Calendar counts months from 0, so
        // March gives '3'. The test expects that month to be shown first and titled THIS MONTH.
        return json("{'StatusCode':'200','StudentTest':[{'monthId':'0','monthName':'Earlier','tests':[" + String.format(test, "X0", "Motion", "COMPLETED", "NA")
                + "]},{'monthId':'" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "','monthName':'Now','tests':["
                + String.format(test, "X1", "Algebra", "START", "NA") + "," + String.format(test, "X2", "Mains", "START", "JEE") + "]}]}");
    }

    StudentTestNewOnlineFrag open() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Waits at most five seconds, so a latch left at one slows the answers but cannot
                // hang the test.
                held.await(5, TimeUnit.SECONDS);
                boolean time = request.getRequestLine().contains("/getDateAndTime");
                // Only /getDateAndTime gets the time body; every other request gets tests.
                return new MockResponse().setBody(!time ? tests : now.isEmpty() ? "" : "{\"dateTime\":\"" + now + "\"}");
            }
        });
        screen = Robolectric.buildActivity(StudentTestListing.class).setup();
        // The pager's single page is the only fragment, so index 0 is the listing fragment.
        StudentTestNewOnlineFrag fragment = (StudentTestNewOnlineFrag) screen.get().getSupportFragmentManager().getFragments().get(0);
        // The shimmer turning GONE marks the end of loading; the null check covers the time before
        // the fragment has bound its views.
        waitFor(() -> fragment.shimmer != null && fragment.shimmer.getVisibility() == View.GONE);
        return fragment;
    }

    /** Calls the listener that a pull-down calls once its spinner settles: Robolectric draws no spinner. */
    static void pullDown(SwipeRefreshLayout swipe) throws Exception {
        // getDeclaredField throws NoSuchFieldException if the library's private field is no longer
        // named mListener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void listShowsTheMonthsNewestFirst() throws Exception {
        tests = tests();
        StudentTestNewOnlineFrag fragment = open();

        // S1 and B1 reach the query even though StudentTestListing is started with no extras.
        assertEquals("GET http://tests.example/getStudentTests?schemaName=sch&studentId=S1&branchId=B1&flag=active HTTP/1.1",
                server.takeRequest().getRequestLine());
        assertEquals(View.GONE, fragment.tvRecordsNotAvailable.getVisibility());
        // The skeleton holds one child and is hidden once the list has loaded.
        assertEquals(1, fragment.skeletonLayout.getChildCount());
        assertEquals(View.GONE, fragment.skeletonLayout.getVisibility());
        View thisMonth = row(fragment.rvTests, 0), earlier = row(fragment.rvTests, 1);
        // The months come reversed: the current month first, titled THIS MONTH instead of its name
        // 'Now', then Earlier.
        assertEquals("THIS MONTH", text(thisMonth, R.id.tv_month));
        assertEquals("Earlier", text(earlier, R.id.tv_month));
        View algebra = row((RecyclerView) thisMonth.findViewById(R.id.rv_tests), 0);
        assertEquals("Algebra", text(algebra, R.id.tv_test_name));
        assertEquals("Weekly", text(algebra, R.id.tv_test_category));
        // The start '2026-03-05 14:30:00' is shown as '2:30 PM 05/03/2026'.
        assertEquals("2:30 PM 05/03/2026", text(algebra, R.id.tv_start_date_time));
        assertEquals("START", text(algebra, R.id.tv_startTest));
        // A COMPLETED test shows 'View Results' instead of its status.
        assertEquals("View Results", text(row((RecyclerView) earlier.findViewById(R.id.rv_tests), 0), R.id.tv_startTest));

        int asked = server.getRequestCount();
        pullDown(fragment.swipeContainer);
        waitFor(() -> server.getRequestCount() > asked);
        // A refresh asks for the listing again, with exactly one request and no time lookup.
        assertEquals(asked + 1, server.getRequestCount());
    }

    Intent started(StudentTestNewOnlineFrag fragment) throws Exception {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand the Intent out, since captured locals must be
        // effectively final.
        waitFor(() -> (next[0] = shadowOf(fragment.getActivity()).getNextStartedActivity()) != null);
        return next[0];
    }

    String alertAfterTap(View button) throws Exception {
        // Resetting first stops an alert from an earlier tap from ending the wait.
        ShadowAlertDialog.reset();
        button.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Every opened screen receives studentId S1 and the test's template name.
     */
    static void assertOpened(Intent intent, Class<?> screen, String template) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals("S1", intent.getStringExtra("studentId"));
        assertEquals(template, intent.getStringExtra("jeeSectionTemplate"));
    }

    @Test
    public void testButtonOpensResultsOrTheTestByTheServerTime() throws Exception {
        tests = tests();
        StudentTestNewOnlineFrag fragment = open();
        RecyclerView thisMonth = row(fragment.rvTests, 0).findViewById(R.id.rv_tests);
        View algebra = row(thisMonth, 0).findViewById(R.id.tv_startTest), mains = row(thisMonth, 1).findViewById(R.id.tv_startTest);

        // Tapping the Earlier month's COMPLETED test opens the results screen with nav set to
        // true.
        row((RecyclerView) row(fragment.rvTests, 1).findViewById(R.id.rv_tests), 0).findViewById(R.id.tv_startTest).performClick();
        Intent results = started(fragment);
        assertOpened(results, StudentOnlineTestResult.class, "NA");
        assertEquals("X0", results.getStringExtra("testId"));
        assertTrue(results.getBooleanExtra("nav", false));

        // A server time of 15:00 lies between 14:30 and 15:30, so Algebra opens the test screen
        // with its duration, marks and category.
        algebra.performClick();
        Intent test = started(fragment);
        assertOpened(test, StudentOnlineTestActivity.class, "NA");
        assertExtras(test, "testId", "X1", "testName", "Algebra", "testTime", "60", "correctMarks", "4", "wrongMarks", "1", "testCategory", "CAT");
        // The button is enabled again after the time lookup.
        assertTrue(algebra.isEnabled());
        // The recorded requests come out in order: first the listing from open, then a time
        // lookup.
        assertTrue(server.takeRequest().getRequestLine().contains("/getStudentTests"));
        assertEquals("GET http://tests.example/getDateAndTime HTTP/1.1", server.takeRequest().getRequestLine());

        // Template JEE opens JEETestMarksDivision instead of the plain test screen.
        mains.performClick();
        assertOpened(started(fragment), JEETestMarksDivision.class, "JEE");

        // After 15:30 the alert gives the end time; before 14:30 it gives the start time.
        now = "2026-03-05 16:00:00";
        assertEquals("Exam has ended at 3:30 PM 05/03/2026", alertAfterTap(algebra));
        now = "2026-03-05 14:00:00";
        assertEquals("Exam is Scheduled at 2:30 PM 05/03/2026", alertAfterTap(algebra));

        // An empty time body is reported with the connection error toast, and the button comes
        // back enabled.
        now = "";
        algebra.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(fragment.getString(R.string.error_internet), ShadowToast.getTextOfLatestToast());
        assertTrue(algebra.isEnabled());
    }

    @Test
    public void leavingWhileTheScreenLoads() throws Exception {
        tests = tests();
        StudentTestNewOnlineFrag fragment = open();
        // Tapping Algebra and then destroying the screen lets the time answer arrive after the
        // fragment is gone.
        row((RecyclerView) row(fragment.rvTests, 0).findViewById(R.id.rv_tests), 0).findViewById(R.id.tv_startTest).performClick();
        screen.pause().stop().destroy();

        // Holds the listing answer until the new screen is built, then releases it and waits for
        // the list to appear.
        held = new CountDownLatch(1);
        ActivityController<StudentTestListing> listed = Robolectric.buildActivity(StudentTestListing.class).setup();
        StudentTestNewOnlineFrag shown = (StudentTestNewOnlineFrag) listed.get().getSupportFragmentManager().getFragments().get(0);
        held.countDown();
        waitFor(() -> shown.rvTests.getAdapter() != null);
        listed.pause().stop().destroy();

        // Destroys this screen while its listing answer is still held, then releases the answer.
        // The three-second wait lets that late answer reach a destroyed fragment; the test passes
        // if nothing throws.
        held = new CountDownLatch(1);
        Robolectric.buildActivity(StudentTestListing.class).setup().pause().stop().destroy();
        held.countDown();
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void startExamAndConvertDate() {
        StudentTestNewOnlineFrag fragment = new StudentTestNewOnlineFrag();
        String start = "2026-03-05 14:30:00", end = "2026-03-05 15:30:00";
        // examStatus gives 0 before the start, 1 from the start to the end, and 2 after the end.
        assertEquals(0, fragment.examStatus(start, end, "2026-03-05 14:00:00"));
        assertEquals(1, fragment.examStatus(start, end, "2026-03-05 15:00:00"));
        assertEquals(2, fragment.examStatus(start, end, "2026-03-05 16:00:00"));
        // Hours have no leading zero, and midday reads 12:00 PM.
        assertEquals("9:05 AM 05/03/2026", fragment.convertDate("2026-03-05 09:05:00"));
        assertEquals("2:30 PM 05/03/2026", fragment.convertDate(start));
        assertEquals("12:00 PM 05/03/2026", fragment.convertDate("2026-03-05 12:00:00"));
    }

    @Test
    public void noTestsNon200AndNoConnection() throws Exception {
        // An empty StudentTest list and a 404 status both show the not-available text and hide the
        // list.
        for (String answer : new String[]{json("{'StatusCode':'200','StudentTest':[]}"), json("{'StatusCode':'404'}")}) {
            tests = answer;
            StudentTestNewOnlineFrag fragment = open();
            assertEquals(View.VISIBLE, fragment.tvRecordsNotAvailable.getVisibility());
            assertEquals(View.GONE, fragment.rvTests.getVisibility());
        }

        int asked = server.getRequestCount();
        // Without a connection, opening the screen shows the No Connection alert and sends no
        // request.
        disconnect();
        Robolectric.buildActivity(StudentTestListing.class).setup();
        assertEquals("No Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(asked, server.getRequestCount());
    }
}
