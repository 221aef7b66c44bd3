package com.torrazo.richclient.exp;

import android.util.SparseArray;
import android.util.Xml;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.local.data.DataViewCommandType;
import com.torrazo.richclient.remote.RemoteCommandsProcessor;
import com.torrazo.richclient.remote.ServerFileToClientExecutionHelper;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.sort.Sort;
import com.torrazo.richclient.util.HandleFiles;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.data.VectorType;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.util.Logger;
import com.torrazo.util.OSEnvironment;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StorageAttribute_Class.StorageAttributeCheck;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Adds client-side evaluation of file, range, locate, sort, task-instance, environment and menu
 * functions on top of GuiExpressionEvaluator; each eval_op_ method writes both its value and its
 * storage attribute into the resVal it is given instead of returning a result.
 */
public class ExpressionEvaluator extends GuiExpressionEvaluator {

    /**
     * Fills resVal with one piece of information about a client file or directory, chosen by the
     * numeric code in value; when the name is neither an existing file nor a directory written
     * without a trailing backslash, retOK stays false and the result becomes a null ALPHA.
     */
    private void eval_op_client_fileinfo(ExpVal resVal, ExpVal name, ExpVal value) {
    	String sourceFileName;
		Boolean nameEndBackSlash;
		Boolean retOK=false;	
		
		// exp_build_ioname may throw; the method then returns before any attribute, value or null
		// flag is set, so resVal keeps whatever it held on entry.
		try {
			sourceFileName = exp_build_ioname(name);
		} catch (Exception e) {
			// FIXME - exception thrown here must be handled appropriately
			e.printStackTrace();
			return; // THIS RETURN RETURNS FROM eval_op_client_fileinfo() METHOD
		}
		
		// The trailing backslash is tested on the name as given, before the default path is
		// applied, so "C:\\temp\\" is rejected below even when that directory exists.
		nameEndBackSlash = sourceFileName.endsWith("\\");
		
		// name must be a file name - directories with no terminating \
		sourceFileName = CacheUtils.getFileDefaultPathIfNeeded(sourceFileName);
		// f and d are built from the same path; d only serves as the alternative source of
		// lastModified in the date and time cases.
		File f = new File(sourceFileName);
		File d = new File(sourceFileName);
		
		// only if the file exist or it is a directory without a terminating \
		if(f.isFile() || (f.isDirectory() && nameEndBackSlash==false)){
			// forValue looks the code up in the enum's SparseArray; a code outside 1 to 11 gives
			// null, and a switch on a null enum throws NullPointerException.
			FileInfoType requestedInfo = FileInfoType.forValue((int)value.getMgNumVal().NUM_2_LONG());
			switch (requestedInfo) {
				case FI_Name:
				    resVal.setStrVal(f.isFile() ? f.getName() : f.getName());
					resVal.setAttr(StorageAttribute.ALPHA);
					retOK = true ;					
					break;
				case FI_Path:
					// Trailing backslashes are trimmed from the path as it was built, so the
					// result is not made absolute here.
					resVal.setStrVal(DotNetToJavaStringHelper.trimEnd(f.getPath(),'\\'));
					resVal.setAttr(StorageAttribute.ALPHA);
					retOK = true ;					
					break;
				case FI_FullName:
					// A file reports its absolute path, while a directory reports the name it was
					// looked up by, with trailing backslashes trimmed.
					resVal.setStrVal(f.isFile() ? f.getAbsolutePath() : DotNetToJavaStringHelper.trimEnd(sourceFileName,Character.valueOf('\\')));
					resVal.setAttr(StorageAttribute.ALPHA);
					retOK = true ;					
			        break; 
				case FI_Attributes:
					// The text is built as a comma-separated list, for example "FILE,HIDDEN" for a
					// hidden regular file or "DIRECTORY" for a visible directory.
					String attrs = "";
					if (f.isDirectory())
						attrs+="DIRECTORY";
					else
						attrs+="FILE";
					if (f.isHidden())
						attrs+=",HIDDEN";
					resVal.setStrVal(attrs);
					resVal.setAttr(StorageAttribute.ALPHA);
					retOK = true ;					
			        break; 
				case FI_Size:
					resVal.setAttr(StorageAttribute.NUMERIC);
					resVal.setMgNumVal(new NUM_TYPE());
					if(f.exists()){
						// File.length is narrowed to int before being stored, so a size above
						// Integer.MAX_VALUE does not keep its value.
						resVal.getMgNumVal().NUM_4_LONG((int)f.length());
					}
					else{
						resVal.getMgNumVal().NUM_4_LONG(0);
					}
					retOK = true ;					
			        break;
				case FI_CDate:
					
					break;
				case FI_CTime:
					
					break;
				case FI_MDate:
					long ldt;
					if(f.exists()){
						// f and d name the same path, so when f does not exist the fallback reads
						// the same path through d.
						ldt = ((File)f).lastModified();
					}
					else{
						ldt = ((File)d).lastModified();					
					}
					Date ddt = new Date(ldt);
					resVal.setMgNumVal(new NUM_TYPE());
					// The modification instant is split into year, month and day by java.util.Date
					// and handed to DisplayConvertor to produce the internal date number stored
					// with the DATE attribute.
					resVal.getMgNumVal().NUM_4_LONG(DisplayConvertor.getInstance().date_4_calender(ddt.getYear(), ddt.getMonth(),ddt.getDate(),0,false));
					resVal.setAttr(StorageAttribute.DATE);
					retOK = true ;					
					break;
				case FI_MTime:
					long l = f.exists() ? ((File)f).lastModified() : ((File)d).lastModified();
					Date ddt1 = new Date(l);					
					resVal.setMgNumVal(new NUM_TYPE());
					// Hours, minutes and seconds of the modification instant, in local time, are
					// packed by DisplayConvertor into the internal time number stored with the
					// TIME attribute.
					resVal.getMgNumVal().NUM_4_LONG(DisplayConvertor.getInstance().time_2_int(ddt1.getHours(),ddt1.getMinutes(),ddt1.getSeconds()));
					resVal.setAttr(StorageAttribute.TIME);
					retOK = true ;					
			        break;
				case FI_ADate:
					
					break;
				case FI_ATime:
					
					break;
			}
		}
		// Reached by every path that did not set retOK, including the requested kinds that assign
		// nothing.
		if (!retOK) {
			resVal.setIsNull(true);
			resVal.setAttr(StorageAttribute.ALPHA);
		}
    }
    
