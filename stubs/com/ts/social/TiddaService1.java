// Working replacement for the part of the maker's backup service the app uses: the parser's text holder.
package com.ts.social;

public class TiddaService1 {
	public static class ParseDataSet {
		/** Text gathered for the current element. */
		private final StringBuilder sllExtractedString = new StringBuilder();

		public void resetsllExtractedString() {
			sllExtractedString.setLength(0);
		}

		public String getsllExtractedString() {
			return sllExtractedString.toString();
		}
	}
}
