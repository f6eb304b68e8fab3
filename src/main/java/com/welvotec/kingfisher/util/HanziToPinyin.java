package com.welvotec.kingfisher.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * Splits a text into tokens: each Chinese character becomes a PINYIN token (its reading in capitals,
 * without tone; the first reading of a character with several), runs of Latin letters and digits
 * become LATIN tokens, anything else UNKNOWN tokens. The readings come from pinyin4j.
 */
public class HanziToPinyin {

	private static HanziToPinyin instance;

	private final HanyuPinyinOutputFormat format;

	public static HanziToPinyin getInstance() {
		if (instance == null) {
			instance = new HanziToPinyin();
		}
		return instance;
	}

	private HanziToPinyin() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null) {
			return tokens;
		}
		StringBuilder latin = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			String reading = reading(c);
			if (reading != null) {
				addLatin(tokens, latin);
				tokens.add(new Token(Token.PINYIN, String.valueOf(c), reading));
			} else if (c < 128 && Character.isLetterOrDigit(c)) {
				latin.append(c);
			} else {
				addLatin(tokens, latin);
				tokens.add(new Token(Token.UNKNOWN, String.valueOf(c), String.valueOf(c)));
			}
		}
		addLatin(tokens, latin);
		return tokens;
	}

	private void addLatin(ArrayList<Token> tokens, StringBuilder latin) {
		if (latin.length() > 0) {
			tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
			latin.setLength(0);
		}
	}

	/**
	 * The reading of a Chinese character, or null for any other character.
	 */
	private String reading(char c) {
		try {
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (readings != null && readings.length > 0) {
				return readings[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return null;
	}

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;

		/** LATIN, PINYIN or UNKNOWN */
		public int type;
		/** the text of the input */
		public String source;
		/** the reading for PINYIN, else the source */
		public String target;

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}
}
