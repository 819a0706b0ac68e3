package data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Tokenizing a text, and the tokens that start in a range of single-spaced offsets.
 */
public class TokenizedStringTest {

	@Test
	public void tokensAreKeyedByTheirSingleSpacedOffsets() {
		TokenizedString ts = new TokenizedString("Go  to the x-ray, now!");
		// The double space counts once: "to" starts at 3, not 4, and offsets 3 to 10 cover "to the
		// ".
		assertEquals("to the ", ts.getCharSubString(3, 10));
		// Hyphen and punctuation become tokens of their own, and each token is followed by one
		// space.
		assertEquals("Go to the x - ray , now ! ", ts.toString());
	}
}
