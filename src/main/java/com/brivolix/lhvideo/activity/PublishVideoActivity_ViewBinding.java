/*
 * Connects PublishVideoActivity's annotated fields to the views in its layout and routes taps on
 * the publish, select, delete and play views to its onViewClicked. The one-argument constructor
 * uses the window's decor view as the search root. The two-argument one looks up each required
 * view, assigns it to the target, keeps the clickable ones in fields and attaches listeners to
 * them. unbind undoes all of this exactly once.
 */
package com.brivolix.lhvideo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brivolix.lhvideo.R;

public class PublishVideoActivity_ViewBinding implements Unbinder {
  @UiThread
  public PublishVideoActivity_ViewBinding(PublishVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  private PublishVideoActivity target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View tvPubView;

  private View rlSelectView;

  private View imgDeleteView;

  private View imgVideoPlayView;

  @UiThread
  public PublishVideoActivity_ViewBinding(final PublishVideoActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with the quoted field description if the id is missing or the view
    // has a different type.
    target.tvToolbar = Utils.findRequiredViewAsType(source, R.id.tv_toolbar, "field 'tvToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.tv_pub, "field 'tvPub' and method 'onViewClicked'");
    target.tvPub = Utils.castView(view, R.id.tv_pub, "field 'tvPub'", TextView.class);
    tvPubView = view;
    // The debouncing listener drops rapid repeat taps. All four listeners pass the tapped view
    // along, so onViewClicked can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_select, "field 'rlSelect' and method 'onViewClicked'");
    target.rlSelect = Utils.castView(view, R.id.rl_select, "field 'rlSelect'", RelativeLayout.class);
    rlSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgContent = Utils.findRequiredViewAsType(source, R.id.img_content, "field 'imgContent'", RoundedImageView.class);
    view = Utils.findRequiredView(source, R.id.img_delete, "field 'imgDelete' and method 'onViewClicked'");
    target.imgDelete = Utils.castView(view, R.id.img_delete, "field 'imgDelete'", ImageView.class);
    imgDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_video_play, "field 'imgVideoPlay' and method 'onViewClicked'");
    target.imgVideoPlay = Utils.castView(view, R.id.img_video_play, "field 'imgVideoPlay'", ImageView.class);
    imgVideoPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlVideoContent = Utils.findRequiredViewAsType(source, R.id.rl_video_content, "field 'rlVideoContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishVideoActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbar = null;
    target.tvPub = null;
    target.rlSelect = null;
    target.imgContent = null;
    target.imgDelete = null;
    target.imgVideoPlay = null;
    target.rlVideoContent = null;

    // Removing the listeners drops their references to the target activity.
    tvPubView.setOnClickListener(null);
    tvPubView = null;
    rlSelectView.setOnClickListener(null);
    rlSelectView = null;
    imgDeleteView.setOnClickListener(null);
    imgDeleteView = null;
    imgVideoPlayView.setOnClickListener(null);
    imgVideoPlayView = null;
  }
}
