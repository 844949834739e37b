// Working replacement for the maker's backup/restore callback interface, used by the scoreMain stand-in.
package com.ts.social;

import org.json.JSONObject;
import org.xml.sax.Attributes;

public interface ScoreRecoverListner {
	void xmlStartElement(TiddaService1.ParseDataSet parseDataSet, String namespaceURI, String localName,
			String qName, Attributes atts);

	void xmlEndElement(TiddaService1.ParseDataSet parseDataSet, String namespaceURI, String localName,
			String qName);

	void restoreJson(JSONObject json);

	JSONObject getBackupJson();

	/** Called after a restore; returns whether the restored data was saved. */
	boolean dataReceived();
}
