package data;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * The annotator profile, the zip of the annotated data, and tokenizing.
 */
public class FilesTest {

	@Test
	public void profileSurvivesWriteAndRead() {
		AnnotatorProfile profile = new AnnotatorProfile("Ann", "English", "British", "UK", "3", "No");
		profile.setCurrentFile("interview-2.xml");
		profile.setFilename("profile-test.xml");
		profile.writeProfile();
		AnnotatorProfile again = new AnnotatorProfile("profile-test.xml");
		assertEquals("Ann", again.getName());
		assertEquals("3", again.getYearsResidence());
		assertEquals("interview-2.xml", again.getCurrentFile());
	}

	@Test
	public void zipHoldsTheFolderAndTheAddedFile() throws Exception {
		Fixtures.write("zipme/a.xml", "A");
		Fixtures.write("zipme/sub/b.xml", "B");
		Fixtures.write("extra.xml", "E");
		ZipOutputStream zip = FolderZipper.zipFolder("zipme", "test-data.zip", false);
		FolderZipper.addFileToZip("", "extra.xml", zip);
		FolderZipper.finaliseZip(zip);

		List<String> names = new ArrayList<String>();
		try (ZipFile file = new ZipFile("test-data.zip")) {
			for (ZipEntry entry : java.util.Collections.list(file.entries())) {
				names.add(entry.getName());
			}
			assertEquals("B", new String(file.getInputStream(file.getEntry("zipme/sub/b.xml")).readAllBytes()));
		}
		java.util.Collections.sort(names);
		assertEquals("[extra.xml, zipme/a.xml, zipme/sub/b.xml]", names.toString());
	}

	@Test
	public void tokensAreKeyedByTheirSingleSpacedOffsets() {
		TokenizedString ts = new TokenizedString("Go  to the x-ray, now!");
		assertEquals("to the ", ts.getCharSubString(3, 10));
		assertEquals("Go to the x - ray , now ! ", ts.toString());
	}
}
