// Replaces AlertView (com.bigkoo.alertview): a small working replacement written for this project.
// A dialog built in code with a title, a message and one button per entry; cancel reports position -1.
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {

    public enum Style {
        ActionSheet, Alert
    }

    private final Dialog dialog;
    private final OnItemClickListener listener;
    private OnDismissListener dismissListener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        listener = onItemClickListener;
        // Everything shows in a plain platform Dialog with default styling; the real AlertView
        // instead adds its own animated view to the activity's content view.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (style == Style.ActionSheet) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(padding, padding, padding, padding);
        for (String text : new String[]{title, msg}) {
            if (text != null) {
                TextView view = new TextView(context);
                view.setText(text);
                view.setGravity(Gravity.CENTER);
                view.setPadding(0, 0, 0, padding);
                box.addView(view);
            }
        }
        List<String> buttons = new ArrayList<>();
        if (destructive != null) {
            buttons.addAll(Arrays.asList(destructive));
        }
        if (others != null) {
            buttons.addAll(Arrays.asList(others));
        }
        for (int i = 0; i < buttons.size(); i++) {
            addButton(box, buttons.get(i), i);
        }
        if (cancel != null) {
            addButton(box, cancel, -1);
        }
        dialog.setContentView(box);
        dialog.setOnCancelListener(d -> listener.onItemClick(this, -1));
        dialog.setOnDismissListener(d -> {
            if (dismissListener != null) {
                dismissListener.onDismiss(this);
            }
        });
    }

    private void addButton(LinearLayout box, String text, final int position) {
        Button button = new Button(box.getContext());
        button.setText(text);
        button.setOnClickListener(v -> {
            listener.onItemClick(this, position);
            dismiss();
        });
        box.addView(button);
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        dismissListener = onDismissListener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
