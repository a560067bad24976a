/*
 * Maps file extensions to icons loaded from classpath images and falls back to a miscellaneous
 * icon for any extension without an entry. The constructor fills the map, giving each group of
 * related extensions one shared icon object, for example one icon for all presentation extensions.
 * getIcon lowercases its argument before the lookup, so "PDF" and "pdf" resolve alike. getInstance
 * lazily creates one shared instance, while the public constructor still allows separate ones.
 */
package com.tf.filemanager.ui;

import com.tf.common.util.IconLoader;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class FileTypeIcons {

	/**
	 * Keys are lowercase extensions without a leading dot and values are Icon objects; the map is
	 * wrapped as synchronized so individual gets and puts do not interleave.
	 */
	private Map iconsByExtension = Collections.synchronizedMap(new HashMap());

	private static FileTypeIcons instance = null;
	/**
	 * Field initializers run before the constructor body, so the fallback icon is loaded before
	 * the map is filled.
	 */
	private Icon defaultIcon = IconLoader.loadIcon(FileTypeIcons.class,
			"/com/tf/filemanager/images/icon_misc.png");

	/**
	 * Creates the shared instance on the first call and returns that same object on later calls.
	 */
	public static FileTypeIcons getInstance() {
		if (instance == null) {
			instance = new FileTypeIcons();
		}
		return instance;
	}

	public Icon getDefaultIcon() {
		return defaultIcon;
	}
	
	public Icon getIcon(String extension) {
		// A null extension throws NullPointerException from toLowerCase, and an empty or unknown
		// extension gets the default icon; for example getIcon("JPG") looks up "jpg" and returns
		// the picture icon.
		Icon icon = (Icon) iconsByExtension.get(extension.toLowerCase());
		if (icon == null) {
			icon = getDefaultIcon();
		}
		return icon;
	}

	public FileTypeIcons() {
		// Each image is loaded once, and the same object is stored under every extension in its
		// group.
		ImageIcon show = IconLoader.loadIcon(FileTypeIcons.class, "/com/tf/filemanager/images/icon_show_file.png");
		iconsByExtension.put("ppt", show);
		iconsByExtension.put("pps", show);
		iconsByExtension.put("pot", show);

		iconsByExtension.put("pptx", show);
		iconsByExtension.put("ppsx", show);
		iconsByExtension.put("potx", show);

		ImageIcon calc = IconLoader.loadIcon(FileTypeIcons.class, "/com/tf/filemanager/images/icon_calc_file.png");
		iconsByExtension.put("xls", calc);
		iconsByExtension.put("xlt", calc);
		iconsByExtension.put("csv", calc);

		iconsByExtension.put("xlsx", calc);
		iconsByExtension.put("xltx", calc);

		ImageIcon word = IconLoader.loadIcon(FileTypeIcons.class, "/com/tf/filemanager/images/icon_write_file.png");
		iconsByExtension.put("doc", word);
		iconsByExtension.put("dot", word);
		iconsByExtension.put("xml", word);
		iconsByExtension.put("xmx", word);
		iconsByExtension.put("rtf", word);
		iconsByExtension.put("docx", word);
		iconsByExtension.put("dotx", word);

		ImageIcon note = IconLoader.loadIcon(FileTypeIcons.class, "/com/tf/filemanager/images/icon_note_file.png");
		iconsByExtension.put("docz", note);


		ImageIcon hwp = IconLoader.loadIcon(FileTypeIcons.class, "/com/tf/filemanager/images/icon_hwp_file.png");
		iconsByExtension.put("hwp", hwp);

		ImageIcon pdf = IconLoader.loadIcon(FileTypeIcons.class, "/com/tf/filemanager/images/icon_pdf.png");
		iconsByExtension.put("pdf", pdf);
		iconsByExtension.put("ps", pdf);

		ImageIcon pict = IconLoader.loadIcon(FileTypeIcons.class, "/com/tf/filemanager/images/icon_pict.png");
		iconsByExtension.put("gif", pict);
		iconsByExtension.put("jpg", pict);
		iconsByExtension.put("jpeg", pict);
		iconsByExtension.put("bmp", pict);
		iconsByExtension.put("wmf", pict);
		iconsByExtension.put("emf", pict);
		iconsByExtension.put("png", pict);
		iconsByExtension.put("tif", pict);
		iconsByExtension.put("tiff", pict);
		iconsByExtension.put("pict", pict);
		iconsByExtension.put("pct", pict);

		ImageIcon zip = IconLoader.loadIcon(FileTypeIcons.class, "/com/tf/filemanager/images/icon_zip.png");
		iconsByExtension.put("zip", zip);
		iconsByExtension.put("gz", zip);
	}
}
