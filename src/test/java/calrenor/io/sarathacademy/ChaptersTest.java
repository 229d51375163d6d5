/*
 * Drives the student subject screens under Robolectric against the test server.
 * StudentCourseSubChapListing asks first for the access list, then for the chapter list.
 * CourseChapTopicListing receives the chosen chapter's topics and the whole access list as Intent
 * extras. Most tests queue two bodies with answer in request order, open the subject, then read
 * rows, lock icons or the next started Intent. Values committed to prefs stay in force for every
 * screen opened later in the same test, so the order of edits and openings matters.
 */
package calrenor.io.sarathacademy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import calrenor.io.sarathacademy.Model.ChaptertopicNew;
import calrenor.io.sarathacademy.Model.Topic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChaptersTest extends ServerTest {
    // C1: every topic at "0"; C2: one topic at "1"; C3: a single topic.
    static final String ACCESS = json("{'StatusCode':'200','ContentOwner':["
            + "{'chapterId':'C1','chapterTopic':[{'topicId':'T1','chaptertopicAccessId':'0'},{'topicId':'T2','chaptertopicAccessId':'0'}]},"
            + "{'chapterId':'C2','chapterTopic':[{'topicId':'T3','chaptertopicAccessId':'0'},{'topicId':'T4','chaptertopicAccessId':'1'}]}]}");
    /**
     * Three chapters: C1 and C2 appear in ACCESS and C3 does not. C3's single topic lets a tap
     * skip the topic list.
     */
    static final String CHAPTERS = json("{'StatusCode':'200','Chaptertopics':["
            + "{'chapterId':'C1','chapterName':'Motion','topics':[{'topicId':'T1','topicName':'Speed'},{'topicId':'T2','topicName':'Velocity'}]},"
            + "{'chapterId':'C2','chapterName':'Optics','topics':[{'topicId':'T3','topicName':'Lenses'},{'topicId':'T4','topicName':'Mirrors'}]},"
            + "{'chapterId':'C3','chapterName':'Heat','topics':[{'topicId':'T5','topicName':'Heat'}]}]}");

    /**
     * Launches the chapter listing with every extra these tests check. setup drives the activity
     * through create, start and resume, so its startup work has run when this returns.
     */
    static StudentCourseSubChapListing startSubject() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentCourseSubChapListing.class)
                .putExtra("subjectId", "SUB1").putExtra("subjectName", "Physics").putExtra("subjectGroup", "Physics")
                .putExtra("contentType", "CT").putExtra("className", "Ten").putExtra("classId", "CL1").putExtra("courseId", "CO1");
        return Robolectric.buildActivity(StudentCourseSubChapListing.class, intent).setup().get();
    }

    /** Starts the subject and waits until both of its answers are shown. */
    StudentCourseSubChapListing openSubject() throws Exception {
        // Each opening expects two more requests, access then chapters, counted on top of earlier
        // ones so that one test can open the subject several times.
        int asked = server.getRequestCount() + 2;
        StudentCourseSubChapListing activity = startSubject();
        // Both answers have been handled once the request count reaches the target and the latest
        // dialog has closed.
        waitFor(() -> server.getRequestCount() == asked && !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    static boolean locked(View row) {
        // A row counts as locked only when its lock icon is VISIBLE; GONE and INVISIBLE both read
        // as unlocked.
        return row.findViewById(R.id.img_lock).getVisibility() == View.VISIBLE;
    }

    @Test
    public void studentOpensASubject() throws Exception {
        // Queues the access answer, then the chapter answer, matching the order in which the
        // screen asks.
        answer(ACCESS, CHAPTERS);
        StudentCourseSubChapListing activity = openSubject();

        // sch and SEC1 reach the query although no extra carries them; contentType CT comes from
        // the Intent.
        assertEquals("GET http://app-host.example/contentAccessBySection?schemaName=sch&subjectId=SUB1&sectionId=SEC1&contentType=CT HTTP/1.1",
                server.takeRequest().getRequestLine());
        // contentOwner is sent as COLLEGE,CEDZ although no extra names it; classId and subjectId
        // come from the extras.
        assertEquals("GET http://app-host.example/getChapterTopicsBySubId?schemaName=sch&classId=CL1&subjectId=SUB1&contentOwner=COLLEGE,CEDZ&contentType=CT HTTP/1.1",
                server.takeRequest().getRequestLine());
        // Three chapters give '3 Chapters', and subjectGroup Physics selects ic_bg_physics.
        assertEquals("3 Chapters", activity.tvChapCount.getText().toString());
        assertEquals("Physics", activity.tvSubTitle.getText().toString());
        assertEquals(R.drawable.ic_bg_physics, shadowOf(activity.imgSub.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, activity.tvNotavailable.getVisibility());
        String[] names = {"Motion", "Optics", "Heat"};
        // C1 locks because both its topics are '0'; C2 has T4 at '1' and stays open; C3 has no
        // access entry and stays open.
        boolean[] locks = {true, false, false};
        for (int i = 0; i < 3; i++) {
            View row = row(activity.rvChaplist, i);
            // Rows are numbered from 1, not from the adapter position.
            assertEquals("" + (i + 1), text(row, R.id.tv_chapNo));
            assertEquals(names[i], text(row, R.id.tv_chapName));
            assertEquals(locks[i], locked(row));
        }
    }

    @Test
    public void chapterWithoutTopicsOpensNothing() throws Exception {
        // One chapter whose topics list is empty.
        answer(ACCESS, json("{'StatusCode':'200','Chaptertopics':[{'chapterId':'C9','chapterName':'Waves','topics':[]}]}"));
        StudentCourseSubChapListing activity = openSubject();

        row(activity.rvChaplist, 0).performClick();
        // An empty topic list gives a 'Not available' toast and opens no screen.
        assertEquals("Not available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutConnectionShowsTheAlertAndAsksNothing() throws Exception {
        // With the network reported down, startup must show the alert and never call the server.
        disconnect();
        StudentCourseSubChapListing activity = startSubject();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Connection", shadowOf(alert).getTitle().toString());
        assertEquals(activity.getString(R.string.error_internet), shadowOf(alert).getMessage().toString());
        assertEquals("Close", alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click queued, so the settings Intent has been
        // started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Zero requests show that the connection check comes before any call.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void tapOnAChapter() throws Exception {
        answer(ACCESS, CHAPTERS);
        StudentCourseSubChapListing activity = openSubject();

        // C1 is locked, so tapping it only shows a toast.
        row(activity.rvChaplist, 0).performClick();
        assertEquals("Not Accessible!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // C2 has two topics and opens the topic list. topicList carries its two topics and
        // AccessList carries every ACCESS entry, here both chapters, while topicId and topicName
        // name the first topic, Lenses.
        row(activity.rvChaplist, 1).performClick();
        Intent topics = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseChapTopicListing.class.getName(), topics.getComponent().getClassName());
        assertEquals(2, ((List<?>) topics.getSerializableExtra("topicList")).size());
        assertEquals(2, ((List<?>) topics.getSerializableExtra("AccessList")).size());
        assertExtras(topics, "courseId", "CO1", "classId", "CL1", "subjectGroup", "Physics", "subId", "SUB1", "chapterName", "Optics",
                "chapterId", "C2", "topicId", "T3", "topicName", "Lenses", "contentType", "CT");

        // C3 has one topic, so the tap skips the list and opens that topic's view directly with
        // T5.
        row(activity.rvChaplist, 2).performClick();
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudentCourseTopicView.class.getName(), topic.getComponent().getClassName());
        assertExtras(topic, "courseId", "CO1", "classId", "CL1", "subId", "SUB1", "chapterId", "C3", "topicId", "T5",
                "topicName", "Heat", "contentType", "CT");
    }

    /** The Intent that a tap on chapter Optics starts, as StudentCourseSubChapListing puts it. */
    Intent opticsIntent() throws Exception {
        answer(ACCESS, CHAPTERS);
        StudentCourseSubChapListing activity = openSubject();
        // Row 1 is Optics (C2), the chapter whose tap opens the topic list.
        row(activity.rvChaplist, 1).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Takes the topic list screen through setup with the given Intent and returns at once; callers
     * wait for the rows themselves.
     */
    CourseChapTopicListing openTopics(Intent intent) {
        return Robolectric.buildActivity(CourseChapTopicListing.class, intent).setup().get();
    }

    @Test
    public void topicListShowsTheChaptersTopics() throws Exception {
        CourseChapTopicListing activity = openTopics(opticsIntent());
        // Waiting for the holder at position 1 makes sure both rows are laid out before they are
        // read.
        waitFor(() -> activity.rvTopiclist.findViewHolderForAdapterPosition(1) != null);

        assertEquals("2 Topics", activity.tvTopicCount.getText().toString());
        // The title joins subjectGroup and chapterName with ' . '.
        assertEquals("Physics . Optics", activity.tvSubTitle.getText().toString());
        assertEquals(R.drawable.ic_bg_physics, shadowOf(activity.imgSub.getDrawable()).getCreatedFromResId());
        View lenses = row(activity.rvTopiclist, 0), mirrors = row(activity.rvTopiclist, 1);
        assertEquals("1", text(lenses, R.id.tv_chapNo));
        assertEquals("Lenses", text(lenses, R.id.tv_chapName));
        assertEquals("2", text(mirrors, R.id.tv_chapNo));
        // Under ACCESS, T3 (Lenses) is '0' in C2 and locks, while T4 (Mirrors) is '1' and stays
        // open.
        assertTrue(locked(lenses));
        assertEquals(false, locked(mirrors));
    }

    @Test
    public void tapOnATopic() throws Exception {
        Intent optics = opticsIntent();
        CourseChapTopicListing student = openTopics(optics);
        waitFor(() -> student.rvTopiclist.findViewHolderForAdapterPosition(1) != null);
        row(student.rvTopiclist, 0).performClick();
        // Lenses is locked, so tapping it starts nothing.
        assertNull(shadowOf(student).getNextStartedActivity());
        row(student.rvTopiclist, 1).performClick();
        Intent view = shadowOf(student).getNextStartedActivity();
        assertEquals(StudentCourseTopicView.class.getName(), view.getComponent().getClassName());
        assertExtras(view, "courseId", "CO1", "classId", "CL1", "subId", "SUB1", "chapterId", "C2", "topicId", "T4",
                "topicName", "Mirrors", "contentType", "CT");

        // With teacher_loggedin set, the same Intent leads to the teacher topic view and only the
        // ids and name are checked.
        prefs.edit().putBoolean("teacher_loggedin", true).commit();
        CourseChapTopicListing teacher = openTopics(optics);
        waitFor(() -> teacher.rvTopiclist.findViewHolderForAdapterPosition(1) != null);
        row(teacher.rvTopiclist, 1).performClick();
        Intent teacherView = shadowOf(teacher).getNextStartedActivity();
        assertEquals(TeacherCourseTopicView.class.getName(), teacherView.getComponent().getClassName());
        assertExtras(teacherView, "topicId", "T4", "topicName", "Mirrors", "chapterId", "C2");
    }

    @Test
    public void upArrowGoesBack() throws Exception {
        CourseChapTopicListing topics = openTopics(opticsTopics());
        // android.R.id.home is the toolbar's up arrow; both screens are expected to finish when it
        // is chosen.
        shadowOf(topics).clickMenuItem(android.R.id.home);
        assertTrue(topics.isFinishing());

        answer(ACCESS, CHAPTERS);
        StudentCourseSubChapListing chapters = openSubject();
        shadowOf(chapters).clickMenuItem(android.R.id.home);
        assertTrue(chapters.isFinishing());
    }

    @Test
    public void chapterLockNeedsEveryTopicAtZeroAndNoneForNA() throws Exception {
        // With access set to 'NA', no chapter shows a lock, C1 included, even though all its
        // topics are '0'.
        prefs.edit().putString("access", "NA").commit();
        answer(ACCESS, CHAPTERS);
        StudentCourseSubChapListing activity = openSubject();
        for (int i = 0; i < 3; i++) {
            assertEquals(false, locked(row(activity.rvChaplist, i)));
        }
    }

    @Test
    public void emptyAndNon200Answers() throws Exception {
        // An empty chapter list shows the not-available text and hides the list.
        answer(ACCESS, json("{'StatusCode':'200','Chaptertopics':[]}"));
        StudentCourseSubChapListing empty = openSubject();
        assertEquals(View.VISIBLE, empty.tvNotavailable.getVisibility());
        assertEquals(View.GONE, empty.rvChaplist.getVisibility());

        // A chapter answer with status 500 leaves the list without an adapter and the count text
        // empty.
        answer(ACCESS, json("{'StatusCode':'500'}"));
        StudentCourseSubChapListing refused = openSubject();
        assertNull(refused.rvChaplist.getAdapter());
        assertEquals("", refused.tvChapCount.getText().toString());

        // If only the access answer fails, the chapters still show and C1 loses its lock, since no
        // access entries were read.
        answer(json("{'StatusCode':'500'}"), CHAPTERS);
        StudentCourseSubChapListing noAccess = openSubject();
        assertEquals("3 Chapters", noAccess.tvChapCount.getText().toString());
        assertEquals(false, locked(row(noAccess.rvChaplist, 0)));
    }

    /** Topics Lenses and Mirrors of chapter C2: Mirrors is "1" in one entry of C2 and "0" in another; Lenses is "0" only for another chapter. */
    static Intent opticsTopics() {
        // The anonymous TypeToken subclass keeps the generic type ArrayList<Topic>, which Gson
        // needs in order to build Topic objects rather than maps.
        ArrayList<Topic> topics = new Gson().fromJson(json("[{'topicId':'T3','topicName':'Lenses'},{'topicId':'T4','topicName':'Mirrors'}]"),
                new TypeToken<ArrayList<Topic>>() {
                }.getType());
        // Three entries, C2, a lowercase c2 and C9; only entries of the opened chapter are
        // expected to decide a lock.
        ArrayList<ChaptertopicNew> access = new Gson().fromJson(json("[{'chapterId':'C2','chapterTopic':[{'topicId':'T3','chaptertopicAccessId':'1'},"
                + "{'topicId':'T4','chaptertopicAccessId':'1'}]},{'chapterId':'c2','chapterTopic':[{'topicId':'T4','chaptertopicAccessId':'0'}]},"
                + "{'chapterId':'C9','chapterTopic':[{'topicId':'T3','chaptertopicAccessId':'0'}]}]"),
                new TypeToken<ArrayList<ChaptertopicNew>>() {
                }.getType());
        // Both lists are ArrayLists of Serializable items, so they can travel as Serializable
        // extras.
        return new Intent(RuntimeEnvironment.getApplication(), CourseChapTopicListing.class)
                .putExtra("topicList", topics).putExtra("AccessList", access)
                .putExtra("chapterId", "C2").putExtra("subjectGroup", "Physics").putExtra("chapterName", "Optics");
    }

    @Test
    public void topicLockTakesAnyZeroOfThisChapterForRestrictedStudentsOnly() throws Exception {
        // For a plain student, Lenses is open because its only '0' belongs to C9. Mirrors is
        // expected to lock through the '0' under 'c2', so that entry is taken as chapter C2.
        CourseChapTopicListing student = openTopics(opticsTopics());
        waitFor(() -> student.rvTopiclist.findViewHolderForAdapterPosition(1) != null);
        assertEquals(false, locked(row(student.rvTopiclist, 0)));
        assertTrue(locked(row(student.rvTopiclist, 1)));

        // An admin login lifts the lock on Mirrors.
        prefs.edit().putBoolean("admin_loggedin", true).commit();
        CourseChapTopicListing admin = openTopics(opticsTopics());
        waitFor(() -> admin.rvTopiclist.findViewHolderForAdapterPosition(1) != null);
        assertEquals(false, locked(row(admin.rvTopiclist, 1)));

        // Turning admin off but setting access to 'NA' also lifts the lock.
        prefs.edit().putBoolean("admin_loggedin", false).putString("access", "NA").commit();
        CourseChapTopicListing unrestricted = openTopics(opticsTopics());
        waitFor(() -> unrestricted.rvTopiclist.findViewHolderForAdapterPosition(1) != null);
        assertEquals(false, locked(row(unrestricted.rvTopiclist, 1)));
    }
}
