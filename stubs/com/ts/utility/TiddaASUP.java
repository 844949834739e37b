// Plain stand-in for the maker's download-report service, which is not rebuilt: sends nothing.
package com.ts.utility;

public class TiddaASUP {
	public static void updateDownload(String game) {
	}
}
