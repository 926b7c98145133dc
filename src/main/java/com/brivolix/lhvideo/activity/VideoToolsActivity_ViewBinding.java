/*
 * Assigns VideoToolsActivity's five @BindView fields from the layout and clears them on unbind.
 * The one-argument constructor searches the activity's decor view, so it must run after
 * setContentView. findRequiredViewAsType fails when an id is missing or has another view type, and
 * its message names the field.
 */
package com.brivolix.lhvideo.activity;

import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivolix.lhvideo.R;

public class VideoToolsActivity_ViewBinding implements Unbinder {
  private VideoToolsActivity target;

  @UiThread
  public VideoToolsActivity_ViewBinding(VideoToolsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoToolsActivity_ViewBinding(VideoToolsActivity target, View source) {
    this.target = target;

    target.tvToolbar = Utils.findRequiredViewAsType(source, R.id.tv_toolbar, "field 'tvToolbar'", Toolbar.class);
    target.tvPath = Utils.findRequiredViewAsType(source, R.id.tv_path, "field 'tvPath'", TextView.class);
    target.textureView = Utils.findRequiredViewAsType(source, R.id.textureView, "field 'textureView'", TextureView.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.btn_select_video = Utils.findRequiredViewAsType(source, R.id.btn_select_video, "field 'btn_select_video'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // unbind works only once: target is cleared first, so a second call throws
    // IllegalStateException instead of clearing the fields again.
    VideoToolsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbar = null;
    target.tvPath = null;
    target.textureView = null;
    target.ivPhoto = null;
    target.btn_select_video = null;
  }
}
