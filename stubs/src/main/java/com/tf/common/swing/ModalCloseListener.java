/* Stand-in for the suite's swing library: the callbacks of a DialogMode's listeners. */
package com.tf.common.swing;

import java.util.EventListener;

public interface ModalCloseListener extends EventListener {
    /** Called when the user dismisses the dialog. */
    default void cancel(DialogMode mode) {
    }

    /** Called when the dialog closes. */
    default void modalClosed(DialogMode mode) {
    }

    /** Called when the user closes the dialog: the listener hides it itself. */
    default void dialogClosed(DialogMode mode) {
    }

    /** Called when the dialog closes. */
    default void onModalClosed(DialogMode mode) {
    }
}
