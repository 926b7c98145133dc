/*
 * Shows a dialog that cannot be cancelled, with a link and two buttons. onCreate opens the
 * agreement screen from the link and passes 0 or 1 to the listener from the buttons. Neither
 * button closes the dialog, so the listener has to. setButtonListener must be called before either
 * button is tapped, because the clicks call the listener directly.
 */
package com.brivolix.lhvideo.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.activity.XieYiActivity;

/**
 * The privacy summary shown on first start; its link opens the agreement screen. The choice goes
 * to the listener: 0 = decline, 1 = accept.
 */
public class PrivateDialog extends Dialog {

    private OnClickButtonListener listener;

    public PrivateDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_private);
        // With cancel off, Back and outside taps do nothing, so the only way out is one of the two
        // buttons.
        setCancelable(false);
        findViewById(R.id.tv_xie_yi).setOnClickListener(v ->
                getContext().startActivity(new Intent(getContext(), XieYiActivity.class)));
        findViewById(R.id.btn_disagree).setOnClickListener(v -> listener.onButtonClick(0));
        findViewById(R.id.btn_agree).setOnClickListener(v -> listener.onButtonClick(1));
    }

    public void setButtonListener(OnClickButtonListener listener) {
        this.listener = listener;
    }

    public interface OnClickButtonListener {
        /**
         * index is 0 for decline and 1 for accept.
         */
        void onButtonClick(int index);
    }
}
