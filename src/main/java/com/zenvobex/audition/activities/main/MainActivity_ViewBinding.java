/*
 * Connects MainActivity's two navigation radio buttons. It looks them up in the given view, stores
 * them in the activity's fields and attaches debounced click listeners that call
 * onClickAuditionItem and onClickMineItem. unbind reverses this and works only once.
 */
package com.zenvobex.audition.activities.main;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity boundActivity;

  private View auditionItemView;
  private View mineItemView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no explicit root, the window's decor view is searched, so the activity's layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    boundActivity = target;
    View view;
    // findRequiredView fails with this quoted description if the id is absent, naming the field
    // and method that needed it.
    view = Utils.findRequiredView(source, R.id.rb_nav_audition_item, "field 'mRbAuditionItem' and method 'onClickAuditionItem'");
    target.mRbAuditionItem = Utils.findRequiredViewAsType(view, R.id.rb_nav_audition_item, "field 'mRbAuditionItem'", RadioButton.class);
    auditionItemView = view;
    // DebouncingOnClickListener drops clicks that arrive too close together, so rapid taps reach
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAuditionItem();
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_nav_mine_item, "field 'mRbMineItem' and method 'onClickMineItem'");
    target.mRbMineItem = Utils.findRequiredViewAsType(view, R.id.rb_nav_mine_item, "field 'mRbMineItem'", RadioButton.class);
    mineItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMineItem();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = boundActivity;
    // A second unbind finds boundActivity null and throws, so each binding is cleared at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    boundActivity = null;
    target.mRbAuditionItem = null;
    target.mRbMineItem = null;

    // Removing the listeners from the stored views stops them holding the activity after
    // unbinding.
    auditionItemView.setOnClickListener(null);
    auditionItemView = null;
    mineItemView.setOnClickListener(null);
    mineItemView = null;
  }
}
