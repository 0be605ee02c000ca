/*
 * Base class for every backup task. It holds the shared settings (name, source, destination, param
 * and a selected flag) and a progress subscriber that is never written to XML. Subclasses supply
 * performTask, which does the work and returns whether it succeeded, and getTaskIdentifier, a
 * fixed label. With field access, JAXB reads and writes the fields directly. isSelected and param
 * use the element names selected and param, while name, source and destination keep their field
 * names.
 */
package obrolio.logic.backup.task;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.FIELD)
public abstract class Task implements ITask {
	@XmlElement(name = "selected")
	protected boolean isSelected;
	
	@XmlElement(name = "param")
	protected String param;

	protected String name;
	protected String source;
	protected String destination;

	@XmlTransient
	protected ResultSubscriber resultSubscriber;

	/**
	 * Strings default to empty.
	 */
	public Task() {
		param = "";
		name = "";
		source = "";
		destination = "";
		isSelected = false;
	}
	
	public String getParam() {
		return param;
	}
	
	public void setParam(String cmd) {
		this.param = cmd;
	}
	
	public void setSubscriber(ResultSubscriber resultSubscriber) {
		this.resultSubscriber = resultSubscriber;
	}

	protected void notifySubscriber() {
		
	}
	
	/**
	 * Runs the whole task on the calling thread and returns whether it succeeded.
	 */
	public abstract boolean performTask();
	
	public abstract String getTaskIdentifier();

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Writes a sample Tasks.xml into the working directory; a file that cannot be opened or closed
	 * is a JAXBException.
	 */
	public static void main(String[] args) throws JAXBException {
		// Builds a single list holding both a sync task and a copy task, to show how a mix of
		// subclasses is written.
		CopyFolderTask task = new CopyFolderTask();
		task.setName("my name");
		task.isSelected = false;
		task.setHasDateEnabled(true);
		
		TaskArrayList tasks = new TaskArrayList();
		SyncFolderTask task1 = new SyncFolderTask();
		task1.setName("B name");
		task1.setSource("source");
		tasks.addTask(task1);
		tasks.addTask(task);
		
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream("Tasks.xml");
		} catch (FileNotFoundException ex) {
			throw new JAXBException("cannot open Tasks.xml", ex);
		}

		JAXBContext context = JAXBContext.newInstance(TaskArrayList.class);
		Marshaller marshaller = context.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

		// try-with-resources closes the stream even when marshal throws.
		try (FileOutputStream out = fileOutputStream) {
			marshaller.marshal(tasks, out);
		} catch (IOException ex) {
			throw new JAXBException("cannot close Tasks.xml", ex);
		}
	}
}
