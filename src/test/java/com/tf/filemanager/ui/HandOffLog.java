package com.tf.filemanager.ui;

import com.tf.filemanager.JobFixture;
import com.tf.filemanager.ui.abs.FileManagerPanel;

import java.awt.Component;
import java.awt.Container;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;

/**
 * What the suite's hand-off stand-ins got: TFSystemUtil (browser, mail), ManagerRegistry (editors) and the desktop's
 * My Office action log each request they are given; this keeps the log lines written from the moment it is installed.
 */
final class HandOffLog {

    private static final List<String> lines = new CopyOnWriteArrayList<String>();
    private static boolean installed;

    private HandOffLog() {
    }

    static synchronized void install() {
        if (!installed) {
            installed = true;
            System.setErr(new PrintStream(System.err, true) {
                @Override
                public void println(String line) {
                    lines.add(line);
                    super.println(line);
                }
            });
        }
    }

    static int mark() {
        return lines.size();
    }

    /** What the stand-in named by the prefix (e.g. "TFSystemUtil.open") got since the mark. */
    static List<String> since(int mark, String prefix) {
        List<String> got = new ArrayList<String>();
        String key = "COMMON: " + prefix + " : ";
        for (String line : lines.subList(mark, lines.size())) {
            int at = line.indexOf(key);
            if (at >= 0) {
                got.add(line.substring(at + key.length()));
            }
        }
        return got;
    }

    /** Whether the desktop's My Office action ran since the mark. */
    static boolean myOfficeSince(int mark) {
        return lines.subList(mark, lines.size()).stream().anyMatch(l -> l.endsWith("COMMON: WebtopApp : My Office"));
    }

    static FileManagerPanel view(Container manager) {
        return JobFixture.find(manager, FileManagerPanel.class);
    }

    /** The button that shows the action (toolbar, detail bar). */
    static AbstractButton button(Container parent, Action action) {
        for (Component c : parent.getComponents()) {
            if (c instanceof AbstractButton && ((AbstractButton) c).getAction() == action) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton found = button((Container) c, action);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The button with the text, or null. */
    static AbstractButton button(Container parent, String text) {
        for (Component c : parent.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton found = button((Container) c, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
