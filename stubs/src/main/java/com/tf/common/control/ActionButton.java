/* Stand-in for the suite's controls: a flat button built from an Action. */
package com.tf.common.control;

import javax.swing.Action;

public class ActionButton extends FlatButton {
    public ActionButton(Action action) {
        super(action);
    }
}
