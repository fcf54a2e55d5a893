/*
 * Uploads a project plan file into a document vault and attaches it to a project action, using the
 * platform's type, command and data-resolution engines. The instance methods share state only
 * through the MSPPDocData passed in, so they must run in order. GetProjectActionObjectFromUUID
 * stores the resolved project action, which GetDocNameFromProjectAction reads to build a name.
 * CreateDocRevision stores a new revision, which UploadDocument needs before it copies the input
 * stream into the vault and checks in a Document. AttachDocumentToPrjAction then links the first
 * check-in result to the stored project action. The static CreateNewIteration instead checks out
 * an existing revision by UUID, streams a new file into the vault and checks that object back in.
 */
package com.lanvebex.lcajprjmgmt.cmdprocessors;

import com.lanvebex.enovwebsrvr.ews0infra.factory.ENOVCommandFactory;
import com.lanvebex.enovwebsrvr.ews0infra.factory.ENOVDataResolutionFactory;
import com.lanvebex.enovwebsrvr.ews0infra.factory.ENOVTypeFactory;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIClientCommand;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVICommand;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataResolutionObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.utils.DocumentUtilities;
import com.lanvebex.enovwebsrvr.ews0infra.utils.VaultDocOutputStream;
import com.lanvebex.enovwebsrvr.ews0infra.utils.VaultUtilities;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds no instance fields; each call depends only on its arguments and on what earlier calls left
 * in MSPPDocData.
 */
public class MppUploaderFacade {
	
	/**
	 * Trace category passed to each WSTraceMgr.startMethod call in this class.
	 */
	private static final String TRACE_NAME = "LCAJPrjMgmt.PrjMgmtComm.MppUploaderFacade";
	
