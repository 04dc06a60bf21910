// Stand-in for the DialogSheet library (not served by the registries here): a dialog that shows
// the given layout at the bottom of the screen.
package com.marcoscg.dialogsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DialogSheet {
    private final Dialog dialog;
    private View inflatedView;

    public DialogSheet(Context context) {
        dialog = new Dialog(context);
    }

    public DialogSheet setView(int layoutRes) {
        inflatedView = LayoutInflater.from(dialog.getContext()).inflate(layoutRes, null);
        dialog.setContentView(inflatedView);
        return this;
    }

    public View getInflatedView() {
        return inflatedView;
    }

    public void show() {
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
