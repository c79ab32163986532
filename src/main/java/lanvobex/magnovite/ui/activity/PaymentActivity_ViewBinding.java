/*
 * Connects a PaymentActivity's view fields to views found under the given root and sends five
 * click targets to its methods. The constructor lets the superclass binding run first, then
 * assigns each field, with most lookups required and three optional, and attaches a debounced
 * click listener to each button, keeping that view in a private field. unbind nulls the same
 * activity fields and uses those kept views to detach the listeners, so it relies on the
 * constructor having filled them.
 */
package lanvobex.magnovite.ui.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lanvobex.magnovite.R;

public class PaymentActivity_ViewBinding<T extends PaymentActivity> extends BaseActivity_ViewBinding<T> {
  private View registerSoloButtonView;
  private View creategroupButtonView;
  private View joingroupButtonView;
  private View deregGroupButtonView;
  private View shareGroupIdView;

  @UiThread
  public PaymentActivity_ViewBinding(final T target, View source) {
    super(target, source);

    // Required lookups throw when the id is missing from the layout or the view has another type;
    // the quoted text names the field in that error message.
    target.cdl = Utils.findRequiredViewAsType(source, R.id.cdl, "field 'cdl'", CoordinatorLayout.class);
    // Optional lookups leave the field null when the layout has no such view, so activity code
    // must allow null for creategroupKey, groupId and groupMemLimit.
    target.creategroupKey = Utils.findOptionalViewAsType(source, R.id.creategroupKey, "field 'creategroupKey'", EditText.class);
    target.groupId = Utils.findOptionalViewAsType(source, R.id.groupId, "field 'groupId'", EditText.class);
    target.groupRegLayout = Utils.findRequiredView(source, R.id.groupRegLayout, "field 'groupRegLayout'");
    target.singleRegLayout = Utils.findRequiredView(source, R.id.singleRegLayout, "field 'singleRegLayout'");
    target.singleGroupDRegLayout = Utils.findRequiredView(source, R.id.singleGroupDRegLayout, "field 'singleGroupDRegLayout'");
    target.groupIdTextView = Utils.findRequiredViewAsType(source, R.id.groupIdTextView, "field 'groupIdTextView'", TextView.class);
    View view;
    // The button is looked up once and that view serves both as the typed field and as the click
    // source.
    view = Utils.findRequiredView(source, R.id.registerSoloButton, "method 'RegisterSolo'");
    target.registerSoloButton = Utils.castView(view, R.id.registerSoloButton, "field 'registerSoloButton'", Button.class);
    registerSoloButtonView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap calls RegisterSolo
    // once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.RegisterSolo();
      }
    });
    view = Utils.findRequiredView(source, R.id.creategroupButton, "field 'creategroupButton' and method 'createGroup'");
    target.creategroupButton = Utils.castView(view, R.id.creategroupButton, "field 'creategroupButton'", Button.class);
    creategroupButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.createGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.joingroupButton, "field 'joingroupButton' and method 'joinGroup'");
    target.joingroupButton = Utils.castView(view, R.id.joingroupButton, "field 'joingroupButton'", Button.class);
    joingroupButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.joinGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.dereg_group_button, "field 'dereg_group_button' and method 'DeRegGroup'");
    target.dereg_group_button = Utils.castView(view, R.id.dereg_group_button, "field 'dereg_group_button'", Button.class);
    deregGroupButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.DeRegGroup();
      }
    });
    // groupMemLimit is taken from the view with id dcbbd, not from an id that matches the field
    // name.
    target.groupMemLimit = Utils.findOptionalViewAsType(source, R.id.dcbbd, "field 'groupMemLimit'", TextView.class);
    target.paymentProgress = Utils.findRequiredViewAsType(source, R.id.paymentProgress, "field 'paymentProgress'", ProgressBar.class);
    target.groupMemberList = Utils.findRequiredViewAsType(source, R.id.groupMemberList, "field 'groupMemberList'", ListView.class);
    // shareGroupId has no field on the activity; only its listener is bound, and shareGroupIdView
    // keeps the view so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.shareGroupId, "method 'shareGroupId'");
    shareGroupIdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.shareGroupId();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind() runs, so the nulling below has it
    // whatever the superclass does with its own reference.
    T target = this.target;

    super.unbind();

    target.cdl = null;
    target.creategroupKey = null;
    target.groupId = null;
    target.groupRegLayout = null;
    target.singleRegLayout = null;
    target.singleGroupDRegLayout = null;
    target.groupIdTextView = null;
    target.registerSoloButton = null;
    target.creategroupButton = null;
    target.joingroupButton = null;
    target.dereg_group_button = null;
    target.groupMemLimit = null;
    target.paymentProgress = null;
    target.groupMemberList = null;

    // Each anonymous listener captured target, so clearing the listeners stops the views from
    // keeping the activity reachable.
    registerSoloButtonView.setOnClickListener(null);
    registerSoloButtonView = null;
    creategroupButtonView.setOnClickListener(null);
    creategroupButtonView = null;
    joingroupButtonView.setOnClickListener(null);
    joingroupButtonView = null;
    deregGroupButtonView.setOnClickListener(null);
    deregGroupButtonView = null;
    shareGroupIdView.setOnClickListener(null);
    shareGroupIdView = null;
  }
}
