/*
 * Assigns RecordScreenToolsActivity's toolbar and two buttons from the given root view, which is
 * the window's decor view in the one-argument constructor. No listeners are attached, so unbind
 * only clears the three fields.
 */
package com.brivolix.lhvideo.activity;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivolix.lhvideo.R;

public class RecordScreenToolsActivity_ViewBinding implements Unbinder {
  @UiThread
  public RecordScreenToolsActivity_ViewBinding(RecordScreenToolsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  private RecordScreenToolsActivity target;

  @UiThread
  public RecordScreenToolsActivity_ViewBinding(RecordScreenToolsActivity target, View source) {
    this.target = target;

    target.tvToolbar = Utils.findRequiredViewAsType(source, R.id.tv_toolbar, "field 'tvToolbar'", Toolbar.class);
    target.btnStart = Utils.findRequiredViewAsType(source, R.id.btnStart, "field 'btnStart'", Button.class);
    target.btnStop = Utils.findRequiredViewAsType(source, R.id.btnStop, "field 'btnStop'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordScreenToolsActivity target = this.target;
    // A null target means the bindings were already cleared, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbar = null;
    target.btnStart = null;
    target.btnStop = null;
  }
}
