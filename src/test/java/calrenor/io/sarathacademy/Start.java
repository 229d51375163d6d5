/*
 * Prints what the screens show and asserts nothing. The first screen is the test listing, read as
 * month rows each holding its own nested list of tests. The second is a subject's chapter listing,
 * whose chapters are printed with a lock marker. Each screen is read only after waitFor sees its
 * loading finish.
 */
package calrenor.io.sarathacademy;

import static calrenor.io.sarathacademy.ServerTest.row;
import static calrenor.io.sarathacademy.ServerTest.text;
import static calrenor.io.sarathacademy.ServerTest.waitFor;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, left out of the default test run: stands in for sign-in, which is not part of
 * this code, by writing the preferences that it leaves for the sample student of stubs/school.json,
 * points the JVM's proxy at stubs/school_server.py (-Dschool=host:port, 127.0.0.1:8089 when none),
 * starts the launcher StudentTestListing and then the sample subject, and prints what they show.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        String[] school = System.getProperty("school", "127.0.0.1:8089").split(":");
        System.setProperty("http.proxyHost", school[0]);
        System.setProperty("http.proxyPort", school[1]);
        // Committed before the activity is built, so its setup already sees a signed-in student.
        RuntimeEnvironment.getApplication().getSharedPreferences("calrenorPlus", Context.MODE_PRIVATE).edit()
                .putString("studentObj", "{\"studentId\":\"ST1\",\"branchId\":\"BR1\",\"classCourseSectionId\":\"SEC1\"}")
                .putString("schema", "academy").putString("access", "Y").putBoolean("studentloggedin", true).commit();

        StudentTestListing launcher = Robolectric.buildActivity(StudentTestListing.class).setup().get();
        // Takes the first attached fragment as the tests list, and throws if none is attached.
        Fragment tests = launcher.getSupportFragmentManager().getFragments().get(0);
        TextView none = tests.getView().findViewById(R.id.tv_recordsotavailable);
        RecyclerView months = tests.getView().findViewById(R.id.rv_tests);
        // A hidden skeleton is taken as the end of loading, whether data or the not-available
        // message followed.
        waitFor(() -> tests.getView().findViewById(R.id.shimmerSkeleton).getVisibility() == View.GONE);
        System.out.println("Online tests" + (none.getVisibility() == View.VISIBLE ? ": " + none.getText() : ""));
        // The adapter stays null when no tests arrived, and then no month is printed.
        for (int i = 0; months.getAdapter() != null && i < months.getAdapter().getItemCount(); i++) {
            System.out.println("  " + text(row(months, i), R.id.tv_month));
            // The nested list shares the id rv_tests, but the lookup starts at the month row, so
            // it finds the row's own list.
            RecyclerView month = row(months, i).findViewById(R.id.rv_tests);
            for (int j = 0; j < month.getAdapter().getItemCount(); j++) {
                View test = row(month, j);
                System.out.println("    " + text(test, R.id.tv_test_name) + " | " + text(test, R.id.tv_test_category) + " | "
                        + text(test, R.id.tv_start_date_time) + " | [" + text(test, R.id.tv_startTest) + "]");
            }
        }

        Intent intent = new Intent(launcher, StudentCourseSubChapListing.class).putExtra("subjectId", "PHY").putExtra("subjectName", "Physics")
                .putExtra("subjectGroup", "Physics").putExtra("contentType", "NOTES").putExtra("className", "Class 10")
                .putExtra("classId", "CL10").putExtra("courseId", "CO1");
        StudentCourseSubChapListing subject = Robolectric.buildActivity(StudentCourseSubChapListing.class, intent).setup().get();
        // Waits for either outcome, an adapter or the not-available message, reading the
        // activity's fields directly.
        waitFor(() -> subject.rvChaplist.getAdapter() != null || subject.tvNotavailable.getVisibility() == View.VISIBLE);
        System.out.println(subject.tvSubTitle.getText() + ": " + subject.tvChapCount.getText());
        for (int i = 0; subject.rvChaplist.getAdapter() != null && i < subject.rvChaplist.getAdapter().getItemCount(); i++) {
            View chapter = row(subject.rvChaplist, i);
            // A chapter is marked locked only when its lock image is visible.
            System.out.println("  " + text(chapter, R.id.tv_chapNo) + ". " + text(chapter, R.id.tv_chapName)
                    + (chapter.findViewById(R.id.img_lock).getVisibility() == View.VISIBLE ? " (locked)" : ""));
        }
    }
}