    /**
     * Builds the name, applies the default path, and returns the size reported by HandleFiles
     * narrowed to int as a NUMERIC result.
     */
    private void eval_op_client_file_size(ExpVal resVal, ExpVal source) throws Exception {
    	String sourceFileName = exp_build_ioname(source);
    	long size = HandleFiles.getFileSize(CacheUtils.getFileDefaultPathIfNeeded(sourceFileName));
    	
    	resVal.setAttr(StorageAttribute.NUMERIC);
		resVal.setMgNumVal(new NUM_TYPE());
		resVal.getMgNumVal().NUM_4_LONG((int)size);
    }
    
    /**
     * The BOOLEAN result is whatever HandleFiles.deleteFile reports for the name after the default
     * path is applied.
     */
    private void eval_op_client_file_delete(ExpVal resVal, ExpVal source) throws Exception {
    	String sourceFileName = exp_build_ioname(source);
    	boolean isSuccess = HandleFiles.deleteFile(CacheUtils.getFileDefaultPathIfNeeded(sourceFileName));
    	
		resVal.setAttr(StorageAttribute.BOOLEAN);
		resVal.setBoolVal(isSuccess);
    }
    
    /**
     * Copies a server file into the local cache and returns its local name; a folder or wildcard
     * request fetches several files and leaves the result as the empty string, as does any logged
     * failure.
     */
    private void eval_op_server_file_to_client(ExpVal resVal, ExpVal source) throws Exception {
        String serverCachedFileUrl;
		String localFileName = "";
		String serverFilePath;
        resVal.setAttr(StorageAttribute.ALPHA);

        // Get instance of the server communication upper layer.
        RemoteCommandsProcessor server = RemoteCommandsProcessor.getInstance();

        // Set ready the server-file-to-client helper object to be used for
        // halding the requested file.
        server.setServerFileToClientHelper(new ServerFileToClientExecutionHelper());

        // Build the server file path given as the expression parameter.
        serverFilePath = exp_build_ioname(source);

        // In any case (even if the file already exist in the local cache) get the
        // file from the server.
        boolean refreshClientCopy = true;

        // The new helper must already be installed on the processor at this point, because the
        // helper is queried right after this call to decide between the single-file and
        // multiple-file paths.
        serverCachedFileUrl = server.serverFileToUrl(serverFilePath, Get_expTask(),
                                                                                                 refreshClientCopy);

        try {

            // Check if requested for a folder or a name by wildcard.
            if (server.getServerFileToClientHelper().getRequestedForFolderOrWildcard()) {

                // Get all the suitable files from the server to the local cache.
                server.getServerFileToClientHelper().getMultipleFilesFromServer();

            } else {
                // Set the path name of the local file.
                if (!DotNetToJavaStringHelper.isNullOrEmpty(serverCachedFileUrl)) {
                    // Get the content of single file from the server.
                    server.getContent(serverCachedFileUrl, null, null, false);

                    // After the file was stored in the local cache get its local
                    // path name.
                    localFileName = CacheUtils.urlToCachedFileName(serverCachedFileUrl);
                }
            }
        } catch (Exception ex) {
            // Only failures inside the try are caught; localFileName is assigned last, so it is
            // still the empty string when getContent or urlToCachedFileName throws.
            Logger.getInstance().writeExceptionToLog(ex.getMessage());
        }

        // Set the result to the local file path name.
        resVal.setStrVal(localFileName);

        // Reset the server-file-to-client helper class.
        server.setServerFileToClientHelper(null);
    }	
    
