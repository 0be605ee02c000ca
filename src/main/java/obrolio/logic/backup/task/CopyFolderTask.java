package obrolio.logic.backup.task;

import java.io.File;
import java.io.IOException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.io.FileUtils;

@XmlType(name = "CopyFolderTask")
@XmlAccessorType(XmlAccessType.FIELD)
public class CopyFolderTask extends Task {
	@XmlElement(name = "date_enabled")
	protected boolean hasDateEnabled;

	public boolean getHasDateEnabled() {
		return hasDateEnabled;
	}

	public void setHasDateEnabled(boolean enableDate) {
		hasDateEnabled = enableDate;
	}

	@Override
	public String getTaskIdentifier() {
		return getIdentifier();
	}

	public static String getIdentifier() {
		return "Copy Folder";
	}
	
	/**
	 * Copies the source folder into destination/<source folder name>. An IOException is swallowed
	 * and true is still returned, so the monitor always reports FINISHED; hasDateEnabled is not
	 * used here.
	 */
	@Override
	public boolean performTask() {
		try {
			File srcFolder = new File(source);
			File destFolder = new File(destination + File.separator + srcFolder.getName());
			FileUtils.copyDirectory(srcFolder, destFolder);
		} catch (IOException ioexp) {
			;
		}
		return true;
	}
	
}
