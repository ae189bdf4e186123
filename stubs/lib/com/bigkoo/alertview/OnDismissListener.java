// Replaces AlertView's OnDismissListener (com.bigkoo.alertview): a small working replacement written for this project.
package com.bigkoo.alertview;

public interface OnDismissListener {
    void onDismiss(Object o);
}
