/*
 * Reacts to property changes of a component: if the component still sits directly in the owner's
 * viewport, the owner's background is updated; otherwise TableScrollPane.removeUiListenerOf is
 * called for that component.
 */
package com.tf.filemanager.ui.abs;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ViewportChangeListener implements PropertyChangeListener {
  final TableScrollPane owner;

  ViewportChangeListener(TableScrollPane scrollPane) {
    this.owner = scrollPane;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    Component source = (Component)evt.getSource();
    if (this.owner.getViewport() != null && this.owner.getViewport() == source.getParent()) {
      TableScrollPane.updateBackgroundOf(this.owner);

    } else {
      TableScrollPane.removeUiListenerOf(this.owner, source);
    }
  }
}