    /**
     * *******************************
     * 
     * eval - range_add
     * 
     * ********************************
     */
    private void eval_op_range_add(ExpVal resVal, ExpVal Exp_params[]) throws Exception {
    	// add_rt_ranges is called with locate set to false, so a valid bound becomes a user range
    	// command rather than a locate command.
    	resVal.setAttr(StorageAttribute.BOOLEAN);
    	resVal.setBoolVal(add_rt_ranges(Exp_params, false));
	}
    
    /**
     * *******************************
     * 
     * eval - range_reset
     * 
     * ********************************
     */
    private void eval_op_range_reset(ExpVal resVal, ExpVal parent) throws Exception{
    	resVal.setAttr(StorageAttribute.BOOLEAN);
    	Task task;
    	
    	// The parent level is accepted when it lies from 0 up to the task depth minus one, or
    	// equals 500000; otherwise, or when no context task is found, only the BOOLEAN attribute
    	// is set and no value is written here.
    	int iParent = (int) parent.getMgNumVal().NUM_2_LONG();
		if ((iParent >= 0 && iParent < _expTask.getTaskDepth(false)) || iParent == 500000)
		{
			task = (Task)getContextTask(iParent);
			if(task != null)
			{
				// The reset is sent as a dataview command tagged with the task's tag and executed
				// by that task's own dataview manager.
				IClientCommand command = CommandFactory.createDataViewCommand(task.getTaskTag(), DataViewCommandType.RESET_USER_RANGE);
				task.getDataviewManager().execute(command);
				resVal.setBoolVal(true);
			}
		}		
    }
    
    /**
     * *******************************
     * 
     * eval - locate_add
     * 
     * ********************************
     */
    private void eval_op_locate_add(ExpVal resVal, ExpVal Exp_params[]) throws Exception {
    	resVal.setAttr(StorageAttribute.BOOLEAN);
    	resVal.setBoolVal(add_rt_ranges(Exp_params, true));
	}
    
