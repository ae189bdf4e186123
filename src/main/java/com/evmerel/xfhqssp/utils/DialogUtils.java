/*
 * Shows two kinds of modal UI over an activity: a labelled spinning progress HUD, and a custom
 * view in a dialog sized to 80% of the screen width. Both are shown at once and returned so the
 * caller can dismiss them.
 */
package com.evmerel.xfhqssp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.evmerel.xfhqssp.R;

/**
 * 显示Dia
 */

public class DialogUtils {

    /**
     * The user cannot cancel the HUD, and it dims the background by half, so the caller must
     * dismiss it.
     */
    public static KProgressHUD showDia(Activity activity, String text) {
        KProgressHUD kProgressHUD = KProgressHUD.create(activity, KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(text)
                .setCancellable(false)
                .setDimAmount(0.5f);
        kProgressHUD.show();
        return kProgressHUD;
    }

    public static Dialog showSearchDyxx(Activity activity, View view) {
        Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        DisplayMetrics d = activity.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
        int w_screen = d.widthPixels; // 得到手机屏幕的宽
        int h_screen = d.heightPixels; // 得到手机屏幕的高
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); // 获取对话框当前的参值
        // The width is applied after show through the window attributes; a 1080-pixel-wide screen
        // gives 864. The height is left to the layout. Neither back nor an outside touch closes
        // the dialog.
        params.width = (int) (w_screen * 0.8);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setAttributes(params);

        return dialog;
    }
}
