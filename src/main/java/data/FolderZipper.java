package data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a folder, and further files, into a zip file.
 */
public class FolderZipper {

	/**
	 * Adds every file below the folder, under the folder's own name. The stream is left open for
	 * further files unless finalise is set.
	 */
	public static ZipOutputStream zipFolder(String folder, String zipFile, boolean finalise) throws IOException {
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
		// Starting from an empty path puts the folder's own name at the front of every entry:
		// folder "data" gives entries like "data/interview-1.xml".
		addFileToZip("", folder, zip);
		if (finalise) {
			finaliseZip(zip);
		}
		return zip;
	}

	/**
	 * Adds the file under pathInZip ("" for the top of the zip); a folder is added with all its
	 * files.
	 */
	public static void addFileToZip(String pathInZip, String file, ZipOutputStream zip) throws IOException {
		File source = new File(file);
		// Entry names always join with "/", whatever the platform's file separator is.
		String entryName = pathInZip.isEmpty() ? source.getName() : pathInZip + "/" + source.getName();
		if (source.isDirectory()) {
			for (String child : source.list()) {
				addFileToZip(entryName, new File(source, child).getPath(), zip);
			}
			return;
		}
		// Only files get entries, so an empty folder does not appear in the zip.
		zip.putNextEntry(new ZipEntry(entryName));
		FileInputStream in = new FileInputStream(source);
		in.transferTo(zip);
		in.close();
		zip.closeEntry();
	}

	public static void finaliseZip(ZipOutputStream zip) throws IOException {
		zip.flush();
		zip.close();
	}
}
