package calrenor.io.sarathacademy;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened with extras by the listing screens; its content is not part of this code.
 */
public class StudentCourseTopicView extends AppCompatActivity {
}
