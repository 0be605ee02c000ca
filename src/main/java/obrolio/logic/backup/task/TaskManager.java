/*
 * Loads the task list from Tasks.xml in the configured backup folder on first use, and writes it
 * back on persist. The list and the JAXB context are static, shared through the single manager
 * that getTaskManager creates. ConfigBackup must already be initialised when this class loads,
 * because the file location is computed in a static field.
 */
package obrolio.logic.backup.task;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;

import obrolio.logic.backup.ConfigBackup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskManager {
	
	private static TaskManager theTaskManager = null;
	private static TaskArrayList taskArrayList = null;
	private static JAXBContext context;

	private final static Logger logger = LoggerFactory.getLogger(TaskManager.class);

	private static final String CONFIG_NAME = "Tasks.xml";
	/**
	 * Evaluated when the class loads. If ConfigBackup.initInstance has not run yet, getInstance
	 * exits the process at this point.
	 */
	private static final File CONFIG_FILE = new File(ConfigBackup.getInstance().getPath(), CONFIG_NAME);

	
	private TaskManager() {
		try {
			context = JAXBContext.newInstance(TaskArrayList.class);
		} catch (JAXBException ex) {
			logger.error("cannot init JAXBContext", ex);
			System.exit(-1);
		}
		// A missing file is not an error; the manager simply starts with an empty list.
		if (!CONFIG_FILE.exists()) {
			taskArrayList = new TaskArrayList();
			return;
		}
		try {
	        Unmarshaller u = context.createUnmarshaller();
	        taskArrayList = (TaskArrayList) u.unmarshal(new StreamSource(CONFIG_FILE));
		} catch (JAXBException ex) {
			logger.error("Unmarshalling error", ex);
			System.out.println(CONFIG_FILE.getAbsolutePath());
			System.out.println(CONFIG_FILE.delete());
			taskArrayList = new TaskArrayList();
		}
	}
	
	/**
	 * The manager is built, and the file loaded, only on the first call.
	 */
	public static TaskManager getTaskManager() {
		if (theTaskManager == null) {
			theTaskManager = new TaskManager();
		}
		return theTaskManager;
	}

	public TaskArrayList getTaskArrayList() {
		return taskArrayList;
	}

	/**
	 * Replaces the shared static list that getTaskArrayList and persist both read.
	 */
	public void setTaskArrayList(TaskArrayList taskArrayList) {
		TaskManager.taskArrayList = taskArrayList;
	}
	
	/**
	 * Overwrites Tasks.xml in full with the current list; a file that cannot be opened or closed
	 * is a JAXBException.
	 */
	public void persist() throws JAXBException {
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(CONFIG_FILE);
		} catch (FileNotFoundException ex) {
			logger.error("", ex);
			throw new JAXBException("cannot open " + CONFIG_FILE, ex);
		}

		Marshaller marshaller = context.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		try (FileOutputStream out = fileOutputStream) {
			marshaller.marshal(taskArrayList, out);
		} catch (IOException ex) {
			throw new JAXBException("cannot close " + CONFIG_FILE, ex);
		}
	}
}
