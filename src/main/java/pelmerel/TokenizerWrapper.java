/*
 * Turns a string into a list of token strings using one shared Indo-European tokenizer factory;
 * each call builds a fresh tokenizer over the text's characters.
 */
package pelmerel;

import com.aliasi.tokenizer.IndoEuropeanTokenizerFactory;
import com.aliasi.tokenizer.Tokenizer;
import com.aliasi.tokenizer.TokenizerFactory;

import java.util.ArrayList;
import java.util.List;

public class TokenizerWrapper {
	
	// Create a tokenizer
	public static final TokenizerFactory TOKENIZER_FACTORY = new IndoEuropeanTokenizerFactory();

	public static List<String> tokenizeString(String text) {
		List<String> tokenList = new ArrayList<String>();
	    List<String> whiteList = new ArrayList<String>();

	    char[] charstr = text.toCharArray();
	    // The tokenizer covers the whole array from offset 0 to the text's length. tokenize fills
	    // tokenList with the tokens and whiteList with the whitespace between them, and whiteList
	    // is then dropped.
	    Tokenizer tokenizer  = TOKENIZER_FACTORY.tokenizer( charstr, 0, text.length());
	    tokenizer.tokenize(tokenList,whiteList);
	    return tokenList;
	}	
	
	public static List<String> sentenceSplit(String text) {
		List<String> tokenList = new ArrayList<String>();
	    List<String> whiteList = new ArrayList<String>();

	    char[] charstr = text.toCharArray();
	    // Same steps as tokenizeString, so for the same text it returns the same token list.
	    Tokenizer tokenizer  = TOKENIZER_FACTORY.tokenizer( charstr, 0, text.length());
	    tokenizer.tokenize(tokenList,whiteList);
	    return tokenList;
	}
	
}
