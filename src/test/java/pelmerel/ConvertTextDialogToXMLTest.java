/*
 * Runs the text-to-XML dialogue converter through its main, with an input file, an output file and
 * two speaker prefixes, then reads the written dialogue back. The tests expect the CONTEXT lines
 * and wrapped speech lines to be joined with single spaces, a blank line not to start a new turn,
 * and three arguments to write no file.
 */
package pelmerel;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

import data.Fixtures;
import data.SpokenDialog;

public class ConvertTextDialogToXMLTest {

	@Before
	public void setUp() throws Exception {
		Fixtures.initUtil();
	}

	@Test
	public void convertsATextDialogueWithItsContext() throws Exception {
		// Three turns: IR, then IE spread over two lines after a blank line, then IE again.
		Fixtures.write("talk.txt", "CONTEXT A made-up talk\n  about roads.\nIR: Why?\n\nIE: Because\nit was cheap.\nIE: Really.\n");
		ConvertTextDialogToXML.main(new String[] { "talk.txt", "talk.xml", "IR:", "IE:" });

		SpokenDialog sd = Fixtures.readDialogue("talk.xml");
		assertEquals("A made-up talk about roads.", sd.getContext());
		assertEquals(3, sd.size());
		assertEquals("IE:", sd.get(1).getSpeaker());
		assertEquals("Because it was cheap.", sd.get(1).getSpeech());
		assertEquals("Really.", sd.get(2).getSpeech());
	}

	@Test
	public void wrongArgumentCountWritesNothing() throws Exception {
		ConvertTextDialogToXML.main(new String[] { "talk.txt", "never.xml", "IR:" });
		assertFalse(new File("never.xml").exists());
	}
}
