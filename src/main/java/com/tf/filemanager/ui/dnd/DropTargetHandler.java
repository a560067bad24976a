/*
 * Decides whether drags over the folder tree, the file table and the table's viewport are
 * accepted, then carries out the drop. External files are uploaded through AddFilesThread. Items
 * dragged from the table under CacheFileTransferable's flavor are moved by MoveWorker. While
 * dragging over the tree, the node under the cursor is highlighted and a one-shot timer expands it
 * through ExpandPathAction. If syncing is active when items are dropped on a tree node, the drop
 * event, payload and target path are kept in fields, the handler registers with FileManagerHolder,
 * and stop later runs the move with them.
 */
package com.tf.filemanager.ui.dnd;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.ManagerRegistry;
import com.tf.common.oem.OemHooks;
import com.tf.common.swing.BusyModalDialog;
import com.tf.common.util.TransferUtil;
import com.tf.filemanager.ui.FileManagerHolder;
import com.tf.filemanager.ui.FileManagerStrings;
import com.tf.filemanager.ui.FileManagerUtil;
import com.tf.filemanager.ui.FileTreeCellRenderer;
import com.tf.filemanager.ui.MoveWorker;
import com.tf.filemanager.ui.AddFilesThread;
import com.tf.filemanager.ui.Stoppable;
import com.tf.filemanager.ui.abs.FileBrowserPanel;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.model.EntryNode;
import com.tf.filemanager.ui.model.FileItem;
import com.tf.filemanager.ui.model.FileTableModel;
import com.tf.filemanager.ui.model.FolderItem;
import com.tf.filemanager.ui.model.NodeType;
import com.tf.filemanager.ui.model.TableItem;
import com.tf.io.XFile;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class DropTargetHandler implements DropTargetListener, Stoppable {

	private FileBrowserPanel view;
	private Timer expandTimer;
	/**
	 * Tree path under the cursor during a drag; ExpandPathAction reads it when the timer fires,
	 * and dragExit clears it.
	 */
	private TreePath hoverPath;
	private Thread transferThread;
	/**
	 * The drop event, payload and target path are kept so that a move deferred during syncing can
	 * be run by stop.
	 */
	private DropTargetDropEvent dropEvent;
	private Transferable transferable;
	private TreePath dropPath;
	
	public DropTargetHandler (FileBrowserPanel view) {
		this.view = view;
		JTree tree = view.getFolderTree();
		// The timer fires once, 1000 ms after its last restart; dragOver restarts it on every
		// valid tree node.
		expandTimer = new Timer(1000, new ExpandPathAction(this, tree));
		expandTimer.setRepeats(false);
	}
	
    /**
     * Called when drag <i>enters</i> a drop location during a drag operation.
     *
     * @param dtde the <code>DropTargetDragEvent</code>
     */
	public void dragEnter(DropTargetDragEvent dtde) {
	}

    /**
     * The drag operation has departed the <code>DropTarget</code> without dropping.
     *
     * @param dte the <code>DropTargetEvent</code>
     */
	public void dragExit(DropTargetEvent dte) {
		// Clears the highlight and stops any pending expansion, so a node is not expanded after
		// the cursor has left.
		Component c = dte.getDropTargetContext().getComponent();
		
		if (c instanceof JTree) {
			JTree tree = (JTree) c;
			((FileTreeCellRenderer)tree.getCellRenderer()).setSelectedNode(null);
			tree.repaint();
		}
		
		expandTimer.stop();
		hoverPath = null;
	}
	
	/**
     * Called when a drag operation is ongoing on the <code>DropTarget</code>.
     * 
     * @param dtde the <code>DropTargetDragEvent</code>
	*/
    public void dragOver(DropTargetDragEvent dtde) {
		Point p = dtde.getLocation();
		DropTarget target = (DropTarget)dtde.getSource();
		Component c = target.getComponent();
		
	    // While the manager reports no login, every drag is refused before any component-specific
	    // check.
	    if (!view.getManager().isLoggedIn()) {
	    	dtde.rejectDrag();
	    	return;
	    }

    	if (c instanceof JTree) {
			JTree tree = (JTree) c;
			TreePath newPath = tree.getPathForLocation(p.x, p.y);
			
			// Empty space under the cursor, or an ISSUE node, is not a valid target.
			if (newPath == null) {
				dtde.rejectDrag();
				return;
			}
			Object o = ((DefaultMutableTreeNode) newPath.getLastPathComponent()).getUserObject();
			EntryNode node = (EntryNode)o;
			if (node.getType() == NodeType.ISSUE) {
				dtde.rejectDrag();
				return;
			}
				
			// Paths are compared by reference, so only a different TreePath object triggers a new
			// highlight and a new hoverPath.
			if (hoverPath != newPath) {
				highlightPath(tree, newPath);
				hoverPath = newPath;
			}
			expandTimer.restart();
			
			List l = TransferUtil.getFileNames(dtde.getTransferable());
			// Each dragged item is checked in turn, and the first one that fails rejects the whole
			// drag.
			if (dtde.getTransferable().isDataFlavorSupported(CacheFileTransferable.CACHE_FILE_FLAVOR)) {
				Transferable t = dtde.getTransferable();

				if (t == null) {
					dtde.rejectDrag();
					return;
				}
				try {
					ArrayList<FileItem> files = (ArrayList<FileItem>) t.getTransferData(CacheFileTransferable.CACHE_FILE_FLAVOR);
					Iterator<FileItem> i = files.iterator();
					
					while (i.hasNext()) {
						FileItem item = i.next();
						boolean isDirectory = item.isDirectory();
						String path = item.getCompareResult().getLocalCachePath();
						// An item without a local cache path can't be located among the folders,
						// so the drag is refused.
						if (path == null) {
				        	dtde.rejectDrag();
				        	return;
						}

						String fromLocation = FileManagerUtil.getFolderLocationFromLocalPath(view.getManager(), path, isDirectory);
						String toLocation = node.getPath();
						
						// Dropping onto the folder the item already lies in is refused; the
						// comparison ignores case.
						if (fromLocation.equalsIgnoreCase(toLocation)) {
					    	dtde.rejectDrag();
					    	return;
						}
						if (isDirectory) {
							// Example: for folder /a/b, the parent /a is refused as a target here,
							// and /a/b/c is refused by the startsWith check below.
							int idx = fromLocation.lastIndexOf('/');
							String parentLocation = fromLocation.substring(0, idx);
							
							if (parentLocation.equalsIgnoreCase(toLocation)) {
						    	dtde.rejectDrag();
						    	return;
							}
	
							toLocation = toLocation.toLowerCase();
							fromLocation = fromLocation.toLowerCase();
							
							// a folder can't be moved into one of its own subfolders
							if (toLocation.startsWith(fromLocation)) {
						    	dtde.rejectDrag();
						    	return;
							}
						}
					}
				} catch (UnsupportedFlavorException ufe) {
					DebugLog.error(DebugCategory.COMMON, "DropTargetHandler.dragOver", ufe);
					dtde.rejectDrag();
					return;
				} catch (IOException ioe) {
					DebugLog.error(DebugCategory.COMMON, "DropTargetHandler.dragOver", ioe);
					dtde.rejectDrag();
					return;
				}

				// Internal items dropped on a tree node are always accepted as a move.
				dtde.acceptDrag(DnDConstants.ACTION_MOVE);
			} else if (l != null && l.size() > 0) {
				// External file names are accepted as a copy unless the quota is exceeded.
				if(view.isQuotaExceeded())
					dtde.rejectDrag();
				else
					dtde.acceptDrag(DnDConstants.ACTION_COPY);
			} else {
				dtde.rejectDrag();
			}

			return;
		} else if (c instanceof JTable) {
			JTable table = (JTable) c;
			
			// Internal items may only land on a folder row outside the current selection, and only
			// in the first column.
			int column = table.columnAtPoint(p);
			
			List l = TransferUtil.getFileNames(dtde.getTransferable());
			if (dtde.getTransferable().isDataFlavorSupported(CacheFileTransferable.CACHE_FILE_FLAVOR)) {
				if (!canDropOnRow(table, p, true)) {
					dtde.rejectDrag();
					return;
				}
				if (column != 0) {
					dtde.rejectDrag();
					return;
				}
				
				// Accepts with the action the user's gesture requested.
				dtde.acceptDrag(dtde.getDropAction());
			} else if (l != null && l.size() > 0) {
				if (view.isQuotaExceeded())
					dtde.rejectDrag();
				else
					dtde.acceptDrag(dtde.getDropAction());
			} else {
				dtde.rejectDrag();
			}
			return;
		} else if (c instanceof JViewport) {
			// On the area around the table rows, internal items are refused and only external
			// files are accepted.
			List l = TransferUtil.getFileNames(dtde.getTransferable());
			if (dtde.getTransferable().isDataFlavorSupported(CacheFileTransferable.CACHE_FILE_FLAVOR)) {
				dtde.rejectDrag();
				return;
			}
			if (l != null && l.size() > 0) {
				if (view.isQuotaExceeded())
					dtde.rejectDrag();
				else
					dtde.acceptDrag(dtde.getDropAction());
			}
			else
				dtde.rejectDrag();
			
			return;			
		}
		
		// Any other component refuses the drag.
		dtde.rejectDrag();
    } 
		
    /**
     * Called when a drop operation has been initiated 
     * with the new <code>DropAction</code>'s.
     *
     * @param dtde the <code>DropTargetDragEvent</code>
     */
	public void dropActionChanged(DropTargetDragEvent dtde) {
	}
	
	/**
	 * Highlights a node in the Tree Component
	 * 
	 * @param parent
	 * @param newPath
	 */
	private void highlightPath(JTree parent, TreePath newPath) {
		((FileTreeCellRenderer)parent.getCellRenderer()).setSelectedNode((DefaultMutableTreeNode) newPath.getLastPathComponent());
		parent.repaint();
	}

	/**
	 * Called when a drop operation is performed.
	 *
	 * @param dropTargetDropEvent the <code>DropTargetDropEvent</code>
	 */
	public void drop(DropTargetDropEvent dropTargetDropEvent) {
		// Only an explicit false from the hook ends the drop here, and it does so without
		// rejecting or completing it; a null result lets the drop continue.
		Boolean retVal = (Boolean)OemHooks.invoke("manager.beforeDropFileUI", dropTargetDropEvent);
        if (retVal != null && !retVal) {
            return; 
        }
        
	    if (!view.getManager().isLoggedIn()) {
	    	dropTargetDropEvent.rejectDrop();
	    	return;
	    }
	    
		DropTarget target = (DropTarget)dropTargetDropEvent.getSource();
		Component c = target.getComponent();
		Transferable t = dropTargetDropEvent.getTransferable();
		// Without a payload the method returns without accepting or rejecting.
		if (t == null)
			return ;
		this.transferable = t;
		
		Point p = dropTargetDropEvent.getLocation();		
		if (c instanceof JTree) {
			JTree tree = (JTree) c;
			TreePath tp = tree.getPathForLocation(p.x, p.y);
			((FileTreeCellRenderer)tree.getCellRenderer()).setSelectedNode(null);
			tree.repaint();
			// acceptDrop comes before any transfer data is read, as the drop API expects.
			dropTargetDropEvent.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
			
			List fileNames = TransferUtil.getFileNames(transferable);
			if (fileNames != null && fileNames.size() > 0) {
				if(view.isQuotaExceeded())
					dropTargetDropEvent.rejectDrop();
				else {
					// External files go into the folder of the node under the drop point.
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
					EntryNode entryNode = (EntryNode)node.getUserObject();
					String path = entryNode.getPath();			

					if (fileNames == null) {
						dropTargetDropEvent.dropComplete(false);
						return;
					}
					
					// The upload runs on its own thread, so the drop is reported complete once
					// that thread has started, not when it finishes.
					transferFiles(fileNames, path);
					dropTargetDropEvent.dropComplete(true);
				}
			} else if (t.isDataFlavorSupported(CacheFileTransferable.CACHE_FILE_FLAVOR)) {
				dropEvent = dropTargetDropEvent;
				transferable = t;
				dropPath = tp;
				boolean succeed = false;
				
				FileManagerPanel p1 = view.getController();
				// Periodic and automatic sync are stopped whether the move runs now or later.
				p1.getManager().stopPeriodicSync();
				p1.getManager().stopAutoSync();
				if (p1.isSyncActive()) {
					// the move is resumed through stop() once syncing has ended, with the files read while the drop is current
					try {
						transferable = new CacheFileTransferable((ArrayList) t.getTransferData(CacheFileTransferable.CACHE_FILE_FLAVOR));
						// Here succeed only says whether the items could be read; the move itself
						// happens later.
						succeed = true;
					} catch (Exception e) {
						DebugLog.error(DebugCategory.COMMON, "DropTargetHandler.drop", e);
					}
					((BusyModalDialog)p1.getDialogHost()).setBusy(true);
					p1.setDialogVisibleLater(true);
					// The handler is registered before stopSyncing is called, so it is in place
					// for stop when syncing ends.
					FileManagerHolder.setHandler(this);
					p1.stopSyncing();
				} else {
					// With no sync running, the move starts at once.
					succeed = moveFiles(dropTargetDropEvent, transferable, dropPath);
				}
				dropTargetDropEvent.dropComplete(succeed);
			} else {
				dropTargetDropEvent.rejectDrop();
				return;
			}
		} else if (c instanceof JTable || c instanceof JViewport) {
			// For the table and the viewport, the target folder is the tree's current selection.
			dropTargetDropEvent.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
			JTree tree = view.getFolderTree();
			TreePath tp = tree.getSelectionPath();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
			EntryNode entryNode = (EntryNode)node.getUserObject();
			String path = entryNode.getPath();
			List fileNames = TransferUtil.getFileNames(transferable);
			
			if (fileNames != null && fileNames.size() > 0) {
				if(view.isQuotaExceeded())
					dropTargetDropEvent.rejectDrop();
				else {
					if (fileNames == null) {
						dropTargetDropEvent.dropComplete(false);
						return;
					}
					
					if (c instanceof JTable) {
						JTable table = (JTable) c;
						
						// With checkFolder false, any row outside the selection is allowed, and a
						// file row keeps the selected folder as the target.
						if (!canDropOnRow(table, p, false)) {
							dropTargetDropEvent.rejectDrop();
							return;
						}
						
						int index = table.rowAtPoint(p);
						FileTableModel m = (FileTableModel)table.getModel();
						TableItem item = (TableItem)m.getItem(index);
						
						if (item.isDirectory()) {
							FileItem fi = (FileItem)item;
							String dir = fi.getName();
							
							// Example: with selection path /docs, dropping on folder row img
							// uploads into /docs/img; a path that already ends in '/' gets no
							// extra separator.
							if (path.endsWith("/"))
								path += dir;
							else 
								path = path + '/' + dir;
						}						
					}
					transferFiles(fileNames, path);
					dropTargetDropEvent.dropComplete(true);
					
				}
			} else if (t.isDataFlavorSupported(CacheFileTransferable.CACHE_FILE_FLAVOR)) {
				if (c instanceof JTable) {
					JTable table = (JTable) c;
					
					// The target row must be a folder that has a matching child under the selected
					// tree node; the loop matches each child path's end against "/" plus the row
					// name, ignoring case, so row img matches child /docs/IMG.
					if (!canDropOnRow(table, p, true)) {
						dropTargetDropEvent.rejectDrop();
						return;
					}
					
					int index = table.rowAtPoint(p);
					FileTableModel m = (FileTableModel)table.getModel();
					FileItem item = (FileItem)m.getItem(index);
					
					String filename = item.getName();
					Enumeration e = node.children();
					DefaultMutableTreeNode child = null;
					
					while(e.hasMoreElements()) {
						child = (DefaultMutableTreeNode)e.nextElement();
						
						if (((EntryNode)child.getUserObject()).getPath().toLowerCase().endsWith("/" + filename.toLowerCase()))
							break;
						else
							child = null;
					}
					
					// If no child node matches, there is no tree path to move into, so the drop is
					// refused.
					if (child == null) {
						dropTargetDropEvent.rejectDrop();
						return;
					}
					
					TreePath cp = new TreePath(child.getPath());
					dropEvent = dropTargetDropEvent;
					transferable = t;
					dropPath = cp;
					// Unlike the tree branch, this move starts at once without checking whether
					// syncing is active.
					dropTargetDropEvent.dropComplete(moveFiles(dropTargetDropEvent, transferable, dropPath));
				} else if (c instanceof JViewport) {
					dropTargetDropEvent.rejectDrop();
					return;
				}
			} else {
				dropTargetDropEvent.rejectDrop();
				return;
			}
		} 
		return;
	}

	/**
	 * Runs the deferred move: it first unregisters from FileManagerHolder, then moves with the
	 * event, payload and path that drop saved.
	 */
	public void stop() {
		FileManagerHolder.setHandler(null);
		moveFiles(dropEvent, transferable, dropPath);
	}
	
	/**
	 * Wraps each source name in an XFile and hands the whole list to a single AddFilesThread; the
	 * method returns as soon as that thread starts.
	 */
	private void transferFiles(List sources, String destPath) {
		List xFiles = new ArrayList();
		for (int i = 0, size = sources.size(); i < size; i++) {
			String sourcefileName = (String)sources.get(i);
			XFile sourceFile = new XFile(sourcefileName);
			xFiles.add(sourceFile);
		}
		
		AddFilesThread uploadThread = new AddFilesThread(view, xFiles, destPath);
		uploadThread.start();
	}

	private boolean moveFiles(DropTargetDropEvent dtde, Transferable t, TreePath path) {
		boolean succeed = false;
		
        // Login is checked here as well, because stop can call this method after drop's own check
        // has passed; the warning is shown later on the event thread.
        if (!ManagerRegistry.getInstance().getLoginManager().isLoggedIn()) {
            String msg = FileManagerStrings.getString("MSG_FILEACTION_WARNING") + "\n" + FileManagerStrings.getString("MSG_LOGIN_WARNING");  //$NON-NLS-1$//$NON-NLS-2$
            String title = FileManagerStrings.getString("SID_FILEFOLDER_ERROR_TITLE");          //$NON-NLS-1$
            
            Runnable r = new WarningRunnable(this, title, msg);
            SwingUtilities.invokeLater(r);
            return succeed;
        }
        
		List fileNames = null;
		try {
			// A failure while reading the data, casting the node's object to FolderItem or setting
			// up MoveWorker falls into the catch and leaves succeed false.
			fileNames = (List) t.getTransferData(CacheFileTransferable.CACHE_FILE_FLAVOR);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
			
			if (canDropOnNode(fileNames, (FolderItem)node.getUserObject())) {
				// The worker is registered as the controller's task, and the sync button is
				// disabled, before the worker starts.
				transferThread = new MoveWorker(view.getController(), fileNames, node);
				view.getController().setTask(transferThread);
				view.getController().setSyncButtonEnabled(false);
				transferThread.start();
			}
			// succeed is true even when canDropOnNode declined and no move was started.
			succeed = true;
		} catch (Exception e) {
			DebugLog.error(DebugCategory.COMMON, "DropTargetHandler.moveFiles", e);			
		}
		
		return succeed;
	}
	
	/*
	 * check whether the drop operation is valid for the selected node
	 */
	private boolean canDropOnNode(List sources, FolderItem folder) {
		// Only the first item's folder is compared, and an empty list is refused. Example: items
		// from /docs dropped on a folder whose path is /DOCS are refused, because the comparison
		// ignores case.
		if (sources.size() < 1)
			return false;
		
		String fileName = ((FileItem)sources.get(0)).getCompareResult().getLocalCachePath();
		String fromLocation = FileManagerUtil.getFolderLocationFromLocalPath(view.getManager(), fileName, false);
		
		if (fromLocation == null)
			return false;
		
		if (fromLocation.equalsIgnoreCase(folder.getPath()))
			return false;
		
		return true;
	}

	private boolean canDropOnRow(JTable c, Point p, boolean checkFolder) {
		// Refuses the row under the point if it belongs to the current selection, so items can't
		// be dropped on themselves; with checkFolder set, file rows are refused too.
		int index = c.rowAtPoint(p);
		FileTableModel m = (FileTableModel)c.getModel();
		TableItem item = (TableItem)m.getItem(index);
		int []selectedRows = c.getSelectedRows();
		boolean dnd = true;
		
		if (checkFolder && !item.isDirectory())
			return false;
		
		for (int i = 0, count = selectedRows.length; i < count; i++) {
			if (selectedRows[i] == index) {
				dnd = false;
				break;
			}
		}
		
		return dnd;
	}

	/**
	 * These package-level accessors let ExpandPathAction and WarningRunnable read private fields.
	 */
	static TreePath getHoverPath(DropTargetHandler handler) {
		return handler.hoverPath;
	}

	static FileBrowserPanel getView(DropTargetHandler handler) {
		return handler.view;
	}
}
