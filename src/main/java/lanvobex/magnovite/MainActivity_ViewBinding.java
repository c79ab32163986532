/*
 * Looks up the eight views of MainActivity's layout in the given root view and stores them in the
 * activity's fields. The base binding binds the toolbar first. Each lookup is required:
 * Utils.findRequiredViewAsType throws if the id is absent or the view is not of the named class,
 * and it puts the quoted field name into that message. unbind() undoes this, so the activity stops
 * holding its views once the screen is torn down.
 */
package lanvobex.magnovite;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import lanvobex.magnovite.ui.activity.BaseActivity_ViewBinding;

public class MainActivity_ViewBinding<T extends MainActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    // The base constructor runs first, so target is stored and the toolbar is bound before any of
    // the fields below.
    super(target, source);

    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", CoordinatorLayout.class);
    target.main_logo = Utils.findRequiredViewAsType(source, R.id.main_Logo, "field 'main_logo'", ImageView.class);
    target.main_fab_1 = Utils.findRequiredViewAsType(source, R.id.main_fab_1, "field 'main_fab_1'", ImageView.class);
    target.main_fab_2 = Utils.findRequiredViewAsType(source, R.id.main_fab_2, "field 'main_fab_2'", ImageView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.containervp, "field 'mViewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    // Target is read before super.unbind(), because the base sets this.target to null. On a second
    // unbind() the base check throws before any field here is touched.
    T target = this.target;

    super.unbind();

    target.appBarLayout = null;
    target.collapsingToolbarLayout = null;
    target.content = null;
    target.main_logo = null;
    target.main_fab_1 = null;
    target.main_fab_2 = null;
    target.mViewPager = null;
    target.tabLayout = null;
  }
}
