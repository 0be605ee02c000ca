/*
 * Writes a file or a whole folder tree into one zip archive. zipFile checks that the source exists
 * and opens the archive. addEntry then recurses, adding one entry for each folder and each file.
 */
package obrolio.common.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	/**
	 * Zips the source folder recursively, or a plain file alone; entries are named from the
	 * source's own name, for example "docs/sub/b.txt".
	 */
	public static void zipFile(File source, File zipFile) throws IOException {
		if (!source.exists()) {
			throw new FileNotFoundException(source.getPath());
		}
		// Try-with-resources closes the archive even when adding an entry fails, which finishes
		// the zip file.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
			addEntry(out, source, source.getName());
		}
	}

	private static void addEntry(ZipOutputStream out, File file, String entryName) throws IOException {
		if (file.isDirectory()) {
			// Folders get their own empty entry ending in "/", so empty folders are kept, for
			// example "docs/" and "docs/sub/".
			out.putNextEntry(new ZipEntry(entryName + "/"));
			out.closeEntry();
			File[] children = file.listFiles();
			// listFiles returns null when the folder cannot be listed; this is turned into an
			// IOException instead of a NullPointerException.
			if (children == null) {
				throw new IOException("Cannot list " + file);
			}
			for (File child : children) {
				addEntry(out, child, entryName + "/" + child.getName());
			}
		} else {
			out.putNextEntry(new ZipEntry(entryName));
			Files.copy(file.toPath(), out);
			out.closeEntry();
		}
	}
}
