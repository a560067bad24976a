/*
 * Mouse listener for the host's file table. A press may open the selected file, and both press and
 * release may show the file popup menu, since platforms differ in which of the two reports
 * isPopupTrigger. Before the menu shows, editing stops and the row under the cursor becomes
 * selected unless it is already part of the selection.
 */
package com.tf.filemanager.ui;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import com.tf.common.util.PlatformUtil;
import com.tf.filemanager.ui.abs.FileBrowserPanel;

public class TableMouseHandler implements MouseListener {

    private FileBrowserPanel host;
    
    public TableMouseHandler(FileBrowserPanel target) {
        this.host = target;
    }

    public void mouseClicked(MouseEvent e) {
    }
    
    public void mouseEntered(MouseEvent e) {
    }
    
    public void mouseExited(MouseEvent e) {
        
    }
    
    public void mousePressed(MouseEvent e) {
        //item activation gesture
        activateOnDoubleClick(e);
        //show popup menu
        showPopupIfTriggered(e);
    }
    
    public void mouseReleased(MouseEvent e) {
        //show popup menu
        showPopupIfTriggered(e);
    }
    
    private void showPopupIfTriggered(MouseEvent e) {
        if (e.isPopupTrigger()) {
            JTable sourceTable = host.getFileTable();
            TableCellEditor editor = sourceTable.getCellEditor();
            if (editor != null) {
                // Commits any edit in progress so the editor does not stay open under the popup.
                editor.stopCellEditing();
            }
            selectRowUnderCursor(e);
            JPopupMenu popup = host.getFilePopupMenu();
            popup.show((Component) e.getSource(), e.getX(), e.getY());
        }
    }
 
    /**
     * Tells the host which row was hit so it can update its action states. The selection moves to
     * that row only when it is not already selected, so a right click inside an existing multi-row
     * selection keeps that selection.
     */
    private void selectRowUnderCursor(MouseEvent e) {
        //find row under cursor
        if (e.getSource() instanceof JTable) {
            JTable targetTable = (JTable) e.getSource();
            // rowAtPoint gives -1 for a point below the last row, and that -1 is passed on as is.
            int row = targetTable.rowAtPoint(e.getPoint());
            
            //update action state
            host.updateActionStates(row);
            
            // if the row is not contained in current selection
            if (!containsRow(targetTable.getSelectedRows(), row)) {
                //change selection to the mouse point
                targetTable.getSelectionModel().setSelectionInterval(row, row);
            }
        }
    }
    
    private boolean containsRow(int[] selection, int row) {
        for (int i = 0; i < selection.length; i++) {
            if (selection[i] == row) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing for popup triggers, or when the table lacks an "oldSelectedRow" client
     * property, which must hold an Integer. It opens the file only when the selected row equals
     * that stored row. If the platform uses single-click open, any such press opens it; otherwise
     * only the second and later clicks do. The open action is called with a null event.
     */
    private void activateOnDoubleClick(MouseEvent e) {
        if (e.isPopupTrigger()) {
            return;
        }
        
        // The event source must be a JTable, or this cast throws ClassCastException.
        JTable table = (JTable) e.getSource();
        Object oldRowObj = table.getClientProperty("oldSelectedRow");
        if (oldRowObj == null) {
            return;
        }

        int oldRow = (Integer) oldRowObj;
        if (table.getSelectedRow() == oldRow) {
            if (PlatformUtil.isSingleClickOpen()) {
                host.getOpenFileAction().actionPerformed(null);
            } else {
                if (e.getClickCount() > 1) {
                    host.getOpenFileAction().actionPerformed(null);
                }
            }
        }
    }
}
