/* Stand-in for the suite's host: the application contract the desktop uses to show and quit an app. */
package com.tf.common.api;

import java.awt.Window;
import java.io.File;

public interface IApplication {
    String getTitle();

    boolean canOpen();

    IDocument getDocument();

    String getFilePath();

    int getType();

    Window getWindow();

    IDocument open(String path);

    IDocument open(File file);

    boolean quit(int tfQuitUI);

    boolean isEditor();
}
