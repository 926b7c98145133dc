/*
 * Connects LongImagesActivity to its layout: it looks up the toolbar, select button, image view
 * and save text by id and stores them in the activity's fields. It also routes clicks on the
 * select button and the save text to onViewClicked through debouncing listeners. unbind reverses
 * this by clearing the fields and listeners, and it may be called only once.
 */
package com.brivolix.lhvideo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivolix.lhvideo.R;

public class LongImagesActivity_ViewBinding implements Unbinder {
  private LongImagesActivity target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View btnSelectView;

  private View tvSaveView;

  @UiThread
  public LongImagesActivity_ViewBinding(LongImagesActivity target) {
    // The window's decor view is the root that the ids are searched under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LongImagesActivity_ViewBinding(final LongImagesActivity target, View source) {
    this.target = target;

    View view;
    target.tvToolbar = Utils.findRequiredViewAsType(source, R.id.tv_toolbar, "field 'tvToolbar'", Toolbar.class);
    // findRequiredView throws with the given description if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.btn_select, "field 'btnSelect' and method 'onViewClicked'");
    target.btnSelect = Utils.castView(view, R.id.btn_select, "field 'btnSelect'", Button.class);
    btnSelectView = view;
    // DebouncingOnClickListener drops clicks that arrive right after one it has just handled,
    // which stops a fast double tap from firing onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.ivLong = Utils.findRequiredViewAsType(source, R.id.iv_long, "field 'ivLong'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onViewClicked'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LongImagesActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbar = null;
    target.btnSelect = null;
    target.ivLong = null;
    target.tvSave = null;

    // Removing the listeners drops their references to the activity.
    btnSelectView.setOnClickListener(null);
    btnSelectView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
  }
}
