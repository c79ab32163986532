/*
 * Binds SuperAdmin's single RecyclerView into recyclerSuperAdmin, throwing if the layout lacks
 * that id or it is not a RecyclerView, and clears it on unbind(). Setting target to null last
 * makes a second unbind() throw.
 */
package lanvobex.magnovite.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lanvobex.magnovite.R;

public class SuperAdmin_ViewBinding<T extends SuperAdmin> implements Unbinder {
  protected T target;

  @UiThread
  public SuperAdmin_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerSuperAdmin = Utils.findRequiredViewAsType(source, R.id.recyclerSuperAdmin, "field 'recyclerSuperAdmin'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerSuperAdmin = null;

    this.target = null;
  }
}
