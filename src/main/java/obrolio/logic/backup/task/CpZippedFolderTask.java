/*
 * A task that zips its source folder into a single archive under its destination. The archive is
 * named after the source folder, with an optional date suffix, and ends in .zip. Any exception
 * thrown by ZipUtil makes performTask return false.
 */
package obrolio.logic.backup.task;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import obrolio.common.utils.ZipUtil;

@XmlType(name = "CpZippedFolderTask")
@XmlAccessorType(XmlAccessType.FIELD)
public class CpZippedFolderTask extends Task {

	@XmlElement(name = "date_enabled")
	protected boolean hasDateEnabled;

	public boolean getHasDateEnabled() {
		return hasDateEnabled;
	}

	public void setHasDateEnabled(boolean enableDate) {
		hasDateEnabled = enableDate;
	}

	public static String getIdentifier() {
		return "Zip & Copy Folder";
	}

	@Override
	public String getTaskIdentifier() {
		return getIdentifier();
	}

	@Override
	public boolean performTask() {
		File srcFolder = new File(source);
		String fileNameSuffix = "";
		if (hasDateEnabled) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			fileNameSuffix = "-" + dateFormat.format(new Date());
		}		
		// For source /data/photos and destination /bak this gives /bak/photos.zip. With the date
		// option on, -yyyy-MM-dd goes before .zip, so two runs on the same day target the same
		// name.
		String zipFileName = destination + File.separator + srcFolder.getName()
			+ fileNameSuffix + ".zip";
		try {
			ZipUtil.zipFile(srcFolder, new File(zipFileName));
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}
}
