package data;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import pelmerel.TokenizerWrapper;

/**
 * Maps the character offset at which each token starts to the token. Offsets assume exactly one
 * space between tokens, not the spacing in the source text.
 */
public class TokenizedString {
	TreeMap<Integer, String> words;
	int stringLength = 0;
	TokenizerWrapper tokenWrapper = new TokenizerWrapper();
	
	public TokenizedString(String str) {
		List<String> tokendata = TokenizerWrapper.tokenizeString(str);
		words = new TreeMap<Integer, String>();
		int counter = 0;
		Iterator<String> iter = tokendata.iterator();
		while (iter.hasNext()) {
			String w = iter.next();
    		words.put(counter, w);
    		// Example: tokens "go","to","x" get offsets 0, 3 and 6.
    		counter += w.length();
    		counter++; //account for the whitespace
		}
	}
	
	/**
	 * This function retrieves the list of words in a character range (going back to tokens at the end)
	 * all words which *begin* [from and including] the from_index and [up to]*before* the to_index 
	 * Results are stringed together with whitespace
	 * @param c_indexStart
	 * @param c_indexEnd negative for no upper bound
	 * @return
	 */
	public String getCharSubString(int c_indexStart, int c_indexEnd) {
		String retString = new String();
		Collection<Integer> firstIndeces = words.keySet();
		Iterator<Integer> iter = firstIndeces.iterator();
		while (iter.hasNext()) {
			Integer index = iter.next();
			if ((index >= c_indexStart) && (c_indexEnd < 0 || index < c_indexEnd)) {
				retString += words.get(index) + " ";
			}
		}
		return retString;
	}
	
	@Override
	public String toString() {
		return getCharSubString(0, -1);
	}
	
	
	
}
