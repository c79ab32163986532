/*
 * Connects AdminActivity's fields to its layout views and wires three clickable views to its
 * methods, on top of the bindings that BaseActivity_ViewBinding makes. The register and search
 * buttons are stored on the activity and call its methods when clicked; the registered-user view
 * gets only a click handler. All three clicked views are also kept here, so unbind can remove
 * their listeners.
 */
package lanvobex.magnovite.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lanvobex.magnovite.R;

public class AdminActivity_ViewBinding<T extends AdminActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * These views carry click listeners that hold the activity, so unbind must detach them.
   */
  private View registerParticipantView;
  private View searchView;
  private View registeredUserView;

  @UiThread
  public AdminActivity_ViewBinding(final T target, View source) {
    // The base binding runs first, so its fields are set before this class binds its own.
    super(target, source);

    target.checkboxLayout = Utils.findRequiredViewAsType(source, R.id.checkboxLayout, "field 'checkboxLayout'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.registerParticipant, "field 'registerParticipantButton' and method 'registerParticipant'");
    target.registerParticipantButton = Utils.castView(view, R.id.registerParticipant, "field 'registerParticipantButton'", Button.class);
    registerParticipantView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the first click's handling has
    // finished on the main thread, so a quick double tap calls registerParticipant once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerParticipant();
      }
    });
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'Search'");
    target.search = Utils.castView(view, R.id.search, "field 'search'", Button.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Search();
      }
    });
    target.participantEmail = Utils.findRequiredViewAsType(source, R.id.participantEmail, "field 'participantEmail'", EditText.class);
    target.name_aa = Utils.findRequiredViewAsType(source, R.id.name_aa, "field 'name_aa'", EditText.class);
    target.college_aa = Utils.findRequiredViewAsType(source, R.id.college_aa, "field 'college_aa'", EditText.class);
    target.rl_aa = Utils.findRequiredView(source, R.id.rl_aa, "field 'rl_aa'");
    target.pb_aa = Utils.findRequiredViewAsType(source, R.id.pb_aa, "field 'pb_aa'", ProgressBar.class);
    target.asyncPB = Utils.findRequiredViewAsType(source, R.id.asyncPB, "field 'asyncPB'", ProgressBar.class);
    // No field takes this view; it is bound only for its click.
    view = Utils.findRequiredView(source, R.id.registeredUser, "method 'registeredUser'");
    registeredUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registeredUser();
      }
    });
  }

  @Override
  public void unbind() {
    // target is captured before super.unbind(), so this class can still clear its own fields
    // whatever the base does to this.target.
    T target = this.target;

    super.unbind();

    target.checkboxLayout = null;
    target.registerParticipantButton = null;
    target.search = null;
    target.participantEmail = null;
    target.name_aa = null;
    target.college_aa = null;
    target.rl_aa = null;
    target.pb_aa = null;
    target.asyncPB = null;

    // Removing each listener breaks the view's link back to the activity before the view reference
    // is dropped.
    registerParticipantView.setOnClickListener(null);
    registerParticipantView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    registeredUserView.setOnClickListener(null);
    registeredUserView = null;
  }
}