    /**
     * *******************************
     * 
     * eval - locate_reset
     * 
     * ********************************
     */
    private void eval_op_locate_reset(ExpVal resVal, ExpVal parent) throws Exception {
    	resVal.setAttr(StorageAttribute.BOOLEAN);
    	Task task;
    	
    	// Uses the same parent-level check as eval_op_range_reset, then sends RESET_USER_LOCATE
    	// instead.
    	int iParent = (int) parent.getMgNumVal().NUM_2_LONG();
		if ((iParent >= 0 && iParent < _expTask.getTaskDepth(false)) || iParent == 500000)
		{
			task = (Task)getContextTask(iParent);
			if(task != null)
			{
				IClientCommand command = CommandFactory.createDataViewCommand(task.getTaskTag(), DataViewCommandType.RESET_USER_LOCATE);
				task.getDataviewManager().execute(command);
				resVal.setBoolVal(true);
			}
		}		
    }
   
    /**
     * *******************************
     * 
     * eval - sort_add
     * 
     * ********************************
     */
    private void eval_op_sort_add(ExpVal resVal, ExpVal varnum, ExpVal dir) throws Exception {
    	resVal.setAttr(StorageAttribute.BOOLEAN);
		resVal.setBoolVal(add_sort(varnum, dir));
	}
    
    /**
     * *******************************
     * 
     * eval - sort_reset
     * 
     * ********************************
     */
    private void eval_op_sort_reset(ExpVal resVal, ExpVal parent) throws Exception {
    	resVal.setAttr(StorageAttribute.BOOLEAN);
		Task task;
		
    	// Uses the same parent-level check as eval_op_range_reset, then sends RESET_USER_SORT
    	// instead.
    	int iParent = (int) parent.getMgNumVal().NUM_2_LONG();
		if ((iParent >= 0 && iParent < _expTask.getTaskDepth(false)) || iParent == 500000)
		{
			task = (Task)getContextTask(iParent);
			if(task != null)
			{
				IClientCommand command = CommandFactory.createDataViewCommand(task.getTaskTag(), DataViewCommandType.RESET_USER_SORT);
				task.getDataviewManager().execute(command);
				resVal.setBoolVal(true);
			}
		}
    }
    
    /**
     * *******************************
     * 
     * eval - tsk_instance
     * 
     * ********************************
     */
    private void eval_op_tsk_instance(ExpVal resVal, ExpVal Parent) throws Exception{
    	// tag stays 0 when the parent level is rejected or no task is found.
    	long tag = 0;
    	Task task;
    	
    	int iParent = (int) Parent.getMgNumVal().NUM_2_LONG();
		if ((iParent >= 0 && iParent < _expTask.getTaskDepth(false)) || iParent == 500000) {
			task = (Task)getContextTask(iParent);
			if(task != null){
				// The task tag string is parsed as a decimal integer; a non-numeric tag makes
				// parseInt throw NumberFormatException.
				tag = Integer.parseInt(task.getTaskTag());
			}
		}
		resVal.setAttr(StorageAttribute.NUMERIC);
		resVal.setMgNumVal(new NUM_TYPE());
		resVal.getMgNumVal().NUM_4_LONG((int)tag);
    }
    
    /**
     * add sort
     * check if field properties is valid
     * ask the Task to get Sort executable command  
     */
    private boolean add_sort(ExpVal varnum, ExpVal dir) throws Exception{
    	
    	// Returns false without sending anything when the field number is missing, is 0, or names
    	// no field of the context task.
    	boolean z = false;
    	if(varnum.getMgNumVal()==null)
    		return z;
    	int itm = (int) varnum.getMgNumVal().NUM_2_LONG();
    	if (itm ==0)
    		return z;
    	Field fld = (Field)GetFieldOfContextTask(itm);
    	if (fld==null)
    		return z;
    	Task task = (Task)fld.getTask();
    	// The sort is keyed by the field id plus one, so a field with id 4 is sent as index 5,
    	// matching add_rt_ranges.
    	int vee_idx = fld.getId() +1;  
    	Sort sort = new Sort();
    	// dir's boolean value is stored unchanged as the sort direction.
    	sort.setDir(dir.getBoolVal());             
		sort.setFldIdx(vee_idx);    		    		
		IClientCommand command = CommandFactory.createAddUserSortDataviewCommand(task.getTaskTag(), sort);
		task.getDataviewManager().execute(command);
    	z = true;
    	
    	return z;
    }
    
