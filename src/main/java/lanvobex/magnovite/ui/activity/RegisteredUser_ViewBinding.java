/*
 * Binds RegisteredUser's recycler field and routes debounced clicks on the downloadExcel view to
 * setWhoRegistered, with unbind undoing both.
 */
package lanvobex.magnovite.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lanvobex.magnovite.R;

public class RegisteredUser_ViewBinding<T extends RegisteredUser> implements Unbinder {
  protected T target;

  /**
   * The activity has no field for this view; it is kept only so unbind can remove its click
   * listener.
   */
  private View downloadExcelView;

  @UiThread
  public RegisteredUser_ViewBinding(final T target, View source) {
    this.target = target;

    target.recyclerRegisteredUser = Utils.findRequiredViewAsType(source, R.id.recyclerRegisteredUser, "field 'recyclerRegisteredUser'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.downloadExcel, "method 'setWhoRegistered'");
    downloadExcelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setWhoRegistered();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws rather than running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerRegisteredUser = null;

    downloadExcelView.setOnClickListener(null);
    downloadExcelView = null;

    // Clearing target ends this binding's reference to the activity and marks the bindings as
    // cleared.
    this.target = null;
  }
}
