/*
 * Binds the three text fields of EmailSignInSignUpActivity and sends taps on the sign-in and
 * sign-up buttons to signIn() and signUp(). Both buttons are kept in fields so unbind() can detach
 * their listeners, which hold the activity, as well as clear the fields. Running unbind() twice
 * throws. Each lookup throws if the id is missing or the view has the wrong class, and its message
 * names the field or method.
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

public class EmailSignInSignUpActivity_ViewBinding<T extends EmailSignInSignUpActivity> implements Unbinder {
  protected T target;

  private View signinButtonView;
  private View signupButtonView;

  @UiThread
  public EmailSignInSignUpActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // One local is reused for both buttons, and the fields keep each button for unbind().
    View view;
    target.signinEmail = Utils.findRequiredViewAsType(source, R.id.signinEmail, "field 'signinEmail'", EditText.class);
    target.signinPassword = Utils.findRequiredViewAsType(source, R.id.signinPassword, "field 'signinPassword'", EditText.class);
    target.signinName = Utils.findRequiredViewAsType(source, R.id.signinName, "field 'signinName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.signinButton, "method 'signIn'");
    signinButtonView = view;
    // Debouncing keeps a very quick double tap from starting two sign-in tasks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.signupButton, "method 'signUp'");
    signupButtonView = view;
    // Sign-up is debounced the same way, so a double tap does not start two account creations.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signUp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.signinEmail = null;
    target.signinPassword = null;
    target.signinName = null;

    signinButtonView.setOnClickListener(null);
    signinButtonView = null;
    signupButtonView.setOnClickListener(null);
    signupButtonView = null;

    this.target = null;
  }
}