    /**
     * add range or locate
     * check field properties - if valid
     * build a "range" object
     * check range properties.. if valid
     * add to Task a  add user range Dataview command    
     */
    private boolean add_rt_ranges(ExpVal Exp_params[], boolean locate) throws Exception 
	{		 
	 	ExpVal varnum,min,max;
	 	
        // Exp_params must hold at least two entries: the field number, the minimum, and optionally
        // the maximum at index 2.
        varnum = Exp_params[0];
        min = Exp_params[1];		

		if (varnum.getMgNumVal()==null)
			return false;
		int itm = (int) varnum.getMgNumVal().NUM_2_LONG();
		if (itm==0)
			return false;
		Field fld =(Field) GetFieldOfContextTask(itm);             
		if (fld==null)
			return false;
		    		    		        
        Task task = (Task)fld.getTask();
        int vee_idx = fld.getId()+1;
		
		Task.UserRange rng = new Task.UserRange();
		
        rng.veeIdx(vee_idx);		

        // A null minimum is flagged first, so the empty-string and type checks below are skipped
        // for it.
        if(min.getIsNull()){
        	rng.nullMin(true);
        }

        // An empty ALPHA or UNICODE minimum means no lower bound; it is discarded rather than
        // compared.
        if (!rng.nullMin() && (min.getAttr() == StorageAttribute.ALPHA || min.getAttr() == StorageAttribute.UNICODE) && min.getStrVal().length() == 0){
        	rng.discardMin(true);
        }
        else if (!rng.nullMin()){
            
            // A minimum whose type does not match the field ends the call with false before any
            // command is created.
            if (!StorageAttributeCheck.isTheSameType(fld.getType(), min.getAttr()))
        		return false;	            
        	
        	// Alpha, unicode and blob values are converted to the field's own type before toMgVal
        	// captures them in the range.
        	if(StorageAttributeCheck.StorageFldAlphaUnicodeOrBlob(fld.getType(), min.getAttr())){
        		convertExpVal(min,fld.getType());
			}
        	
        	rng.min(min.toMgVal());
        }
        
        // store max, if more than one expression in the command (range_add/location_add)
        if (Exp_params.length == 3)
		{
			max = Exp_params[2];
			
            if(max.getIsNull()){
            	rng.nullMax(true);
            }
            
            if (!rng.nullMax() && (max.getAttr() == StorageAttribute.ALPHA || max.getAttr() == StorageAttribute.UNICODE) && max.getStrVal().length() == 0)
            	rng.discardMax(true);
            else if (!rng.nullMax())
            {            				
                 if (!StorageAttributeCheck.isTheSameType(fld.getType(), max.getAttr()))
                 {                	                
                	 return false;
                 }		            	              

                 if(StorageAttributeCheck.StorageFldAlphaUnicodeOrBlob(fld.getType(), max.getAttr())) {
                	 convertExpVal(max, fld.getType());
                	 
                 }

                 rng.max(max.toMgVal());
            }
        }
        // store default max parameter
        else{
        	rng.discardMax(true);
        }	                        
            
        // if range is valid then add to collection
        if (! rng.discardMin() || !rng.discardMax()){
        	// create a command in the data view for adding locate
        	if(locate){                 
        		IClientCommand command = CommandFactory.CreateAddUserLocateDataviewCommand(task.getTaskTag(), rng);        		
               	task.getDataviewManager().execute(command);
        	}
        	// create a command in the data view for adding range
        	else {        		
        		IClientCommand command = CommandFactory.createAddUserRangeDataviewCommand(task.getTaskTag(), rng);
        		task.getDataviewManager().execute(command);
        	}
        }
        
		return true;
    }
    
