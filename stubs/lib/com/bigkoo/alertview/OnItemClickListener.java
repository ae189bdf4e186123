// Replaces AlertView's OnItemClickListener (com.bigkoo.alertview): a small working replacement written for this project.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    // o = the AlertView; position = index among destructive then other buttons, -1 = cancel
    void onItemClick(Object o, int position);
}
