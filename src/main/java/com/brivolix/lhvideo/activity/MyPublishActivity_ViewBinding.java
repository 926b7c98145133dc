/*
 * Connects MyPublishActivity's annotated fields to views found under a root view, and sends clicks
 * on tv_dt and tv_shipin to onViewClicked; unbind undoes both. The two clickable views are kept in
 * fields so their listeners can be removed later.
 */
package com.brivolix.lhvideo.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivolix.lhvideo.R;

public class MyPublishActivity_ViewBinding implements Unbinder {
  private MyPublishActivity target;

  private View tvDtView;

  private View tvShipinView;

  @UiThread
  public MyPublishActivity_ViewBinding(MyPublishActivity target) {
    // Uses the window's decor view as the root in which every id is looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyPublishActivity_ViewBinding(final MyPublishActivity target, View source) {
    this.target = target;

    target.tvToolbar = Utils.findRequiredViewAsType(source, R.id.tv_toolbar, "field 'tvToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    View view;
    // A required lookup fails with the given description when the id is missing, so a layout
    // without tv_dt cannot be bound silently.
    view = Utils.findRequiredView(source, R.id.tv_dt, "field 'tvDt' and method 'onViewClicked'");
    target.tvDt = Utils.castView(view, R.id.tv_dt, "field 'tvDt'", TextView.class);
    tvDtView = view;
    // Butter Knife's debouncing listener ignores a second click posted before the first one has
    // finished being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shipin, "field 'tvShipin' and method 'onViewClicked'");
    target.tvShipin = Utils.castView(view, R.id.tv_shipin, "field 'tvShipin'", TextView.class);
    tvShipinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The remaining fields are lookup-only and have no listeners to remove later.
    target.recycleViewDt = Utils.findRequiredViewAsType(source, R.id.recycleViewDt, "field 'recycleViewDt'", RecyclerView.class);
    target.tvNoDataDt = Utils.findRequiredViewAsType(source, R.id.tv_no_data_dt, "field 'tvNoDataDt'", TextView.class);
    target.llContentDt = Utils.findRequiredViewAsType(source, R.id.ll_content_dt, "field 'llContentDt'", LinearLayout.class);
    target.recycleViewVideo = Utils.findRequiredViewAsType(source, R.id.recycleViewVideo, "field 'recycleViewVideo'", RecyclerView.class);
    target.tvNoDataVideo = Utils.findRequiredViewAsType(source, R.id.tv_no_data_video, "field 'tvNoDataVideo'", TextView.class);
    target.llContentSp = Utils.findRequiredViewAsType(source, R.id.ll_content_sp, "field 'llContentSp'", LinearLayout.class);
    target.tvOverDt = Utils.findRequiredViewAsType(source, R.id.tv_over_dt, "field 'tvOverDt'", TextView.class);
    target.tvOverVideo = Utils.findRequiredViewAsType(source, R.id.tv_over_video, "field 'tvOverVideo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPublishActivity target = this.target;
    // target doubles as the bound flag: it is nulled first, so a second unbind call fails here
    // instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbar = null;
    target.tvTitle = null;
    target.tvDt = null;
    target.tvShipin = null;
    target.recycleViewDt = null;
    target.tvNoDataDt = null;
    target.llContentDt = null;
    target.recycleViewVideo = null;
    target.tvNoDataVideo = null;
    target.llContentSp = null;
    target.tvOverDt = null;
    target.tvOverVideo = null;

    // Detaches the click listeners so these views stop referencing the activity through the
    // anonymous listeners.
    tvDtView.setOnClickListener(null);
    tvDtView = null;
    tvShipinView.setOnClickListener(null);
    tvShipinView = null;
  }
}
