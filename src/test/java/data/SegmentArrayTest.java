package data;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;

public class SegmentArrayTest {

	private static DialogSegment segment(int start, int end) {
		return new DialogSegment(start, end, "key", "Query", new ArrayList<ContentFeature>(), "text");
	}

	@Test
	public void gatheringTurnsKeepsSegmentsAtTheSameOffset() {
		SegmentArray turn1 = new SegmentArray();
		turn1.add(segment(0, 5));
		SegmentArray turn2 = new SegmentArray();
		turn2.add(segment(0, 8));
		turn2.add(segment(1, 3));
		SegmentArray gathered = new SegmentArray();
		gathered.add(turn1);
		gathered.add(turn2);
		gathered.add((SegmentArray) null);
		assertEquals(3, gathered.size());
	}

	@Test
	public void copiesLeaveTheOriginalSegmentsUntouched() {
		SegmentArray original = new SegmentArray();
		DialogSegment seg = segment(3, 6);
		original.add(seg);
		original.setComment("note");
		original.generateUniqueSegmentIDs(5);

		SegmentArray copy = new SegmentArray(original, true);
		DialogSegment copied = copy.getSegmentByUniqueID(5);
		copied.setPrimaryMove("Answer");
		assertNotSame(seg, copied);
		assertEquals("Query", seg.getPrimaryMove());
		assertEquals("note", copy.getComment());
		assertSame(seg, new SegmentArray(original).get(3));
	}

	@Test
	public void removeTakesOutThatSegmentOnly() {
		SegmentArray segs = new SegmentArray();
		DialogSegment a = segment(0, 2);
		DialogSegment b = segment(4, 6);
		segs.add(a);
		segs.add(b);
		assertTrue(segs.remove(a));
		assertFalse(segs.remove(segment(4, 6)));
		assertEquals(1, segs.size());
		assertEquals(b, segs.get(4));
		assertNull(segs.getSegmentByUniqueID(7));
	}
}
