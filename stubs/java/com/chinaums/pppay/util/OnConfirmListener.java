// Stand-in for the Chinaums pay SDK's OnConfirmListener (missing from the tree): told when a dialog's button is pressed.
package com.chinaums.pppay.util;

public interface OnConfirmListener {
    void onConfirm();
}