    private void eval_op_client_file_to_server(ExpVal resVal, ExpVal val1, ExpVal val2) throws Exception {
		// retcode starts at 3 and keeps that value when the server gives no response or a response
		// longer than one byte.
		int retcode = 3;
		// 1) Read the local File:
		byte[] fileContent= HandleFiles.readToByteArray(exp_build_ioname(val1), "");
		// A null content from readToByteArray sets retcode to 1 and skips the upload entirely.
		if (fileContent != null) {
			// 2) Upload the local file to the server:
			String serverFilename = exp_build_ioname(val2);
			byte[] response = RemoteCommandsProcessor.getInstance().uploadFileToServer(serverFilename, fileContent, "application/octet-stream");

			if (response != null) {
				if (response.length == 1) {

					// A one-byte response is taken as the return code, copied directly from that
					// byte.
					retcode = response[0];
				} else {
					// A longer response is decoded as UTF-8 text and written to the log instead of
					// being used as the code.
					Logger.getInstance().writeExceptionToLog(new String(response, 0, response.length, Xml.Encoding.UTF_8.toString()));
				}
			}

		} else {
			retcode = 1;
		}
		resVal.setAttr(StorageAttribute.NUMERIC);
		resVal.setMgNumVal(new NUM_TYPE());
		resVal.getMgNumVal().NUM_4_LONG(retcode);
	}
    
    private void eval_op_client_file_rename(ExpVal resVal, ExpVal source, ExpVal target) throws Exception {
    	String sourceFileName = exp_build_ioname(source);
    	String targetFileName = exp_build_ioname(target);    	
    	// The default path is applied to both names before HandleFiles.renameFile, whose success
    	// flag becomes the BOOLEAN result.
    	boolean isSuccess = HandleFiles.renameFile(CacheUtils.getFileDefaultPathIfNeeded(sourceFileName), CacheUtils.getFileDefaultPathIfNeeded(targetFileName));    	
    	
		resVal.setAttr(StorageAttribute.BOOLEAN);
		resVal.setBoolVal(isSuccess);
    }
    
    private void eval_op_client_file_list_get(ExpVal resVal, ExpVal direcoty, ExpVal filter, ExpVal searchSubDir) {
    	String strDirectory = exp_build_string(direcoty);
    	String strFilter = exp_build_string(filter);
    	boolean bSearchSubDir = searchSubDir.getBoolVal();
    	
    	ArrayList<String> fileList = HandleFiles.getFileList(strDirectory, strFilter, bSearchSubDir); 
    	String vecStr;
    	// An empty list gives a null BLOB_VECTOR result instead of an empty vector.
    	if (fileList.size() > 0)
    	{
    		VectorType vector = new VectorType(StorageAttribute.ALPHA, BlobType.CONTENT_TYPE_UNKNOWN, "", true, true, 261L);
    		
    		for(int i=0; i<fileList.size(); i++)
    		{
    			String fileName = getRelativeFileName(strDirectory, fileList.get(i));    		
    			// Vector cells are numbered from 1, and a path that getRelativeFileName cannot
    			// relate to the directory is stored as a null cell.
    			vector.setVecCell(i+1, fileName, (fileName == null)? true : false);
    		}
    		vecStr = vector.toString();
    	}
    	else
    		vecStr = null;
    	
    	resVal.setAttr(StorageAttribute.BLOB_VECTOR);
    	resVal.setStrVal(vecStr);
    	if (vecStr == null)
    		resVal.setIsNull(true);
    }
    
    /**
     * Strips the directory and one separator from fullPath; with "C:\\data" (7 characters) and
     * "C:\\data\\a\\b.txt", directorylen becomes 8 and the result is "a\\b.txt". Returns null when
     * either argument is null or fullPath does not contain directory.
     */
    private static String getRelativeFileName(String directory, String fullPath)
    {
    	String relativePath = null;
    	int directorylen;
    	
    	if (fullPath != null && directory != null)
    	{
    		if(fullPath.indexOf(directory) == -1)
    			return null;	
    		
    		directorylen = directory.length();
			// When directory already ends in a separator, only its own length is skipped, so the
			// separator is not counted twice.
			if(!directory.endsWith("\\") && !directory.endsWith("/"))
				directorylen++;
			
    		relativePath = fullPath.substring(directorylen);    	    
    	}
    	
    	return relativePath;    	
    }
    
