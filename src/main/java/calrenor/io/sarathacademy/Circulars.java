/*
 * Binds its views with ButterKnife, installs the toolbar as the action bar with an up arrow, and
 * toggles view visibility when either bound button is clicked. setContentView has to run before
 * ButterKnife.bind, because binding looks each id up in the inflated layout, and
 * setSupportActionBar has to run before the action bar calls that follow it. The up arrow is
 * routed to onBackPressed, so it behaves like the back key.
 */
package calrenor.io.sarathacademy;

import android.os.Bundle;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * The circulars screen: Filter shows or hides the audience labels, Add shows or hides the search
 * view. No list source for circulars is in this code, so tv_not_available shows.
 */
public class Circulars extends AppCompatActivity {

    @BindView(R.id.tool_circular)
    Toolbar toolbar;
    @BindView(R.id.rv_cc_months)
    RecyclerView rvMonthlyCirculars;
    @BindView(R.id.sv_circulars)
    SearchView svCircular;
    @BindView(R.id.tv_Staff)
    TextView tvStaff;
    @BindView(R.id.tv_stdn)
    TextView tvStdn;
    @BindView(R.id.tv_parent_cc)
    TextView tvParent;
    @BindView(R.id.tv_common)
    TextView tvCommon;
    @BindView(R.id.tv_not_available)
    TextView tvNotAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circulars);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @OnClick({R.id.btn_add_cc, R.id.btn_filter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_filter:
                // Only tvStaff's state decides the result: if it is VISIBLE, all four labels
                // become GONE; if it is GONE or INVISIBLE, all four become VISIBLE, so labels that
                // are out of step come back together.
                int visibility = tvStaff.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                tvStaff.setVisibility(visibility);
                tvStdn.setVisibility(visibility);
                tvParent.setVisibility(visibility);
                tvCommon.setVisibility(visibility);
                break;
            case R.id.btn_add_cc:
                svCircular.setVisibility(svCircular.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // Returning true tells the framework that the up action was handled.
        return true;
    }
}
