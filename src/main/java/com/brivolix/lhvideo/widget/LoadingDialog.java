/*
 * Creates, without showing it, a dialog in the loading style whose text is the caller's message.
 */
package com.brivolix.lhvideo.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.brivolix.lhvideo.R;

/**
 * A small dialog with a spinner and a text.
 */
public class LoadingDialog {

    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context, R.style.LoadingDialog);
        dialog.setContentView(R.layout.dialog_loading);
        ((TextView) dialog.findViewById(R.id.tv_loading)).setText(msg);
        // Back cannot close it, so the caller has to dismiss it when the work ends.
        dialog.setCancelable(false);
        return dialog;
    }
}
