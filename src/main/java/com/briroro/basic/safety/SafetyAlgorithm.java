package com.briroro.basic.safety;

/**
 * An encoding or hashing algorithm, obtained from SafetyFactory.
 */
public interface SafetyAlgorithm {

	/**
	 * Encodes (or hashes) the text.
	 */
	public String encode(String text);

	/**
	 * Turns encoded text back into the original; one-way algorithms cannot.
	 */
	public String decode(String text);
}
