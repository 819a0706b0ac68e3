package data;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class MonologueTest {

	@Before
	public void setUp() throws Exception {
		Fixtures.initUtil();
	}

	@Test
	public void snippetsSurviveWriteAndRead() throws Exception {
		SpokenDialog sd = Fixtures.dialogue();
		Monologue mono = new Monologue();
		mono.add(new MonologueSnippet("He was asked.", new ArrayList<DialogSegment>(Arrays.asList(sd.getSegmentWithID(0)))));
		mono.add(new MonologueSnippet("He denied it & said <no>.", new ArrayList<DialogSegment>(
				Arrays.asList(sd.getSegmentWithID(1), sd.getSegmentWithID(2)))));
		mono.write("mono-test.xml");

		Monologue again = new Monologue();
		again.read("mono-test.xml", sd);
		assertEquals(2, again.size());
		assertEquals("1 2: He denied it & said <no>.", again.get(1).toString());
		assertSame(sd.getSegmentWithID(0), again.get(0).getDialogueSegments().get(0));
	}

	@Test
	public void missingFileOrUnknownIdsGiveNoSnippetsOrSegments() throws Exception {
		Monologue mono = new Monologue();
		mono.add(new MonologueSnippet());
		mono.read("no-such-mono.xml", Fixtures.dialogue());
		assertTrue(mono.isEmpty());

		Fixtures.write("unknown.xml", "<MONOLOGUE><SNIPPET SEGMENT_IDS=\"0 42\">x</SNIPPET><SNIPPET SEGMENT_IDS=\"\">y</SNIPPET></MONOLOGUE>");
		mono.read("unknown.xml", Fixtures.dialogue());
		assertEquals("0: x", mono.get(0).toString());
		assertEquals(": y", mono.get(1).toString());
	}
}
