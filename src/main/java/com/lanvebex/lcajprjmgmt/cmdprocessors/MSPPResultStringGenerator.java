/*
 * Returns the object UUID of the first document check-in result held in an MSPPDocData, or null
 * when the data or its results are missing, tracing each call under one fixed trace name.
 */
package com.lanvebex.lcajprjmgmt.cmdprocessors;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;

public class MSPPResultStringGenerator {
	private static final String TRACE_NAME      = "LCAJPrjMgmt.PrjMgmtComm.MSPPResultStringGenerator";
	private static final int SIZE = 256;

	/**
	 * constructor for MSPPResultStringGenerator
	 */
	public MSPPResultStringGenerator() 
	{
		// Only records the method's start and end in the trace; the object has no state.
		WSTraceMgr.startMethod(TRACE_NAME, "MSPPResultStringGenerator").endMethod();
	}

	/**
	 * @param docData
	 */
	public static String generateFileUploadString(MSPPDocData docData) 
	{
		WSTrace trace =  WSTraceMgr.startMethod(TRACE_NAME, "generateFileUploadString");

		if(null == docData) 
		{
			trace.println("MSPP Doc. Data passed is null !!!");
			// Missing input gives null instead of an exception.
			return null;
		}

		ENOVIDataObject[] finalArray = docData.getDocCheckinResults();
		if(null == finalArray)
		{
			trace.println("Doc Checkin Results passed is null !!!");
			return null;
		}
		// Only the first result's UUID is returned; any later results are ignored.
		return finalArray[0].getObjectUUID();
	}
}
