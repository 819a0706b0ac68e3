package data;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Test helper: the scheme in the test working directory (target/test-work), a small annotated
 * dialogue, and files in the fixed folders that some tools read.
 */
public class Fixtures {

	/** Two turns: a Query (ID 0, comment and feature), then an Answer to it (ID 1) and a Statement (ID 2). */
	public static final String DIALOGUE = "<DIALOGUE><CONTEXT DESCRIPTION=\"ctx\"/>"
			+ "<ANNOTATOR_FAMILIARITY CONTEXT=\"No\" DIALOGUE=\"Yes\" INTERVIEWEE=\"No\" INTERVIEWER=\"Yes\"/>"
			+ "<TURN SPEAKER=\"IR\" SPEECH=\"Why did you do it?\"><SEGMENTS COMMENT=\"unclear\">"
			+ "<SEGMENT SEGMENT_START=\"0\" SEGMENT_END=\"18\" SEGMENT_TYPE=\"key\" SEGMENT_MOVE=\"Query\" SEGMENT_ID=\"0\">"
			+ "<CONTENT_FEATURE VALUE=\"Open\"/></SEGMENT></SEGMENTS></TURN>"
			+ "<TURN SPEAKER=\"IE\" SPEECH=\"I did not. It was fine.\"><SEGMENTS>"
			+ "<SEGMENT SEGMENT_START=\"0\" SEGMENT_END=\"10\" SEGMENT_TYPE=\"key\" SEGMENT_MOVE=\"Answer\" SEGMENT_ID=\"1\" SEGMENT_REFERENT_ID=\"0\"/>"
			+ "<SEGMENT SEGMENT_START=\"11\" SEGMENT_END=\"23\" SEGMENT_TYPE=\"key\" SEGMENT_MOVE=\"Statement\" SEGMENT_ID=\"2\"/>"
			+ "</SEGMENTS></TURN></DIALOGUE>";

	/** The folder under which several tools read and write, named in their code. */
	public static final String FIXED_FOLDER = "/home/user/projects/CODA/D2MToolTranslation/";

	/**
	 * Static, so Util is read once per test run, and later tests keep the scheme read first.
	 */
	private static boolean utilRead = false;

	/**
	 * Empties the test working directory (target/test-work), so that no test reads what another
	 * left there, puts the project's annotation scheme and instructions in it, and reads them once.
	 */
	public static void initUtil() throws IOException {
		Path work = Paths.get("").toAbsolutePath();
		// Files are deleted only when the working directory is test-work, so a run from anywhere
		// else never deletes files there.
		if (work.endsWith("test-work")) {
			try (Stream<Path> files = Files.list(work)) {
				// A for-each over the stream, rather than forEach, lets delete throw IOException.
				for (Path file : (Iterable<Path>) files::iterator) {
					delete(file.toString());
				}
			}
		}
		for (String file : new String[] { Util.schemeFilename, Util.instructionsFilename, "instructions.html" }) {
			// The files come from the basedir system property, or from the current directory if it
			// is unset, and are written into the working directory.
			write(file, read(Paths.get(System.getProperty("basedir", "."), file).toString()));
		}
		if (!utilRead) {
			new Util();
			utilRead = true;
		}
		// Set on every call, not only the first, so each test starts on data/interview-1.xml.
		Util.setCurrentDirectory("data");
		Util.setCurrentDialogInputFileName("interview-1.xml");
	}

	public static String write(String filename, String content) throws IOException {
		Path path = Paths.get(filename);
		if (path.getParent() != null) {
			// Parent folders are created, so paths like data/x.xml can be written into the emptied
			// work directory.
			Files.createDirectories(path.getParent());
		}
		// Replaces any existing content.
		Files.write(path, content.getBytes("UTF-8"));
		return filename;
	}

	public static String read(String filename) throws IOException {
		return new String(Files.readAllBytes(Paths.get(filename)), "UTF-8");
	}

	public static SpokenDialog readDialogue(String filename) {
		SpokenDialog sd = new SpokenDialog();
		sd.readDialog(filename);
		return sd;
	}

	public static SpokenDialog dialogue() throws IOException {
		return readDialogue(write("dialogue.xml", DIALOGUE));
	}

	/**
	 * Writes a dialogue where the fixed-folder tools look for it.
	 */
	public static void writeFixedDialogue(String name, String content) throws IOException {
		// For name "a" this writes FIXED_FOLDER + "a/Annotator/a.xml".
		write(FIXED_FOLDER + name + "/Annotator/" + name + ".xml", content);
	}

	public static void delete(String folder) throws IOException {
		if (!new File(folder).exists()) {
			return;
		}
		try (Stream<Path> paths = Files.walk(Paths.get(folder))) {
			// Reverse order deletes a folder's contents before the folder itself. A failed
			// File.delete is ignored.
			paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}
}
