/*
 * Wires MeFragment to its layout. The constructor finds each view by id in source and stores it
 * into the matching fragment field with a checked cast. Clickable rows get a debouncing listener
 * that forwards to the fragment's single onViewClicked, which must branch on the view's id. The
 * clickable views are also kept here so that unbind, which may run only once, can detach their
 * listeners after nulling the fragment's fields.
 */
package com.brivolix.lhvideo.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brivolix.lhvideo.R;

/**
 * Binds MeFragment's fields and click handlers to the views inside its root and clears them again
 * on unbind. rl_delete_account has a click handler but no field.
 */
public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind so the listeners and the field clearing refer to the same fragment; null
   * afterwards marks the binding as spent.
   */
  private MeFragment target;

  /**
   * Each of these keeps a clickable view whose listener unbind must remove. The fragment's own
   * fields can't serve for that, because unbind nulls them first, and rl_delete_account has no
   * fragment field at all.
   */
  private View rlVipView;
  private View rlKeFuView;
  private View rlLoginOutView;
  private View rlXieYiView;
  private View rlReekBackView;
  private View rlMeVideoView;
  private View rlMeDtView;
  private View rlDeleteAccountView;
  private View llDaiShenHeView;
  private View llYiFabuView;
  private View llJuJueView;
  private View llYiDeleteView;
  private View imgHeadView;

  /**
   * Must run on the UI thread with a root that holds every id below; a missing id or a wrong view
   * type throws at once instead of leaving a null field.
   */
  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: a plain lookup, then the cast into the fragment field, then
    // the listener.
    View view;
    // Display-only views are found and cast in one step and get no listener.
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
    target.tv_vip_time = Utils.findRequiredViewAsType(source, R.id.tv_vip_time, "field 'tv_vip_time'", TextView.class);
    // The description string is used only in the exception message when the id is missing.
    view = Utils.findRequiredView(source, R.id.rl_me_video, "field 'rlMeVideo' and method 'onViewClicked'");
    target.rlMeVideo = Utils.castView(view, R.id.rl_me_video, "field 'rlMeVideo'", RelativeLayout.class);
    rlMeVideoView = view;
    // The debouncing listener ignores further clicks on debounced views until the main thread
    // re-enables them, so a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every row calls the same method with the clicked view, so onViewClicked must tell rows
        // apart by view id.
        target.onViewClicked(p0);
      }
    });
    // Each id must exist in the fragment's layout; renaming one there without changing it here
    // makes construction throw.
    view = Utils.findRequiredView(source, R.id.rl_me_dt, "field 'rlMeDt' and method 'onViewClicked'");
    target.rlMeDt = Utils.castView(view, R.id.rl_me_dt, "field 'rlMeDt'", RelativeLayout.class);
    rlMeDtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_ke_fu, "field 'rlKeFu' and method 'onViewClicked'");
    target.rlKeFu = Utils.castView(view, R.id.rl_ke_fu, "field 'rlKeFu'", RelativeLayout.class);
    rlKeFuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_xie_yi, "field 'rlXieYi' and method 'onViewClicked'");
    target.rlXieYi = Utils.castView(view, R.id.rl_xie_yi, "field 'rlXieYi'", RelativeLayout.class);
    rlXieYiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_reek_back, "field 'rlReekBack' and method 'onViewClicked'");
    target.rlReekBack = Utils.castView(view, R.id.rl_reek_back, "field 'rlReekBack'", RelativeLayout.class);
    rlReekBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_vip, "field 'rlVip' and method 'onViewClicked'");
    target.rlVip = Utils.castView(view, R.id.rl_vip, "field 'rlVip'", RelativeLayout.class);
    rlVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_login_out, "field 'rlLoginOut' and method 'onViewClicked'");
    target.rlLoginOut = Utils.castView(view, R.id.rl_login_out, "field 'rlLoginOut'", RelativeLayout.class);
    rlLoginOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_head, "field 'imgHead' and method 'onViewClicked'");
    // The avatar must be a RoundedImageView in the layout, or castView throws.
    target.imgHead = Utils.castView(view, R.id.img_head, "field 'imgHead'", RoundedImageView.class);
    imgHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The order of lookups only decides which missing view is reported first; it has no other
    // effect.
    view = Utils.findRequiredView(source, R.id.ll_dai_shen_he, "field 'llDaiShenHe' and method 'onViewClicked'");
    target.llDaiShenHe = Utils.castView(view, R.id.ll_dai_shen_he, "field 'llDaiShenHe'", LinearLayout.class);
    llDaiShenHeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ju_jue, "field 'llJuJue' and method 'onViewClicked'");
    target.llJuJue = Utils.castView(view, R.id.ll_ju_jue, "field 'llJuJue'", LinearLayout.class);
    llJuJueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_yi_delete, "field 'llYiDelete' and method 'onViewClicked'");
    target.llYiDelete = Utils.castView(view, R.id.ll_yi_delete, "field 'llYiDelete'", LinearLayout.class);
    llYiDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_yi_fabu, "field 'llYiFabu' and method 'onViewClicked'");
    target.llYiFabu = Utils.castView(view, R.id.ll_yi_fabu, "field 'llYiFabu'", LinearLayout.class);
    llYiFabuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The field btnJihuo is bound to id btn_pay, so the field name and the layout id differ.
    target.btnJihuo = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'btnJihuo'", Button.class);
    target.img_vip_flag = Utils.findRequiredViewAsType(source, R.id.img_vip_flag, "field 'img_vip_flag'", ImageView.class);
    // Only a listener is attached here; the view is kept in rlDeleteAccountView purely so unbind
    // can detach it.
    view = Utils.findRequiredView(source, R.id.rl_delete_account, "method 'onViewClicked'");
    rlDeleteAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * A subclass overriding unbind must call this so the fields and listeners still get cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    // A second call throws instead of doing nothing, because the target reference was already
    // dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any later call fails the check above.
    this.target = null;

    // After this the fragment holds none of these views, and any fragment code that runs later
    // must expect them to be null.
    target.tvNickName = null;
    target.tv_vip_time = null;
    target.rlMeVideo = null;
    target.rlMeDt = null;
    target.rlKeFu = null;
    target.tvPhone = null;
    target.rlXieYi = null;
    target.rlReekBack = null;
    target.rlVip = null;
    target.rlLoginOut = null;
    target.imgHead = null;
    target.llDaiShenHe = null;
    target.llJuJue = null;
    target.llYiDelete = null;
    target.llYiFabu = null;
    target.btnJihuo = null;
    target.img_vip_flag = null;

    // Removing each listener stops the views from referencing the listener that captured target.
    // Each view field is then nulled. All thirteen clickable views from the constructor are
    // handled here, rlDeleteAccountView included.
    rlVipView.setOnClickListener(null);
    rlVipView = null;
    rlKeFuView.setOnClickListener(null);
    rlKeFuView = null;
    rlLoginOutView.setOnClickListener(null);
    rlLoginOutView = null;
    rlXieYiView.setOnClickListener(null);
    rlXieYiView = null;
    rlReekBackView.setOnClickListener(null);
    rlReekBackView = null;
    rlMeVideoView.setOnClickListener(null);
    rlMeVideoView = null;
    rlMeDtView.setOnClickListener(null);
    rlMeDtView = null;
    rlDeleteAccountView.setOnClickListener(null);
    rlDeleteAccountView = null;
    llDaiShenHeView.setOnClickListener(null);
    llDaiShenHeView = null;
    llYiFabuView.setOnClickListener(null);
    llYiFabuView = null;
    llJuJueView.setOnClickListener(null);
    llJuJueView = null;
    llYiDeleteView.setOnClickListener(null);
    llYiDeleteView = null;
    imgHeadView.setOnClickListener(null);
    imgHeadView = null;
  }
}
