/*
 * Binds the photo and the two text views of one organizer row into an OrganizerViewHolder, and
 * clears them again on unbind(). Each lookup throws if the row layout lacks the id or holds a view
 * of another type.
 */
package lanvobex.magnovite.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lanvobex.magnovite.R;

public class AboutActivity$OrganizerViewHolder_ViewBinding<T extends AboutActivity.OrganizerViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AboutActivity$OrganizerViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.organizerPhoto = Utils.findRequiredViewAsType(source, R.id.organizerPhoto, "field 'organizerPhoto'", ImageView.class);
    target.organizerName = Utils.findRequiredViewAsType(source, R.id.organizerName, "field 'organizerName'", TextView.class);
    target.organizerDetails = Utils.findRequiredViewAsType(source, R.id.organizerDetails, "field 'organizerDetails'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.organizerPhoto = null;
    target.organizerName = null;
    target.organizerDetails = null;

    // Cleared last, so a repeated unbind() fails at the null check above instead of clearing the
    // fields a second time.
    this.target = null;
  }
}
