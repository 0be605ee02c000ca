/*
 * A task that syncs its source folder into its destination through SyncFolder. Deletion of items
 * found only in the destination is always enabled, and each item is reported to the task's
 * subscriber.
 */
package obrolio.logic.backup.task;

import java.io.File;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import obrolio.common.interf.Confirmer;
import obrolio.logic.backup.syncfolder.SyncFolder;

@XmlType(name = "SyncFolderTask")
@XmlAccessorType(XmlAccessType.FIELD)
public class SyncFolderTask extends Task {
	/**
	 * Not written to XML, so setConfirmer must be called before each run; performTask uses the
	 * confirmer without a null check.
	 */
	@XmlTransient
	private Confirmer confirmer;

	public void setConfirmer(Confirmer confirmer) {
		this.confirmer = confirmer;
	}

	@Override
	public String getTaskIdentifier() {
		return getIdentifier();
	}
	
	public static String getIdentifier() {
		return "Sync Folder";
	}
	
	@Override
	public boolean performTask() {
		File srcFolder = new File(source);
		File destFolder = new File(destination);
		confirmer.clearAlwaysResponse();
		SyncFolder.sync(srcFolder, destFolder, resultSubscriber, true, confirmer);
		// Sync failures only go to the subscriber as results; the task itself always returns true.
		return true;
	}

}
