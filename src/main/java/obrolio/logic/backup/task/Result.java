/*
 * Empty type for the outcomes passed to a ResultSubscriber.
 */
package obrolio.logic.backup.task;

public interface Result {
}
