/*
 * Receives events for each task and for the whole run. The per-task form also carries an optional
 * value with the event.
 */
package obrolio.logic.backup.task;

public interface IGUIEventChannel {
    public static enum TaskEvent {
        START,
        FAIL,
        FINISHED,
        INTERRUPTED,
        MESSAGE,
    }

    public static enum GlobalEvent {
        START,
        FINISH,
    }

	public void dispatch(Task task, TaskEvent event, Object value);
	public void dispatch(GlobalEvent event);
}
