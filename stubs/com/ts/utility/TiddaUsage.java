// Plain stand-in for the maker's usage-report service, which is not rebuilt: no report is sent,
// so status never becomes "success".
package com.ts.utility;

public class TiddaUsage {
	public String status = "not sent";

	public void updateDownloadCount(String game) {
	}
}
