/*
 * Stand-in for the PLM server's query, written for this project: saved objects of one type whose
 * attribute equals a value.
 */
package com.lanvebex.enovwebsrvr.ews0infra.interfaces;

public interface ENOVIQuery
{
	void initialize(String typeName);

	void addCriteria(String attribute, String value);

	void setCaseSensitive(boolean caseSensitive);

	int runQuery();

	ENOVIDataObject[] getQueryResults();
}
