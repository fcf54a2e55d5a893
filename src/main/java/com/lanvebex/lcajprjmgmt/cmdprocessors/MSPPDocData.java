/*
 * Holds the objects of one document upload while MSPPDocUploadProcessor passes it through the
 * MppUploaderFacade steps, each of which can read what earlier steps stored. Every field is a
 * plain reference with no checks, and stays null until its setter runs.
 */
package com.lanvebex.lcajprjmgmt.cmdprocessors;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;

import java.io.InputStream;

/**
 * Carries one document upload through MppUploaderFacade: the project action, the document
 * revision, the uploaded file and the check-in results.
 */
public class MSPPDocData {
	private ENOVIDataObject m_PrjActionObject;
	private ENOVIDataObject m_DocumentRevision;
	/**
	 * Stored without being read here; MSPPDocUploadProcessor sets it to the request body stream.
	 */
	private InputStream m_InputFileData;
	private ENOVIDataObject[] m_DocCheckinResults;

	public ENOVIDataObject getProjectActionObject() {
		return m_PrjActionObject;
	}

	public void setProjectActionObject(ENOVIDataObject iPrjActionObject) {
		m_PrjActionObject = iPrjActionObject;
	}

	public ENOVIDataObject getDocumentRevision() {
		return m_DocumentRevision;
	}

	public void setDocumentRevision(ENOVIDataObject iDocumentRevision) {
		m_DocumentRevision = iDocumentRevision;
	}

	public InputStream getInputFileData() {
		return m_InputFileData;
	}

	public void setInputFileData(InputStream iInputFileData) {
		m_InputFileData = iInputFileData;
	}

	public ENOVIDataObject[] getDocCheckinResults() {
		return m_DocCheckinResults;
	}

	public void setDocCheckinResults(ENOVIDataObject[] iDocCheckinResults) {
		m_DocCheckinResults = iDocCheckinResults;
	}
}
