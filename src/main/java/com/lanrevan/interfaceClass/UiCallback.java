/*
 * A single-method listener, called on the UI thread from the dialog's Cancel button.
 */
package com.lanrevan.interfaceClass;

/** Told when the user closes the pay step (UiPayTask) without paying. */
public interface UiCallback {
    void onCancel();
}
