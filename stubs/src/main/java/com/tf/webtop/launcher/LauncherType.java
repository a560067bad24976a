/* Stand-in for the suite's launcher: the kinds of document its editors open, by file extension. */
package com.tf.webtop.launcher;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public enum LauncherType {
    WRITE("doc", "docx", "rtf", "txt", "odt"),
    CALC("xls", "xlsx", "csv", "ods"),
    SHOW("ppt", "pptx", "odp");

    private final List<String> extensions;

    LauncherType(String... extensions) {
        this.extensions = Arrays.asList(extensions);
    }

    /** Whether this editor opens files with the extension. */
    public boolean supportsPath(String extension) {
        return extensions.contains(extension.toLowerCase(Locale.ROOT));
    }
}
