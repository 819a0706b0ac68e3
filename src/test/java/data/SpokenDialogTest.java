/*
 * Checks that a spoken dialogue read from XML keeps its labels through a write and a second read.
 * It also checks tag matching of segments and that a referent ID with no matching segment is left
 * empty. Before each test the fixture empties the working directory and reloads the scheme.
 */
package data;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class SpokenDialogTest {

	@Before
	public void setUp() throws Exception {
		Fixtures.initUtil();
	}

	@Test
	public void annotatedDialogueSurvivesWriteAndRead() throws Exception {
		SpokenDialog sd = Fixtures.dialogue();
		sd.writeDialog("written.xml");
		SpokenDialog again = Fixtures.readDialogue("written.xml");

		assertEquals("ctx", again.getContext());
		assertEquals("Yes", again.getFamiliarity().getSeenDialogue());
		assertEquals("unclear", again.get(0).getAnnotatedSegments().getComment());
		DialogSegment query = again.getSegmentWithID(0);
		assertEquals("Open", query.getContentFeatures().get(0).getValue());
		DialogSegment answer = again.getSegmentWithID(1);
		// assertSame shows that the referent resolves to the very segment object held by the
		// dialogue.
		assertSame(query, answer.getReferentSegment());
		assertEquals("I did not.", answer.getText());
		assertEquals("Statement", again.getSegmentWithID(2).getPrimaryMove());
		// Each turn contributes its speaker joined to its moves, so the second turn's two segments
		// give IE_Answer_Statement.
		assertEquals("IR_Query IE_Answer_Statement", again.getDaNgram());
	}

	@Test
	public void segmentsWithATagMatchTheFirstTagOrEitherAndAnEmptyTagAllWithAMove() throws Exception {
		// The third segment becomes Explain-Query. FirstTagOnly then counts only the Query
		// segment, while EitherTag also counts this one.
		SpokenDialog sd = Fixtures.readDialogue(Fixtures.write("tags.xml", Fixtures.DIALOGUE.replace("\"Statement\"", "\"Explain-Query\"")));
		assertEquals(1, sd.getSegmentListWithTag("query", SpokenDialog.SegmenttypeMatch.FirstTagOnly).size());
		assertEquals(2, sd.getSegmentListWithTag("query", SpokenDialog.SegmenttypeMatch.EitherTag).size());
		sd.getSegmentWithID(1).setPrimaryMove(null);
		// Of the three segments, one has no move after this change, so an empty tag counts the
		// other two.
		assertEquals(2, sd.getSegmentListWithTag("", SpokenDialog.SegmenttypeMatch.FirstTagOnly).size());
	}

	@Test
	public void referentToAnUnknownIdIsLeftEmpty() throws Exception {
		// No segment has ID 9.
		SpokenDialog sd = Fixtures.readDialogue(Fixtures.write("dangling.xml", Fixtures.DIALOGUE.replace("SEGMENT_REFERENT_ID=\"0\"", "SEGMENT_REFERENT_ID=\"9\"")));
		assertNull(sd.getSegmentWithID(1).getReferentSegment());
	}
}
