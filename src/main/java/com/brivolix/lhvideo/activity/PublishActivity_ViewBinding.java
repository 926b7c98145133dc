/*
 * Binds PublishActivity's toolbar and two publish rows by id. Each row gets a
 * DebouncingOnClickListener that forwards the click to onViewClicked. The row views are also kept
 * in their own fields, so unbind can remove those listeners after clearing the activity's fields.
 * A second unbind throws IllegalStateException.
 */
package com.brivolix.lhvideo.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivolix.lhvideo.R;

public class PublishActivity_ViewBinding implements Unbinder {
  private PublishActivity target;

  private View viewPublishVideo;

  private View viewPublishArea;

  @UiThread
  public PublishActivity_ViewBinding(PublishActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishActivity_ViewBinding(final PublishActivity target, View source) {
    this.target = target;

    View view;
    target.tvToolbar = Utils.findRequiredViewAsType(source, R.id.tv_toolbar, "field 'tvToolbar'", Toolbar.class);
    // The description names both the field and the method, so a missing view reports everything
    // that depends on it.
    view = Utils.findRequiredView(source, R.id.rl_publish_video, "field 'rlPublishVideo' and method 'onViewClicked'");
    target.rlPublishVideo = Utils.castView(view, R.id.rl_publish_video, "field 'rlPublishVideo'", RelativeLayout.class);
    // Kept here because unbind nulls the activity field but still needs this view to detach its
    // listener.
    viewPublishVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, so onViewClicked tells the two rows apart by getId.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_publish_area, "field 'rlPublishArea' and method 'onViewClicked'");
    target.rlPublishArea = Utils.castView(view, R.id.rl_publish_area, "field 'rlPublishArea'", RelativeLayout.class);
    viewPublishArea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbar = null;
    target.rlPublishVideo = null;
    target.rlPublishArea = null;

    // Clearing the listeners drops their references to the activity, which they held through
    // target.
    viewPublishVideo.setOnClickListener(null);
    viewPublishVideo = null;
    viewPublishArea.setOnClickListener(null);
    viewPublishArea = null;
  }
}
