/*
 * PrintWriter that puts an indent before each line and can wrap long lines. increaseIndent and
 * decreaseIndent grow or shrink the indent by one unit. Every write passes through the char-array
 * write, which tracks the column and sends text on a line at a time. The indent is written lazily
 * by flushIndent, only when the first text of a new line goes out. The flags needIndent and column
 * carry line state across separate write calls.
 */
package com.lenovo.browser.core;

import java.io.PrintWriter;
import java.io.Writer;

public class IndentingPrintWriter extends PrintWriter {

	private final String indentString;
	/**
	 * Zero or less turns wrapping off; the two-argument constructor passes -1.
	 */
	private final int wrapWidth;

	private StringBuilder indentBuilder = new StringBuilder();
	/**
	 * Cached copy of indentBuilder; it is cleared whenever the indent changes and rebuilt on the
	 * next flush.
	 */
	private char[] indentChars;

	private int column;
	private boolean needIndent = true;

	public IndentingPrintWriter(Writer writer, String indentString) {
		this(writer, indentString, -1);
	}

	public IndentingPrintWriter(Writer writer, String indentString, int wrapWidth) {
		super(writer);
		this.indentString = indentString;
		this.wrapWidth = wrapWidth;
	}

	private void flushIndent() {
		if (needIndent) {
			needIndent = false;

			// An empty indent writes nothing but still clears needIndent.
			if (indentBuilder.length() != 0) {
				if (indentChars == null) {
					indentChars = indentBuilder.toString().toCharArray();
				}

				super.write(indentChars, 0, indentChars.length);
			}
		}
	}

	public void increaseIndent() {
		indentBuilder.append(indentString);
		indentChars = null;
	}

	public void printPair(String key, Object value) {
		// Every pair ends in a space, so a run of pairs reads "a=1 b=2 ".
		print(key + "=" + value + " ");
	}

	public void decreaseIndent() {
		// Removes one unit from the front; because every unit is the same string, this shortens
		// the indent by one level.
		indentBuilder.delete(0, indentString.length());
		indentChars = null;
	}

	// Writes line by line, indenting each new line and wrapping lines longer than wrapWidth
	@Override
	public void write(char[] buffer, int offset, int count) {
		int indentLength = indentBuilder.length();
		int start = offset;
		int end = offset + count;

		while (offset < end) {
			char c = buffer[offset++];
			column++;

			if (c == '\n') {
				flushIndent();
				super.write(buffer, start, offset - start);
				needIndent = true;
				column = 0;
				start = offset;
			}

			// The check runs after each char, including a newline. The usable width shrinks by the
			// indent, so wrapWidth 80 with a 4-char indent breaks once column reaches 76.
			if (wrapWidth > 0 && column >= wrapWidth - indentLength) {

				if (!needIndent) {
					super.write('\n');
					needIndent = true;
					column = offset - start;
				} else {
					// The pending text up to this char goes out after the indent, then a newline,
					// and the next char starts a new line.
					flushIndent();
					super.write(buffer, start, offset - start);
					super.write('\n');
					needIndent = true;
					column = 0;
					start = offset;
				}
			}
		}

		// Any tail without a newline is written now, and needIndent stays false so the next write
		// continues the same line.
		if (start != offset) {
			flushIndent();
			super.write(buffer, start, offset - start);
		}
	}

}
