/*
 * Single callback a dialog runs when its confirm button is pressed.
 */
package com.nornenix.quping.ui;

public interface ConfirmListener {

    void onConfirm();
}
