/*
 * Carries one sync outcome: the canonical path affected, whether the step succeeded, and a
 * message. toString joins them, for example "/bak/a.txt [true] Copied. Target older".
 */
package obrolio.logic.backup.syncfolder;

import obrolio.logic.backup.task.Result;

public class SyncResult implements Result {
	public String fileAffected;
	public boolean success;
	public String message;

	public SyncResult(String fileAffected, boolean success, String message) {
		this.fileAffected = fileAffected;
		this.success = success;
		this.message = message;
	}

	public String getFileAffected() {
		return fileAffected;
	}
	public String getMessage() {
		return message;
	}
	public boolean isSuccess() {
		return success;
	}
	
	@Override
	public String toString() {
		return fileAffected + " [" + success + "] " + message;
	}
}
