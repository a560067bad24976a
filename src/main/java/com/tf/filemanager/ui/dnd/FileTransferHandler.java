/*
 * Swing transfer handler that turns the file table's selected rows into a CacheFileTransferable
 * when a drag starts. It offers only the move action. Its import methods accept anything and do
 * nothing with the data.
 */
package com.tf.filemanager.ui.dnd;

import com.tf.filemanager.ui.model.FileItem;
import com.tf.filemanager.ui.model.FileTableModel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

public class FileTransferHandler extends TransferHandler {

	/* (non-Javadoc)
	 * @see javax.swing.TransferHandler#createTransferable(javax.swing.JComponent)
	 */
	protected Transferable createTransferable(JComponent c) {
		// Items are collected in the order of getSelectedRows and each is cast to FileItem; for
		// any other component the method returns null, and no transfer starts.
		if (c instanceof JTable) {
			JTable t = (JTable) c;
			
			FileTableModel m = (FileTableModel)t.getModel();
			ArrayList arrayList = new ArrayList();
			int rows [] = t.getSelectedRows();
			
			for (int i = 0; i < rows.length; i++) {
				arrayList.add((FileItem)m.getItem(rows[i]));
			}
			
			return new CacheFileTransferable(arrayList);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.swing.TransferHandler#getSourceActions(javax.swing.JComponent)
	 */
	public int getSourceActions(JComponent c) {
		// Only moves are offered, matching the ACTION_MOVE that DropTargetHandler accepts for
		// internal items on tree nodes.
		return MOVE;

	}

	/* (non-Javadoc)
	 * @see javax.swing.TransferHandler#canImport(javax.swing.JComponent, java.awt.datatransfer.DataFlavor[])
	 */
	public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
		// Accepts every flavor without checking, and importData below reports success without
		// reading the data.
		return true;
	}

	/* (non-Javadoc)
	 * @see javax.swing.TransferHandler#importData(javax.swing.JComponent, java.awt.datatransfer.Transferable)
	 */
	public boolean importData(JComponent comp, Transferable t) {
		return true;
	}

}
