package com.torrazo.richclient.rt;

import android.util.Xml;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.Logger;
import com.torrazo.util.Predicate;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * This module holds a collection of contexts, which were defined in Magic within the task
 */
public class DataviewHeaders {
	
	private Task _task; // A pointer to the task, to which the DataViews object
							// belongs
	private Hashtable _dataviewHeaders; 

	public DataviewHeaders(Task task) {
		_task = task;
		_dataviewHeaders = new Hashtable();
	}

	/*
	 * the parser is in the correct position(on the tag). goal parse subtags and
	 * call the relevant functions
	 */
	public void fillData() throws Exception {
		XmlParser parser = ClientManager.getInstance().getParser();

		boolean result = false;
		String foundTag;

		do {
			foundTag = parser.getNextTag();
			result = initInnerObjects(parser, foundTag);
		} while (result); // if there are subtags - parse them one by one, then
							// exit
	}

	/*
	 * the parser is in the correct position(on the tag). 
	 */
	private boolean initInnerObjects(XmlParser parser, String foundTagName) throws Exception
	{
		boolean result = false;
		int vEndLinks = 0;
		if (foundTagName != null)
		{
			if (foundTagName.equals("links"))
			{
				vEndLinks=parser.getXMLdata().indexOf("/links", parser.getCurrIndex()) + "/links".length() +1;
				String xml = parser.getXMLsubstring(vEndLinks);

				xml = XmlParser.escapeUrl(xml);
				 
				// the SAX handler fills _dataviewHeaders while parsing
				new DataviewHeadersSaxHandler(_task, _dataviewHeaders, xml.getBytes(Xml.Encoding.UTF_8.toString()));
				
								
				parser.setCurrIndex(vEndLinks + ">".length());
				result = false;//LinksTable has only inner objects
			}
			else
			{
				Logger.getInstance().writeExceptionToLog("There is no such tag in LinksTable.initInnerObjects(): " + foundTagName);
			}
		}
		return result;
	}
	
	/**
	 * Retrieves a link definition by its ID
	 * 
	 * @param linkId
	 * @return - pointer to a link definition (DataViewHeader)
	 */
	public DataviewHeaderBase getDataviewHeaderById(int linkId) {
		return (DataviewHeaderBase)_dataviewHeaders.get(linkId);
	}
	
	/**
	 * Builds dbPos string using current db position of all tmp contexts in DataView 
	 * @return dbPos string xml
	 */
	public String buildDbPosString() {
		StringBuilder buf;
		String s = null;
		if (_dataviewHeaders.size() != 0) {
		    buf = new StringBuilder();
		    	
		    RemoteDataviewHeader currRemoteDataviewHeader;
		    String currDbPosVal;
		    // run on all tmp contexts and take dbPos if there are db pos (last to server)
		    for (Iterator<DataviewHeaderBase> iterator = _dataviewHeaders.values().iterator(); iterator.hasNext();) {
		    	Object currObject = iterator.next();
		    	if (currObject instanceof RemoteDataviewHeader) {
		    		currRemoteDataviewHeader = (RemoteDataviewHeader) currObject;
		    	} else {
		    		currRemoteDataviewHeader = null;
		    	}
		    	
		    	if (currRemoteDataviewHeader != null) {
		    		currDbPosVal = currRemoteDataviewHeader.getLastFetchedDbPos();
			    	buf.append("@");
					if (currDbPosVal != null)
						buf.append(currDbPosVal);
		    	}
		    }
		    buf.append("@");

		    s = buf.toString();
		}
		return s;
	}
	
	protected int getDataiewHeadersCount() {
		return _dataviewHeaders.size();
	}
	
	public boolean getHasLocalData() throws Exception {	
		Predicate<DataviewHeaderBase> predicateEvent = new Predicate<DataviewHeaderBase>() {
			@Override
			public boolean invoke(DataviewHeaderBase obj) {
				return obj instanceof LocalDataviewHeader;
			}
		};
		
		DataviewHeaderBase ret= find(predicateEvent);
		return ret != null;
	}
	
	/**
	 * check whether one of the link tables in the collection is a local regular index
	 * (a regular index has a non-negative id, a special index has a negative id)
	 * @return
	 * @throws Exception
	 */
	public boolean getHasLocalLinks() throws Exception {			
		Predicate<DataviewHeaderBase> predicateEvent = new Predicate<DataviewHeaderBase>() {
			@Override
			public boolean invoke(DataviewHeaderBase obj) {
				return obj instanceof LocalDataviewHeader && obj._id>=0;//like Repeat regular index has  positive id and special index has negative id
			}
		};
		return find(predicateEvent) != null;
	}
	
	public boolean getHasRemoteData() throws Exception {
		
		Predicate<DataviewHeaderBase> predicateEvent = new Predicate<DataviewHeaderBase>() {
			@Override
			public boolean invoke(DataviewHeaderBase obj) {
				return obj instanceof RemoteDataviewHeader;
			}
		};
		
		DataviewHeaderBase ret= find(predicateEvent);
		return ret != null;
	}

	public DataviewHeaderBase find(Predicate<DataviewHeaderBase> predicate) throws Exception {
		DataviewHeaderBase dataviewHeader;
		for (Iterator iterator = _dataviewHeaders.values().iterator(); iterator.hasNext();) {
			dataviewHeader = (DataviewHeaderBase) iterator.next();
			if (predicate.invoke(dataviewHeader)) {
				return dataviewHeader;
			}
		}
		return null;
	}

	/**
	 * Find all dataview headers of type findType
	 * 
	 * @param findType
	 * @return
	 */
	public List<IDataviewHeader> findAll(Class findType) {
		ArrayList<IDataviewHeader> result = new ArrayList<IDataviewHeader>();
		IDataviewHeader dataviewHeader;
		for (Iterator iterator = _dataviewHeaders.values().iterator(); iterator.hasNext();) {
			dataviewHeader = (IDataviewHeader) iterator.next();
			if (findType.isAssignableFrom(dataviewHeader.getClass())) {
				result.add(dataviewHeader);
			}
		}
		return result;		
	}
}
