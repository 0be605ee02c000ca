/*
 * JAXB root that writes the task list as a tasks element with one task element per entry.
 * XmlSeeAlso names the concrete task classes, so a context built from this class alone can write
 * and read all of them.
 */
package obrolio.logic.backup.task;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlRootElement
@XmlSeeAlso({Task.class, CopyFolderTask.class, SyncFolderTask.class, CpZippedFolderTask.class, RuntimeExecTask.class})
@XmlAccessorType(XmlAccessType.FIELD)
public class TaskArrayList {
	@XmlElementWrapper(name = "tasks")
	@XmlElement(name = "task")
	private ArrayList<Task> tasks;
	
	public TaskArrayList() {
		tasks = new ArrayList<Task>();
	}
	
	// Returns the live list, so callers' edits change what TaskManager.persist writes.
	public ArrayList<Task> getTasks() {
		return tasks;
	}
	
	// Copies the entries into a fresh ArrayList, so later adds or removes on the argument do not
	// reach this list.
	public void setTasks(List<Task> taskList) {
		tasks = new ArrayList<Task>();
		for (Task t : taskList)
			this.tasks.add(t);
	}
	
	public void addTask(Task task) {
		tasks.add(task);
	}
}
