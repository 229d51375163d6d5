/*
 * Binds the Circulars screen's toolbar, month list, search box and label views to its fields, and
 * routes clicks on two buttons to its onViewClicked handler. The constructor does all lookups and
 * wiring at once. unbind reverses this: it clears the fields and detaches the button listeners,
 * and it may run only once.
 */
package calrenor.io.sarathacademy;

import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Circulars_ViewBinding implements Unbinder {
  private Circulars target;

  private View btnAddCc;

  private View btnFilter;

  public Circulars_ViewBinding(Circulars target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public Circulars_ViewBinding(final Circulars target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // string names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_circular, "field 'toolbar'", Toolbar.class);
    target.rvMonthlyCirculars = Utils.findRequiredViewAsType(source, R.id.rv_cc_months, "field 'rvMonthlyCirculars'", RecyclerView.class);
    target.svCircular = Utils.findRequiredViewAsType(source, R.id.sv_circulars, "field 'svCircular'", SearchView.class);
    target.tvStaff = Utils.findRequiredViewAsType(source, R.id.tv_Staff, "field 'tvStaff'", TextView.class);
    target.tvStdn = Utils.findRequiredViewAsType(source, R.id.tv_stdn, "field 'tvStdn'", TextView.class);
    target.tvParent = Utils.findRequiredViewAsType(source, R.id.tv_parent_cc, "field 'tvParent'", TextView.class);
    target.tvCommon = Utils.findRequiredViewAsType(source, R.id.tv_common, "field 'tvCommon'", TextView.class);
    target.tvNotAvailable = Utils.findRequiredViewAsType(source, R.id.tv_not_available, "field 'tvNotAvailable'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_cc, "method 'onViewClicked'");
    // The button views are kept in fields only so unbind can remove their listeners later.
    btnAddCc = view;
    // The debouncing listener drops rapid repeated clicks, so one tap triggers one handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both buttons call the same handler, which must tell them apart from the view it is
        // passed.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_filter, "method 'onViewClicked'");
    btnFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Circulars target = this.target;
    // A second unbind call fails here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rvMonthlyCirculars = null;
    target.svCircular = null;
    target.tvStaff = null;
    target.tvStdn = null;
    target.tvParent = null;
    target.tvCommon = null;
    target.tvNotAvailable = null;

    // Removing the listeners stops the buttons from holding the anonymous listeners, which
    // reference the target.
    btnAddCc.setOnClickListener(null);
    btnAddCc = null;
    btnFilter.setOnClickListener(null);
    btnFilter = null;
  }
}
