/*
 * Base for the buttons that settle a sync conflict. On a click it takes the selected row of the
 * result table, records that row on the panel, and passes the row's CompareResult to the
 * subclass's applySyncResult.
 */
package com.tf.filemanager.ui.action;

import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.model.FileTableModel;
import com.tf.filemanager.ui.model.IssueInfo;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

/**
 * Base for conflict resolving actions
 */
abstract class ConflictResolveAction extends FileManagerAction
{
    protected FileManagerPanel view;
    
    public ConflictResolveAction(FileManagerPanel view)
    {
        this.view = view;
    }
    
    @Override
    String getIconPath()
    {
        return null;
    }
    
    @Override
    String getName()
    {
        return null;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        final JTable ctable = this.view.getContentView().getResultTable();
        final FileTableModel cModel = (FileTableModel) ctable.getModel();
        
        // JTable reports -1 when no row is selected, and that value is recorded on the view before
        // the item is looked up.
        int selectedRow = ctable.getSelectedRow();
        this.view.setSelectedIssueRow(selectedRow);
        IssueInfo selectedItem = (IssueInfo) cModel.getItem(selectedRow);
        // A row with no item leaves the conflict untouched.
        if (selectedItem == null)
        {
            return;
        }
        applySyncResult(selectedItem.getHolder().getCompareResult());
    }
    
    /**
     * Receives the compare result of the selected conflict; the shown subclasses start a thread
     * here so the update runs off the event thread.
     */
    abstract void applySyncResult(CompareResult myNode);
}
