/*
 * A task that copies its source folder and all its contents into a new folder under its
 * destination. The new folder is named after the source folder. With date_enabled set, a dash and
 * the current date are added to that name.
 */
package obrolio.logic.backup.task;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.io.FileUtils;

@XmlType(name = "CopyFolderTask")
@XmlAccessorType(XmlAccessType.FIELD)
public class CopyFolderTask extends Task {
	/**
	 * With the date on, runs on different days write to different folders, while runs on the same
	 * day write into the same folder.
	 */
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
	 * Copies the source folder into destination/<source folder name>[-yyyy-MM-dd]. An IOException
	 * yields false.
	 */
	@Override
	public boolean performTask() {
		try {
			File srcFolder = new File(source);
			String fileNameSuffix = "";
			if (hasDateEnabled) {
				fileNameSuffix = "-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			}
			// For source /data/photos and destination /bak, the target is /bak/photos, or
			// /bak/photos-yyyy-MM-dd when the date option is on.
			File destFolder = new File(destination + File.separator + srcFolder.getName() + fileNameSuffix);
			FileUtils.copyDirectory(srcFolder, destFolder);
		} catch (IOException ioexp) {
			ioexp.printStackTrace();
			return false;
		}
		return true;
	}
	
}
