package calrenor.io.sarathacademy;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import calrenor.io.sarathacademy.Fragments.StudentTestNewOnlineFrag;

/**
 * The launcher: hosts StudentTestNewOnlineFrag as the one page of a ViewPager, whose adapter sets
 * the user-visible hint that makes the fragment load.
 */
public class StudentTestListing extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_test_listing);

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return new StudentTestNewOnlineFrag();
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
    }
}
