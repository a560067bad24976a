/* Stand-in for the suite's utilities: the paths of the files dropped in a drag and drop. */
package com.tf.common.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TransferUtil {
    /** The dropped files as path strings, or null when the transfer holds no files. */
    public static List getFileNames(Transferable transferable) {
        if (!transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            return null;
        }
        try {
            List<String> names = new ArrayList<>();
            for (Object file : (List<?>) transferable.getTransferData(DataFlavor.javaFileListFlavor)) {
                names.add(((File) file).getAbsolutePath());
            }
            return names;
        } catch (UnsupportedFlavorException | IOException e) {
            return null;
        }
    }
}
