/*
 * Tests saving and loading the task list through TaskManager with Tasks.xml in the working
 * directory. It also covers the ConfigBackup path and XMLConfigFile's error for a missing file.
 * Before any test, the project's ConfigBackup.xml is copied in from the basedir system property
 * and ConfigBackup is initialised. After each test, Tasks.xml is deleted, so every test starts
 * without one.
 */
package obrolio.logic.backup.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import obrolio.common.config.XMLConfigFile;
import obrolio.common.config.XMLConfigFile.ConfigMismatchException;
import obrolio.logic.backup.ConfigBackup;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs in the test working directory (target/test-run), with the project's ConfigBackup.xml copied
 * there, so Tasks.xml lives there too.
 */
public class TaskManagerTest {
	private static final File TASKS_FILE = new File("Tasks.xml");

	@BeforeClass
	public static void initConfig() throws Exception {
		// REPLACE_EXISTING keeps a copy left by an earlier run from making Files.copy throw
		// FileAlreadyExistsException.
		Files.copy(Paths.get(System.getProperty("basedir"), ConfigBackup.CONFIG_BACKUP),
			Paths.get(ConfigBackup.CONFIG_BACKUP), StandardCopyOption.REPLACE_EXISTING);
		ConfigBackup.initInstance();
	}

	@After
	public void removeTasksFile() {
		// The result of delete is ignored, since a test may never have written the file.
		TASKS_FILE.delete();
	}

	/** A new manager reads Tasks.xml again, as a new start of the program would. */
	private static List<Task> loadTasks() throws Exception {
		// The name must match TaskManager's static field exactly, or getDeclaredField throws
		// NoSuchFieldException.
		Field field = TaskManager.class.getDeclaredField("theTaskManager");
		field.setAccessible(true);
		// Static field, so the receiver is null; setting it to null makes the next getTaskManager
		// build a new manager.
		field.set(null, null);
		return TaskManager.getTaskManager().getTaskArrayList().getTasks();
	}

	/** How many of this process's open files are Tasks.xml. */
	private static int openTasksFiles() throws Exception {
		int count = 0;
		// On Linux, /proc/self/fd lists this process's open descriptors as links, and
		// getCanonicalPath resolves each one to the file it has open.
		for (File descriptor : new File("/proc/self/fd").listFiles()) {
			if (descriptor.getCanonicalPath().equals(TASKS_FILE.getCanonicalPath())) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void pathComesFromConfigBackupXml() {
		// Expects "." because that is the path set in the project's ConfigBackup.xml.
		assertEquals(".", ConfigBackup.getInstance().getPath());
	}

	@Test(expected = ConfigMismatchException.class)
	public void missingConfigFileIsAMismatch() throws Exception {
		new XMLConfigFile("no-such-config.xml");
	}

	@Test
	public void sampleFromTaskMainLoads() throws Exception {
		// Task.main is expected to write a two-task sample to Tasks.xml, which the asserts below
		// then read back.
		Task.main(new String[0]);
		List<Task> tasks = loadTasks();
		assertEquals(2, tasks.size());
		assertEquals("B name", tasks.get(0).getName());
		assertEquals("source", tasks.get(0).getSource());
		assertTrue(tasks.get(0) instanceof SyncFolderTask);
		// The cast and the check show that the second sample task loads as a CopyFolderTask with
		// dates on.
		assertTrue(((CopyFolderTask) tasks.get(1)).getHasDateEnabled());
	}

	@Test
	public void persistedListLoadsBackWithEveryKindAndField() throws Exception {
		CopyFolderTask copy = new CopyFolderTask();
		copy.setHasDateEnabled(true);
		CpZippedFolderTask zip = new CpZippedFolderTask();
		zip.setHasDateEnabled(true);
		SyncFolderTask sync = new SyncFolderTask();
		RuntimeExecTask exec = new RuntimeExecTask();
		exec.setParam("echo 'a b'");
		List<Task> saved = Arrays.asList(copy, zip, sync, exec);
		for (Task task : saved) {
			// Names built from each identifier give every kind different field values, so a mix-up
			// between tasks would fail the asserts.
			task.setName("name " + task.getTaskIdentifier());
			task.setSource("src " + task.getTaskIdentifier());
			task.setDestination("dest " + task.getTaskIdentifier());
			task.setIsSelected(true);
		}
		TaskArrayList list = new TaskArrayList();
		list.setTasks(saved);
		TaskManager.getTaskManager().setTaskArrayList(list);
		int open = openTasksFiles();
		TaskManager.getTaskManager().persist();
		// An equal count before and after persist shows that persist leaves no handle on Tasks.xml
		// open.
		assertEquals(open, openTasksFiles());

		List<Task> loaded = loadTasks();
		assertEquals(saved.size(), loaded.size());
		for (int i = 0; i < saved.size(); i++) {
			Task task = loaded.get(i);
			// Loaded tasks must keep the saved order and concrete class, index by index.
			assertEquals(saved.get(i).getClass(), task.getClass());
			assertEquals("name " + task.getTaskIdentifier(), task.getName());
			assertEquals("src " + task.getTaskIdentifier(), task.getSource());
			assertEquals("dest " + task.getTaskIdentifier(), task.getDestination());
			assertTrue(task.getIsSelected());
		}
		assertTrue(((CopyFolderTask) loaded.get(0)).getHasDateEnabled());
		assertTrue(((CpZippedFolderTask) loaded.get(1)).getHasDateEnabled());
		// The param keeps its quotes and inner space through saving and loading.
		assertEquals("echo 'a b'", loaded.get(3).getParam());
	}

	@Test
	public void absentOrCorruptFileStartsAnEmptyList() throws Exception {
		assertTrue(loadTasks().isEmpty());
		// Truncated XML, an opened element never closed, must also load as an empty list.
		Files.write(TASKS_FILE.toPath(), "<taskArrayList><tasks>".getBytes());
		assertTrue(loadTasks().isEmpty());
		// The corrupt file is removed rather than left in place.
		assertFalse(TASKS_FILE.exists());
	}
}
