/*
 * Fills a registered-user row holder's name, count and box fields from its row view, and clears
 * them again on unbind.
 */
package lanvobex.magnovite.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lanvobex.magnovite.R;

public class RegisteredUser$RegisteredUserListViewHolder_ViewBinding<T extends RegisteredUser.RegisteredUserListViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public RegisteredUser$RegisteredUserListViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.vname = Utils.findRequiredViewAsType(source, R.id.vname, "field 'vname'", TextView.class);
    target.vtime = Utils.findRequiredViewAsType(source, R.id.vtime, "field 'vtime'", TextView.class);
    target.box = Utils.findRequiredView(source, R.id.box, "field 'box'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vname = null;
    target.vtime = null;
    target.box = null;

    this.target = null;
  }
}
