/*
 * Checks the circulars screen under Robolectric. One test checks that the two buttons toggle the
 * labels and the search view. The other checks that a ButterKnife Unbinder clears the bound fields
 * and both click listeners, and refuses a second call.
 */
package calrenor.io.sarathacademy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircularsTest {

    static void tap(Circulars activity, int id) {
        activity.findViewById(id).performClick();
        // The debouncing listener takes clicks again once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buttonsShowAndHideTheLabelsAndTheSearchView() {
        Circulars activity = Robolectric.setupActivity(Circulars.class);
        // The not-available text shows from the start, since nothing fills the list.
        assertEquals(View.VISIBLE, activity.tvNotAvailable.getVisibility());
        assertEquals(activity.toolbar, activity.findViewById(R.id.tool_circular));
        View[] labels = {activity.tvStaff, activity.tvStdn, activity.tvParent, activity.tvCommon};

        // The first filter tap must show all four labels and the second must hide them again,
        // because the toggle reads tvStaff's state; the search view stays hidden throughout.
        for (int shown : new int[]{View.VISIBLE, View.GONE}) {
            tap(activity, R.id.btn_filter);
            for (View label : labels) {
                assertEquals(shown, label.getVisibility());
            }
            assertEquals(View.GONE, activity.svCircular.getVisibility());
        }
        tap(activity, R.id.btn_add_cc);
        assertEquals(View.VISIBLE, activity.svCircular.getVisibility());
        // The add button changes only the search view; the labels stay as the filter left them.
        assertEquals(View.GONE, activity.tvStaff.getVisibility());
        tap(activity, R.id.btn_add_cc);
        assertEquals(View.GONE, activity.svCircular.getVisibility());
    }

    @Test
    public void unbindClearsOnceAndDropsTheListeners() {
        Circulars activity = Robolectric.setupActivity(Circulars.class);
        View filter = activity.findViewById(R.id.btn_filter);
        // A second bind returns its own Unbinder over the same fields and buttons.
        Unbinder unbinder = ButterKnife.bind(activity);
        assertTrue(filter.hasOnClickListeners());

        unbinder.unbind();
        assertNull(activity.toolbar);
        assertNull(activity.svCircular);
        assertNull(activity.tvNotAvailable);
        // Unbinding also removes the click listeners from both buttons, not just the fields.
        assertFalse(filter.hasOnClickListeners());
        assertFalse(activity.findViewById(R.id.btn_add_cc).hasOnClickListeners());
        try {
            unbinder.unbind();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Bindings already cleared.", e.getMessage());
        }
    }
}