	public MppUploaderFacade() {
		final WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "MppUploaderFacade");
		trace.endMethod();
	}
	
	/**
	 * Returns false, leaving iDocData untouched, if the DocRevision instance cannot be created,
	 * CreateDocRevisionCmd fails, or the command returns no object. Only on success is the
	 * revision stored for UploadDocument to use.
	 */
	public boolean CreateDocRevision(ENOVILogonToken iToken, String uiDocName, MSPPDocData iDocData) {
		final WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "CreateDocRevision");
		
		trace.println("Inside Create Doc Revision");
		ENOVIDataObject newDocRev = null;

		// A null instance from the type engine is treated as failure before any command runs.
		newDocRev = ENOVTypeFactory.getTypeEngine(iToken).createInstance("DocRevision");
		if (null == newDocRev) {
			return false;
		}

		newDocRev.setAttrValue("V_ID", uiDocName);
		trace.println(uiDocName);

		final ENOVIClientCommand cmdObj = ENOVCommandFactory.createClientCommand("CreateDocRevisionCmd",
				iToken);
		cmdObj.setParameter("object", newDocRev, false);
		cmdObj.setParameter("V_type","" );

		if (false == cmdObj.execute()) {
			trace.println("Doc Revision Creation fails");
			return false;
		}

		// The command's "object" result replaces the local template, so iDocData receives the
		// revision the command returned rather than the instance built here.
		newDocRev = cmdObj.getObjectResult("object");

		if (null == newDocRev) {
			trace.println("CreateDocRevision :: Doc Revision Creation succeeds but returns a NULL Object !!!");
			return false;
		}

		trace.println("Document Revision is created !!!");
		iDocData.setDocumentRevision(newDocRev);

		trace.endMethod();
		return (true);

	}
	 
	/**
	 * Copies the stream from iDocData into the default vault under the stored revision, then runs
	 * DocumentCheckInCmd with a new Document against that revision. Null inputs, a missing vault
	 * name, a stream failure or a null vault UUID give false. Otherwise the check-in result is
	 * returned, and its results are stored in iDocData whether or not it succeeded.
	 */
	public boolean UploadDocument(MSPPDocData iDocData, ENOVILogonToken iToken) {
		final WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "UploadDocument");
		trace.println("Starting Upload Document");
		
		if (null == iDocData) {
			trace.println("UploadDocument :: Doc Data Passed is NULL !!!");
			return (false);
		}
		if (null == iToken) {
			trace.println("UploadDocument :: Logon Token Passed is NULL !!!");
			return (false);
		}

		// These checks run before any vault work, so a missing revision means CreateDocRevision
		// did not succeed or was never called.
		ENOVIDataObject docRev = iDocData.getDocumentRevision();
		if (null == docRev) {
			trace.println("UploadDocument :: DocRevision Passed is NULL !!!");
			return (false);
		}

		// This method reads the caller's stream to its end but does not close it.
		InputStream uploadedFileStream = iDocData.getInputFileData();
		if (null == uploadedFileStream) {
			trace.println("UploadDocument :: Input FileStream Passed is NULL !!!");
			return (false);
		}

		// Fixed check-in name recorded on the new document
		String machineName = "Dummy3";
		
		// The same vault name is later passed to the check-in command together with the vault UUID
		// of the written bytes.
		String vaultName = VaultUtilities.getDefaultVaultName();
		if (null == vaultName) {
			trace.println("UploadDocument :: Default vault Name is NULL !!!!");
			return (false);
		}
		
		VaultDocOutputStream vaultOutputStream = null;
		
		try {
			// Any exception from opening the vault stream, checked or not, becomes a false return.
			vaultOutputStream = DocumentUtilities.getVaultDocOutputStream(docRev,vaultName,iToken);
		}
		catch(Exception vaultOutputStreamException) {
			trace.println("UploadDocument :: Vault Doc OutputStream is NULL !!!!");
			return (false);
		}
		
		if (null == vaultOutputStream) 
		{	
			trace.println("UploadDocument :: Vault Doc OutputStream is NULL !!!!");
			return false;
		}

	    int bytesReadIn = 0;
	    // The buffer is reused for every chunk, and only the first bytesReadIn bytes are written
	    // each pass, so bytes left over from a longer earlier read never reach the vault. For
	    // example, a 344100-byte file is read as 344096 bytes, then 4, then -1, and exactly 344100
	    // bytes are written.
	    byte[] readBuffer = new byte[maxBuffLen];
	    try {
	    	bytesReadIn = uploadedFileStream.read(readBuffer);
	        trace.println("Number Of Bytes Readin is : "+ bytesReadIn);
	        
	        // read returns -1 only at end of stream; a read of 0 bytes keeps the loop going and
	        // writes nothing. On an IOException the vault stream is closed and false returned.
	        while (-1 != bytesReadIn) 
	        {
	        	vaultOutputStream.write(readBuffer, 0, bytesReadIn);
		        bytesReadIn = uploadedFileStream.read(readBuffer);
		        trace.println("Number Of Bytes Readin is : "+ bytesReadIn);
	        }
	        // The vault UUID is read only after this flush and close, once the whole file has been
	        // copied.
	        vaultOutputStream.flush();
	        vaultOutputStream.close();
	    }
	    catch(IOException ioExecptRead) {
	    	trace.println("UploadDocument :: File IO Error during File Upload in Vault !!! ");
	    	try {
	    		// The vault stream is closed before returning false; if that close also fails, the
	    		// failure is only logged.
	    		vaultOutputStream.close();
	    	}
	    	catch(IOException ioExecptClose) {
	    		trace.println("UploadDocument :: Vault Doc OutputStream could not be closed !!! ");
	    	}
	    	return (false);
	    }
	    // A null UUID counts as failure even though bytes were written, so no Document is checked
	    // in.
	    byte[] vaultDocUUID = vaultOutputStream.getVaultDocUUID();
	    if (null ==  vaultDocUUID)
	    {
	    	trace.println("UploadDocument :: File Uploaded in Vault , but vaultDocUUID is NULL !!!");
	    	return (false);
	    }
	    trace.println("UploadDocument :: File Uploaded inside Vault, Now Creating the Document");
	    
	    ENOVIDataObject document = null;
	    // The command targets the revision through setObject with its UUID and carries the new
	    // Document as the "object" parameter.
	    document = ENOVTypeFactory.getTypeEngine(iToken).createInstance("Document");
	    ENOVICommand cmdObj = ENOVCommandFactory.getCommandEngine(iToken);
	    cmdObj.setCommandName("DocumentCheckInCmd");
	    cmdObj.setObject(docRev.getObjectUUID());
	    cmdObj.addParameter("object", document);
	    
	    // Use Document Rev variables
	    document.setAttrValue("V_ID", docRev.getAttrValue("V_ID"));
	    
	    document.setAttrValue("V_last_ci_name", machineName);
	    document.setAttrValue("V_last_ci_path", "MS_Project_Plugin");
	    document.setAttrValue("V_last_ci_host", "MS_Project_Plugin");
	    
	    // Fixed metadata for a first check-in: control code and iteration number 1, no sheets, not
	    // a URL, format mpp, and a file size of 0 whatever the number of bytes copied.
	    document.setAttrValue("V_control_code", "1");
	    document.setAttrValue("V_doc_iter_num", "1");
	    document.setAttrValue("V_sheetnum", "0");
	    document.setAttrValue("V_total_sheets", "0");
	    document.setAttrValue("V_IsURL", "FALSE");
	    document.setAttrValue("V_format_type", "mpp");
	    document.setAttrValue("V505_FileSize", String.valueOf(0));
	    
	    // The vault UUID and vault name tie the checked-in document to the bytes just written.
	    cmdObj.addParameter("V_VaultDoc", vaultDocUUID);
	    cmdObj.addParameter("V_VaultName", vaultName);
	    // The check-out fields and the V505 date and mime fields are set to empty strings before
	    // the command runs.
	    document.setAttrValue("V_last_co_name", "");
	    document.setAttrValue("V_last_co_host","");
	    document.setAttrValue("V_last_co_path","");
	    document.setAttrValue("V505_SubMimeType", "");
	    document.setAttrValue("V505_CreationDate", "");
	    document.setAttrValue("V505_SubMimeType", "");
	    document.setAttrValue("V505_LastModified", "");
	    boolean docCheckinRes = cmdObj.execute();

	    // Stored before returning so that AttachDocumentToPrjAction can take its first entry as
	    // the document to attach.
	    iDocData.setDocCheckinResults(cmdObj.getResults());

	    trace.endMethod();
	    return docCheckinRes;

	}
	 
	/**
	 * Appends "MPPDoc" to the project action's V_name with no separator, so "Plan A" becomes "Plan
	 * AMPPDoc". Needs GetProjectActionObjectFromUUID to have stored the action; returns null for a
	 * null iDocData or a null name.
	 */
	public String GetDocNameFromProjectAction(MSPPDocData iDocData) {		
		if (null == iDocData) {
			return null;
		}
		ENOVIDataObject prjActObj = iDocData.getProjectActionObject();
		String prjActName = prjActObj.getAttrString("V_name");
		if (null == prjActName) {
			return null;
		}
		return prjActName + "MPPDoc";

	}
	 
	/**
	 * Resolves the UUID through the data-resolution engine and stores the object in iDocData for
	 * GetDocNameFromProjectAction and AttachDocumentToPrjAction. On a null UUID, a null engine or
	 * a failed lookup it returns false and leaves iDocData unchanged.
	 */
	public boolean GetProjectActionObjectFromUUID(String iPrjuuid,MSPPDocData iDocData,ENOVILogonToken iToken) {
		final WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "GetProjectActionObjectFromUUID");
		
		if (null == iPrjuuid) {
			trace.println("GetProjectActionObjectFromUUID :: prjActUUID is null !!! ");
			return (false);
		}
		
		ENOVIDataObject prjActionDataObj = null;
		ENOVIDataResolutionObject resObj = ENOVDataResolutionFactory.getDataResolutionEngine(iToken);
		if (null == resObj) {
			trace.println("GetProjectActionObjectFromUUID :: resObj is null !!! ");
			return (false);
		}
		
		prjActionDataObj = resObj.getObjectFromUUID(iPrjuuid);
		if (null == prjActionDataObj) {
			trace.println("GetProjectActionObjectFromUUID :: getObjectFromUUID returns null !!! ");
			return (false);
		}
		
		iDocData.setProjectActionObject(prjActionDataObj);
		trace.endMethod();
		return (true);
	    
	}
	 
	/**
	 * Runs WFAttachObject with the first check-in result's UUID as the command object and the
	 * project action as its "object" parameter. Needs UploadDocument and
	 * GetProjectActionObjectFromUUID to have filled iDocData; returns the command's own success
	 * flag.
	 */
	public boolean AttachDocumentToPrjAction(MSPPDocData iDocData, ENOVILogonToken iToken) {
		final WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "AttachDocumentToPrjAction");
		
		trace.println(" AttachDocumentToPrjAction :: Checking for Null value of iDocData iToken...");
		if ((null == iDocData) || (null == iToken)) {
			trace.println(" AttachDocumentToPrjAction ::iDocData or iToken are null !!!");
			return (false);
		}
		   
		trace.println(" AttachDocumentToPrjAction :: Checking for valid docCheckinRes ...");
		ENOVIDataObject[] docCheckinRes = iDocData.getDocCheckinResults();
		// A null array is logged as 0 so that this line cannot throw; the check below then rejects
		// both null and empty results.
		trace.println(" AttachDocumentToPrjAction :: Number of objects in docCheckinRes is " + String.valueOf(null == docCheckinRes ? 0 : docCheckinRes.length));
		if ((null == docCheckinRes) || (docCheckinRes.length < 1)) {
			trace.println(" AttachDocumentToPrjAction ::docCheckinRes is null !!!");
			return (false);
		}

		trace.println(" AttachDocumentToPrjAction :: Checking for valid prjDataObj...");
		ENOVIDataObject prjDataObj = null;
		prjDataObj = iDocData.getProjectActionObject();
		if (null == prjDataObj) {
			trace.println(" AttachDocumentToPrjAction ::prjDataObj is null !!!");
			return false;
		}
		trace.println(" AttachDocumentToPrjAction :: Creating ENOVIClientCommand Object...");
		ENOVICommand paramAttachObjCmd = ENOVCommandFactory.getCommandEngine(iToken);
		if (null == paramAttachObjCmd) {
			trace.println(" AttachDocumentToPrjAction::AttachDocumentToPrjAction NULL cmd found...");
			return false;
		}
		paramAttachObjCmd.setCommandName("WFAttachObject");

		// Only index 0 is attached, even when the check-in returned more than one object.
		trace.println("AttachDocumentToPrjAction::UUID of object to be attached is : " + docCheckinRes[0].getObjectUUID());
		paramAttachObjCmd.setObject(docCheckinRes[0].getObjectUUID());
		paramAttachObjCmd.addParameter("object", prjDataObj);

		boolean cmdSuccess = paramAttachObjCmd.execute();
		if (true == cmdSuccess) {
			trace.println(" AttachDocumentToPrjAction::AttachDocumentToPrjAction WFAttachObject command Successful...");
		} else {
			trace.println(" AttachDocumentToPrjAction::AttachDocumentToPrjAction FAILURE in WFAttachObject command...");
		}

		trace.endMethod();
		return cmdSuccess;

	}

	
	/**
	 * Wraps the single UUID in a one-element array for the "objects" parameter of
	 * DocumentCheckOutCmd. Returns the command's "object" result on success, and null on null
	 * inputs, a thrown exception or a failed command, where docObj stays null. The finally block
	 * ends the trace on each of these paths.
	 */
	private static ENOVIDataObject CheckOutDocument(String iDocRevUUID, ENOVILogonToken iLogonToken) {
		final WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "CheckOutDocument");
		
		trace.println("Inside Document Checkout for MSPP");
		ENOVIDataObject docObj = null;
		try {
			if (null == iDocRevUUID || null == iLogonToken) {
				trace.println("NULL Token or UUID passed");
				return (null);
			}
			
			trace.println("Invoking DocumentCheckOutCmd");
			String[] docRevUUIDs = new String[1];
			docRevUUIDs[0] = iDocRevUUID;
			
			final ENOVIClientCommand cmdObj = ENOVCommandFactory.createClientCommand("DocumentCheckOutCmd",iLogonToken);
			cmdObj.setUUIDParameter("objects", docRevUUIDs);

			boolean resObj = cmdObj.execute();
			trace.println("DocumentCheckOutCmd result = " + resObj);
			
			if (true == resObj) {
				docObj = cmdObj.getObjectResult("object");
			}
			
		} catch (Exception eExcept) {
			trace.println("CheckOutDocument:: Exception in DocumentCheckOutCmd");
			eExcept.printStackTrace();
			return (null);
		} finally {
			trace.endMethod();
		}
		trace.println("CheckOutDocument:: Success !!!");
		return (docObj);

	}

	
	/**
	 * Adds new content to an existing revision: check out, copy iUploadedFile into the default
	 * vault against the checked-out object, then check that object in. Any failed step returns
	 * false, and no MSPPDocData is involved. The caller's stream is not closed here.
	 */
	public static boolean CreateNewIteration(String iDocRevUUID, InputStream iUploadedFile, ENOVILogonToken iToken) {
		final WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "CreateNewIteration");
		trace.println("Inside Create New Iteration for MSPP");
		
		if ((null == iDocRevUUID) || (null == iUploadedFile) || (null == iToken)) {
			trace.println("CreateNewIteration :: NULL Value for UUID, Token or UploadedFile!!!");
			return (false);
		}
		
		ENOVIDataObject docobj = CheckOutDocument(iDocRevUUID, iToken);

		if (null == docobj) {
			return (false);
		}
	    
	    
	    ENOVIDataResolutionObject resObj = ENOVDataResolutionFactory.getDataResolutionEngine(iToken);
	    if (null == resObj) 
	    {
	    	trace.println("CreateNewIteration :: resObj is null !!! ");
	    	return (false);
	    }
	   
	    String defaultVaultName =  VaultUtilities.getDefaultVaultName();
	    if (null == defaultVaultName) 
	    {
	    	trace.println("CreateNewIteration :: Default Vault Name is NULL!!! ");
	    	return (false);
	    }
	    
	    trace.println("CreateNewIteration :: Obtaining VaultDocOutPutStream Now!!! ");
	    VaultDocOutputStream vaultOutputStream = null;
		
		try {
			// The vault stream is opened against the checked-out object rather than against the
			// UUID string passed in.
			vaultOutputStream = DocumentUtilities.getVaultDocOutputStream(docobj,defaultVaultName,iToken);
		}
		catch(Exception vaultOutputStreamException) {
			trace.println("CreateNewIteration :: Vault Doc OutputStream is NULL !!!!");
			return (false);
		}
	    
	    if (null ==  vaultOutputStream) 
	    {
	    	trace.println("CreateNewIteration :: vaultOutPutStream is NULL!!! ");
	    	return (false);
	    }
	      
	    int bytesReadIn 		= 0;
	    
	    byte[] readBuffer = new byte[maxBuffLen];
	    try {
	    	
	    	// Same copy loop as UploadDocument, with the same partial-chunk handling, but progress
	    	// is printed to System.out rather than to the trace.
	    	bytesReadIn = iUploadedFile.read(readBuffer);
	        System.out.print("Number Of Bytes Readin is : ");
	        System.out.println(bytesReadIn);
	        
	        while (-1 != bytesReadIn) 
	        {
	        	vaultOutputStream.write(readBuffer, 0, bytesReadIn);
		        bytesReadIn = iUploadedFile.read(readBuffer);
		        System.out.print("Number Of Bytes Readin is : ");
		        System.out.println(bytesReadIn);
	        }
	        vaultOutputStream.flush();
	        vaultOutputStream.close();
    
		    byte[] vaultDocUUID = vaultOutputStream.getVaultDocUUID();
		    if (null ==  vaultDocUUID)
		    {
		    	trace.println("CreateNewIteration :: File Uploaded in Vault , but vaultDocUUID is NULL !!!");
		    	return (false);
		    }
		    
		    trace.println("CreateNewIteration :: File Uploaded to the vault!!! ");
		    
		    ENOVICommand checkInCmd  = ENOVCommandFactory.getCommandEngine(iToken);
		    if ( null == checkInCmd)
		    {
		    	trace.println("CreateNewIteration :: checkInCmd Object is NULL !!!");
		    	return (false);
		    }
		    
		    checkInCmd.setCommandName("DocumentCheckInCmd");
		    // The check-in targets the checked-out object's UUID, and that same object, carrying
		    // the attributes set below, is passed as "object".
		    checkInCmd.setObject(docobj.getObjectUUID());
		    
		    // Metadata follows UploadDocument's first check-in, except for the check-in name
		    // "Updated_MPP" and the iteration number 2.
		    docobj.setAttrValue("V_last_ci_name", "Updated_MPP");
		    docobj.setAttrValue("V_last_ci_path", "MS_Project_Plugin");
		    docobj.setAttrValue("V_last_ci_host", "MS_Project_Plugin");
		    docobj.setAttrValue("V505_FileSize",            "0");
		    docobj.setAttrValue("V_format_type",            "mpp");
		    docobj.setAttrValue("V_control_code",      	    "1");
		    docobj.setAttrValue("V_doc_iter_num",     	    "2");
		    docobj.setAttrValue("V_IsURL",         			"FALSE");
		    docobj.setAttrValue("V505_FileSize", String.valueOf(0));
		    docobj.setAttrValue("V_last_co_name", "");
		    docobj.setAttrValue("V_last_co_host","");
		    docobj.setAttrValue("V_last_co_path","");
		    docobj.setAttrValue("V505_SubMimeType", "");
		    docobj.setAttrValue("V505_CreationDate", "");
		    docobj.setAttrValue("V505_SubMimeType", "");
		    docobj.setAttrValue("V505_LastModified", "");
		    checkInCmd.addParameter("object", docobj);
		    
		    checkInCmd.addParameter("V_VaultDoc",  vaultDocUUID);
		    checkInCmd.addParameter("V_VaultName", defaultVaultName);
		    
		    // A failed check-in returns false here, while success falls through to the final true.
		    boolean docCheckinRes = checkInCmd.execute(); 
		    if (true == docCheckinRes )
		    {
		    	trace.println("CreateNewIteration :: New Iteration Created Successfully!!! ");
		    }
		    else
		    {
		    	trace.println("CreateNewIteration :: Check-in of the New Iteration failed!!! ");
		    	return (false);
		    }
		 
	    }
	    catch(IOException ioExecptRead) {
	    	trace.println("CreateNewIteration :: File IO Error during File Upload in Vault !!! ");
	    	try {
	    		vaultOutputStream.close();
	    	}
	    	catch(IOException ioExecptClose) {
	    		trace.println("CreateNewIteration :: Vault Doc OutputStream could not be closed !!! ");
	    	}
	    	return (false);
	    }
		

	    // Returns true once the copy, vault upload and check-in command all succeeded.
	    return (true);
	}

	/**
	 * Chunk size for both copy loops; each read fills at most this many bytes of the buffer.
	 */
	private static final int maxBuffLen = 344096;
}
