// Replaces KProgressHUD (com.kaopiz.kprogresshud): a small working replacement written for this project.
// A dialog built in code: a spinner, a horizontal bar or a custom view, and a label under it.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE, BAR_DETERMINATE
    }

    private final Context context;
    private final Dialog dialog;
    private Style style;
    private String label;
    private View customView;
    private ProgressBar bar;
    private int maxProgress = 100;
    private boolean autoDismiss = true;

    private KProgressHUD(Context context, Style style) {
        this.context = context;
        this.style = style;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static KProgressHUD create(Context context) {
        return create(context, Style.SPIN_INDETERMINATE);
    }

    public static KProgressHUD create(Context context, Style style) {
        return new KProgressHUD(context, style);
    }

    public KProgressHUD setStyle(Style style) {
        this.style = style;
        return this;
    }

    /**
     * Only show() reads the label, so a label set while the HUD is visible appears at the next
     * show; the real KProgressHUD updates the label already on screen.
     */
    public KProgressHUD setLabel(String label) {
        this.label = label;
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public KProgressHUD setCustomView(View view) {
        customView = view;
        return this;
    }

    public KProgressHUD setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        return this;
    }

    // with auto dismiss the HUD closes when the progress reaches the maximum
    public KProgressHUD setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public KProgressHUD show() {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        // The box is a flat translucent black rectangle; the real HUD rounds the corners of its
        // background.
        box.setBackgroundColor(0xCC000000);
        if (customView != null) {
            box.addView(customView);
        } else if (style == Style.BAR_DETERMINATE) {
            bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(maxProgress);
            box.addView(bar, (int) (200 * density), LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            box.addView(new ProgressBar(context));
        }
        if (label != null) {
            TextView text = new TextView(context);
            text.setText(label);
            text.setTextColor(Color.WHITE);
            text.setPadding(0, padding / 2, 0, 0);
            box.addView(text);
        }
        dialog.setContentView(box);
        dialog.show();
        return this;
    }

    public void setProgress(int progress) {
        if (bar != null) {
            bar.setProgress(progress);
        }
        if (autoDismiss && progress >= maxProgress) {
            dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
