/*
 * Connects PublishAreaActivity's annotated fields to views found by id under a given root, and
 * routes clicks on rl_select and tv_pub to its onViewClicked. The one-argument constructor uses
 * the activity window's decor view as that root. Views are looked up as required, so a missing id
 * or a wrong type fails at bind time. unbind reverses all of it, once.
 */
package com.brivolix.lhvideo.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivolix.lhvideo.R;

public class PublishAreaActivity_ViewBinding implements Unbinder {
  private PublishAreaActivity target;

  /**
   * Kept so unbind can remove the listener.
   */
  private View rlSelectClickView;

  private View tvPubClickView;

  @UiThread
  public PublishAreaActivity_ViewBinding(PublishAreaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishAreaActivity_ViewBinding(final PublishAreaActivity target, View source) {
    this.target = target;

    target.tvToolbar = Utils.findRequiredViewAsType(source, R.id.tv_toolbar, "field 'tvToolbar'", Toolbar.class);
    target.editComment = Utils.findRequiredViewAsType(source, R.id.edit_comment, "field 'editComment'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rl_select, "field 'rlSelect' and method 'onViewClicked'");
    target.rlSelect = Utils.castView(view, R.id.rl_select, "field 'rlSelect'", RelativeLayout.class);
    rlSelectClickView = view;
    // A debouncing listener drops a click that follows another too closely, so a double tap does
    // not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pub, "field 'tvPub' and method 'onViewClicked'");
    target.tvPub = Utils.castView(view, R.id.tv_pub, "field 'tvPub'", TextView.class);
    tvPubClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.imgResult = Utils.findRequiredViewAsType(source, R.id.img_result, "field 'imgResult'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishAreaActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbar = null;
    target.editComment = null;
    target.rlSelect = null;
    target.tvPub = null;
    target.recycleView = null;
    target.imgResult = null;

    // Removing the listeners drops their reference to target, so these views no longer hold the
    // activity.
    rlSelectClickView.setOnClickListener(null);
    rlSelectClickView = null;
    tvPubClickView.setOnClickListener(null);
    tvPubClickView = null;
  }
}
