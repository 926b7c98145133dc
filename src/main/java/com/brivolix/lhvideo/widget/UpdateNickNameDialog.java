package com.brivolix.lhvideo.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.brivolix.lhvideo.R;

/**
 * Asks for a new nickname. Confirm hands the text to the listener and leaves the dialog open
 * until the caller dismisses it; cancel closes it.
 */
public class UpdateNickNameDialog extends Dialog {

    private OnEditInputListenter listener;

    public UpdateNickNameDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_nick_name);
        EditText editName = findViewById(R.id.edit_name);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (listener != null) {
                listener.onEdit(editName.getText().toString().trim());
            }
        });
    }

    public void setOnEditInputListenter(OnEditInputListenter listener) {
        this.listener = listener;
    }

    public interface OnEditInputListenter {
        void onEdit(String name);
    }
}
