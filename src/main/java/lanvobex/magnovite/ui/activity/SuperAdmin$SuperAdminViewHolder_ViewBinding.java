/*
 * Connects the three row views of a super-admin list holder to its fields by id and clears them
 * again. The constructor fills `s_name`, `s_switch` and `rrl` from the row's view tree, and
 * `unbind` nulls them and drops the held target, so it may run only once per binding.
 */
package lanvobex.magnovite.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lanvobex.magnovite.R;

public class SuperAdmin$SuperAdminViewHolder_ViewBinding<T extends SuperAdmin.SuperAdminViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SuperAdmin$SuperAdminViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The lookup fails with an exception naming the field if the row layout has no view with this
    // id or it has another type.
    target.s_name = Utils.findRequiredViewAsType(source, R.id.sname, "field 's_name'", TextView.class);
    target.s_switch = Utils.findRequiredViewAsType(source, R.id.sswitch, "field 's_switch'", Switch.class);
    target.rrl = Utils.findRequiredView(source, R.id.rrl, "field 'rrl'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second `unbind` call fails here because the first one already nulled `target`.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.s_name = null;
    target.s_switch = null;
    target.rrl = null;

    this.target = null;
  }
}
