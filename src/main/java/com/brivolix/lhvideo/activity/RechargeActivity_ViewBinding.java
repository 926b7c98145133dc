/*
 * Assigns RechargeActivity's toolbar, total text, list, code input, button, background image and
 * content layout from the given root. A one-argument call uses the window's decor view as that
 * root. Only btn_get receives a click listener, and it calls the activity's no-argument
 * onViewClicked. unbind clears every field, detaches that single listener and refuses to run
 * twice.
 */
package com.brivolix.lhvideo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class RechargeActivity_ViewBinding implements Unbinder {
  @UiThread
  public RechargeActivity_ViewBinding(RechargeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  private RechargeActivity target;

  /**
   * Kept only so unbind can remove its listener.
   */
  private View btnGetView;

  @UiThread
  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;

    View view;
    target.tvToolbar = Utils.findRequiredViewAsType(source, R.id.tv_toolbar, "field 'tvToolbar'", Toolbar.class);
    target.tvTotalNum = Utils.findRequiredViewAsType(source, R.id.tv_total_num, "field 'tvTotalNum'", TextView.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.editCode = Utils.findRequiredViewAsType(source, R.id.edit_code, "field 'editCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_get, "field 'btnGet' and method 'onViewClicked'");
    target.btnGet = Utils.castView(view, R.id.btn_get, "field 'btnGet'", Button.class);
    btnGetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is not forwarded, because the target's handler takes no argument.
        target.onViewClicked();
      }
    });
    target.imgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'imgBg'", ImageView.class);
    target.ll_jihuo_content = Utils.findRequiredViewAsType(source, R.id.ll_jihuo_content, "field 'll_jihuo_content'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbar = null;
    target.tvTotalNum = null;
    target.recycleView = null;
    target.editCode = null;
    target.btnGet = null;
    target.imgBg = null;
    target.ll_jihuo_content = null;

    btnGetView.setOnClickListener(null);
    btnGetView = null;
  }
}
