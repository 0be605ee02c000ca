/*
 * Empty interface that Task implements; it declares no members.
 */
package obrolio.logic.backup.task;

public interface ITask {
}
