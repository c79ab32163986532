/*
 * Binds the name and college fields of EditUserDetails and sends taps on the save button to its
 * save() method. The button is kept in a field so unbind() can remove its click listener as well
 * as clear the activity's fields. A second unbind() throws.
 */
package lanvobex.magnovite.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lanvobex.magnovite.R;

public class EditUserDetails_ViewBinding<T extends EditUserDetails> implements Unbinder {
  protected T target;

  private View detailsSaveView;

  @UiThread
  public EditUserDetails_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.detailsName = Utils.findRequiredViewAsType(source, R.id.detailsName, "field 'detailsName'", EditText.class);
    target.detailsCollege = Utils.findRequiredViewAsType(source, R.id.detailsCollege, "field 'detailsCollege'", EditText.class);
    view = Utils.findRequiredView(source, R.id.detailsSave, "method 'save'");
    detailsSaveView = view;
    // DebouncingOnClickListener ignores a tap that arrives before it re-enables itself, so a very
    // quick double tap calls save() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.detailsName = null;
    target.detailsCollege = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    detailsSaveView.setOnClickListener(null);
    detailsSaveView = null;

    this.target = null;
  }
}
