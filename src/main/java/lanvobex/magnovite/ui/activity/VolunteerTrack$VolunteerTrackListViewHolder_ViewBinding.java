/*
 * Connects a volunteer row holder's three text views and its clickable container to the holder's
 * fields by id, and clears them when unbound. The constructor fills `vname`, `vdescp`, `vtime` and
 * `box` from the row view, and `unbind` nulls them and then the target.
 */
package lanvobex.magnovite.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lanvobex.magnovite.R;

public class VolunteerTrack$VolunteerTrackListViewHolder_ViewBinding<T extends VolunteerTrack.VolunteerTrackListViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public VolunteerTrack$VolunteerTrackListViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the row layout lacks the id or the view
    // has the wrong type.
    target.vname = Utils.findRequiredViewAsType(source, R.id.vname, "field 'vname'", TextView.class);
    target.vdescp = Utils.findRequiredViewAsType(source, R.id.vdescp, "field 'vdescp'", TextView.class);
    target.vtime = Utils.findRequiredViewAsType(source, R.id.vtime, "field 'vtime'", TextView.class);
    target.box = Utils.findRequiredView(source, R.id.box, "field 'box'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against clearing twice: after the first `unbind` the target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vname = null;
    target.vdescp = null;
    target.vtime = null;
    target.box = null;

    this.target = null;
  }
}
