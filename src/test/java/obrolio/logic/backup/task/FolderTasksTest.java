/*
 * Tests CopyFolderTask and CpZippedFolderTask on a small tree made fresh for each test. docs holds
 * a.txt ("alpha") and sub/b.txt ("beta"), and dest starts empty. With dates on, the copy should
 * land in dest/docs-<today> and the zip in dest/docs-<today>.zip. A missing source should make
 * both tasks return false and leave dest empty.
 */
package obrolio.logic.backup.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FolderTasksTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File docs;
	private File dest;

	@Before
	public void makeSource() throws Exception {
		docs = tmp.newFolder("docs");
		Files.write(new File(docs, "a.txt").toPath(), "alpha".getBytes());
		new File(docs, "sub").mkdir();
		Files.write(new File(docs, "sub/b.txt").toPath(), "beta".getBytes());
		dest = tmp.newFolder("dest");
	}

	/**
	 * Builds the yyyy-MM-dd stamp that the tests expect after the source folder name.
	 */
	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Points the task from docs into dest. */
	private <T extends Task> T task(T task) {
		// The generic parameter keeps the concrete type, so callers can go on to call
		// setHasDateEnabled without a cast.
		task.setSource(docs.getPath());
		task.setDestination(dest.getPath());
		return task;
	}

	@Test
	public void copyTaskCopiesIntoDatedFolder() throws Exception {
		CopyFolderTask task = task(new CopyFolderTask());
		task.setHasDateEnabled(true);
		assertTrue(task.performTask());
		File copy = new File(dest, "docs-" + today());
		assertEquals("beta", new String(Files.readAllBytes(new File(copy, "sub/b.txt").toPath())));
		// Exactly one entry in dest shows that nothing is written beside the dated folder.
		assertEquals(1, dest.list().length);
	}

	@Test
	public void zipTaskWritesDatedZipOfTheFolder() throws Exception {
		CpZippedFolderTask task = task(new CpZippedFolderTask());
		task.setHasDateEnabled(true);
		assertTrue(task.performTask());

		// A TreeMap sorts entries by name, so toString gives a fixed order whatever order the zip
		// stores them in.
		Map<String, String> entries = new TreeMap<String, String>();
		try (ZipFile zip = new ZipFile(new File(dest, "docs-" + today() + ".zip"))) {
			for (ZipEntry entry : Collections.list(zip.entries())) {
				entries.put(entry.getName(), new String(zip.getInputStream(entry).readAllBytes()));
			}
		}
		// Folder entries have empty content, hence "docs/=" and "docs/sub/=".
		assertEquals("{docs/=, docs/a.txt=alpha, docs/sub/=, docs/sub/b.txt=beta}", entries.toString());
	}

	@Test
	public void tasksFailOnMissingSource() {
		// docs is reassigned before task() is called, so both tasks point at a path that was never
		// created.
		docs = new File(tmp.getRoot(), "missing");
		assertFalse(task(new CopyFolderTask()).performTask());
		assertFalse(task(new CpZippedFolderTask()).performTask());
		assertEquals(0, dest.list().length);
	}
}
