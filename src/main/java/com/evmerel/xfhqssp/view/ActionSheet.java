/*
 * Shows a bottom-anchored dialog as wide as the screen, with one stacked button per added title
 * and a cancel button last. The setters only store values, and nothing is built until showMenu.
 * Each call to showMenu creates a new dialog. Every button dismisses the dialog, and only item
 * buttons report their index to the listener.
 */
package com.evmerel.xfhqssp.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A menu at the bottom of the screen: one button per item and a separate cancel button.
 */
public class ActionSheet {

    public interface MenuItemClickListener {
        void onItemClick(ActionSheet actionSheet, int itemPosition);
    }

    private final Context context;
    /**
     * Titles accumulate in call order. Calling addItems again appends, and duplicates are kept.
     */
    private final List<String> items = new ArrayList<>();
    private String cancelTitle = "取消";
    private boolean cancelableOutside;
    private MenuItemClickListener listener;

    public ActionSheet(Context context) {
        this.context = context;
    }

    public void setCancelButtonTitle(String title) {
        cancelTitle = title;
    }

    public void addItems(String... titles) {
        items.addAll(Arrays.asList(titles));
    }

    public void setItemClickListener(MenuItemClickListener listener) {
        this.listener = listener;
    }

    public void setCancelableOnTouchMenuOutside(boolean cancelable) {
        cancelableOutside = cancelable;
    }

    public void showMenu() {
        final Dialog dialog = new Dialog(context);
        // A window feature must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        // The loop runs items.size() + 1 times, and the extra pass makes the cancel button, marked
        // with position -1. With items A and B, the positions are 0, 1, then -1.
        for (int i = 0; i <= items.size(); i++) {
            final int position = i < items.size() ? i : -1;
            Button button = new Button(context);
            button.setText(position >= 0 ? items.get(i) : cancelTitle);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Cancel never reaches the listener. Without a listener, an item tap only
                    // dismisses the dialog.
                    if (position >= 0 && listener != null) {
                        listener.onItemClick(ActionSheet.this, position);
                    }
                }
            });
            menu.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(menu);
        // Touching outside closes the menu only if enabled before showMenu. It is off by default.
        dialog.setCanceledOnTouchOutside(cancelableOutside);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Without this the dialog keeps its default width. With it, the window spans the screen
        // and is only as tall as the buttons.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
