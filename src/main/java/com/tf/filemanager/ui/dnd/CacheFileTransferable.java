/*
 * Wraps a list of file items taken from the file table as a drag payload, offered under one custom
 * flavor so drop code can tell an internal move apart from files dragged in from outside.
 */
package com.tf.filemanager.ui.dnd;

import com.tf.filemanager.ui.model.FileItem;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

public class CacheFileTransferable implements Transferable {
	/**
	 * DropTargetHandler tests for this flavor to recognise items dragged from the table.
	 */
	public static DataFlavor CACHE_FILE_FLAVOR = new DataFlavor(FileItem.class, "CacheFileDataList");
	
	private DataFlavor [] flavors = { CACHE_FILE_FLAVOR };
	private ArrayList files;
	
	public CacheFileTransferable(ArrayList files) {
		this.files = files;
	}

	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		
		// Returns the very list given to the constructor, not a copy.
		return files;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return	flavors;	
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		if (CACHE_FILE_FLAVOR.equals(flavor)) {
			return true;
		}
		
		return false;
	}

}