    private static void eval_op_client_os_env_get(ExpVal resVal, ExpVal envVar) {
    	String environmentVariable = exp_build_string(envVar);
    	String environmentVariableValue = OSEnvironment.get(environmentVariable);
    	
    	// A variable missing from the environment yields an empty ALPHA string, never a null
    	// result.
    	if (null == environmentVariableValue)
    		environmentVariableValue = "";
    	
    	resVal.setAttr(StorageAttribute.ALPHA);
    	resVal.setStrVal(environmentVariableValue);
    }  
    
    private void eval_op_menu_check(ExpVal resVal, ExpVal val1, ExpVal val2) throws Exception {
    	String entryName = exp_build_string(val1);

		// The entry is looked up by name on the context task; val2 supplies the checked state to
		// apply.
		boolean retVal = Manager.MenuManager().MenuCheckByName(((Task)_expTask.GetContextTask()), entryName, val2.getBoolVal());

		resVal.setAttr(StorageAttribute.BOOLEAN);
		resVal.setBoolVal(retVal);

    }
    
    private void eval_op_menu_enable(ExpVal resVal, ExpVal val1, ExpVal val2) throws Exception{
    	String entryName = exp_build_string(val1);

		// The entry is looked up by name on the context task; val2 supplies the enabled state to
		// apply.
		boolean retVal = Manager.MenuManager().MenuEnableByName(((Task)_expTask.GetContextTask()), entryName, val2.getBoolVal());

		resVal.setAttr(StorageAttribute.BOOLEAN);
		resVal.setBoolVal(retVal);
    }
    
    private void eval_op_menu_add(ExpVal resVal, ExpVal val1, ExpVal val2) throws Exception {
    	resVal.setAttr(StorageAttribute.BOOLEAN);
    	resVal.setBoolVal(false);
    	Boolean retVal = false;

		// The main program is found by the expression task's ctl index, and the menu is added
		// under it for the context task.
		Task mainProg = MGDataCollection.getInstance().GetMainProgByCtlIdx(_expTask.getCtlIdx());
    	
		// The menu path is read with getStrVal directly, not through exp_build_string as the other
		// menu functions do.
		String menuPath = val2.getStrVal();
		int menuIndex = (int)val1.getMgNumVal().NUM_2_LONG();
		retVal = Manager.MenuManager().MenuAdd(mainProg, (Task)_expTask.GetContextTask(), menuIndex, menuPath);

		resVal.setBoolVal(retVal);
    }

    /**
     *  Kind of file information requested by the file info function
     */
    private enum FileInfoType{
    	/**
    	 * Each constant's number is the code passed as the second argument of the file info
    	 * function, and its constructor registers it in the lookup map.
    	 */
    	FI_Name(1),
    	FI_Path(2),
    	FI_FullName(3),
    	FI_Attributes(4),
    	FI_Size(5),
    	FI_CDate(6),
    	FI_CTime(7),
    	FI_MDate(8),
    	FI_MTime(9),
    	FI_ADate(10),
    	FI_ATime(11);
    	private int intValue;
        /**
         * The map has no initializer because enum constants are constructed before other static
         * fields are initialized; getMappings creates it on the first constructor call instead,
         * and without an initializer nothing later resets it.
         */
        private static SparseArray<FileInfoType> mappings;
        private static SparseArray<FileInfoType> getMappings(){	
    	        if (mappings == null)
    	        	synchronized (FileInfoType.class) {
    	        		if (mappings == null)
    	        			mappings = new SparseArray<FileInfoType>();
    	        	}
    	        return mappings;
    	
        } 
        FileInfoType(int value){
        	intValue = value;
            getMappings().put(value, this);
        }
        public int getValue(){ 
        	return intValue;
        }
    	/**
    	 * Returns null for any code not registered by a constant.
    	 */
    	public static FileInfoType forValue(int value){
    		return getMappings().get(value);
    	}
    }

}
