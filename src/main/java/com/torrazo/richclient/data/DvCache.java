package com.torrazo.richclient.data;

import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TasksTable;
import com.torrazo.util.Misc;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

/**
 * Data view repository 
 * The cache is managed by task - a cache entry is a replication of a dataview instance in the dataview list of the task.
 * The cache hash key is based on the dataview position value.
 *
 */
public class DvCache {
	private Task _task;
	private Hashtable _cacheTable;
	private ArrayList<Long> _deletedList;
	
	private long _cacheSize;
	/**
	 * constructor
	 * @param task
	 */
	public DvCache(Task task) {
		_task = task;
		_cacheTable = new Hashtable(100, (float)0.7); 
		_deletedList = new ArrayList<Long>();
		_cacheSize = 0;
	}
	
	/**
	 * enter a data view to cache
	 * @param repOfOriginal data view
	 * @return true if the data view was successfully inserted to the cache
	 * @throws Exception 
	 */
	public boolean putInCache(DataView repOfOriginal) throws Exception {
		Long hashKey = repOfOriginal.getDvPosValue(); 		//OBJECT used to support no duplicate entries in the repository.
		int  insertedSize =  repOfOriginal.getSize() * repOfOriginal.getCurrRec().getRecSize();
		if (_cacheTable.get(hashKey)  != null){			
			removeDvFromCache(hashKey,false);		//cleanup data-view from the cache 
		}

		repOfOriginal.setCacheLRU();	
		repOfOriginal.taskModeFromCache(_task.getMode());
		repOfOriginal.zeroServerCurrRec();
		
		_cacheTable.put(hashKey, repOfOriginal);
		
		_deletedList.remove(hashKey);		//no longer marked as deleted
		_cacheSize = _cacheSize + insertedSize;
		
		return true;
	}
	
	/**
	 * remove a given dv
	 * @param DvPosValue
	 * @return true if the data view was successfully deleted from the cache
	 * @throws Exception 
	 */
	public boolean removeDvFromCache(long DvPosValue,boolean updateDel) throws Exception {
		Long hashKey = DvPosValue;
		boolean result;
		
		DataView rep = (DataView)_cacheTable.get(hashKey);
		if (rep != null)  {
			_cacheSize = _cacheSize - (rep.getSize() * rep.getCurrRec().getRecSize());
			if (updateDel)
				_deletedList.add(DvPosValue);			

			_cacheTable.remove(hashKey);
			result = true;
		} 	
		else
			result = false;
		
		return result;
	}
	
	/**
	 * @return indexes of deleted records from server cache
	 */
	protected String getDeletedListToXML() {

		String list = "";
		for (int i = 0; i < this._deletedList.size(); i++) {
			if (i != 0)
				list += ",";
			list += _deletedList.get(i).toString();
		}
		return list;
	}
	
	/**
	 * clear the deleted list
	 */
	protected void clearDeletedList() {
		_deletedList.clear();
	}


	/**
	 * get a replication of a cached dataview according to dataview position value
	 * the replication is done to enable updating the currRec data by deserializing the current record data 
	 * @param DvPosValue
	 * @return data view that matches the given position value, or null if not cached
	 * @throws Exception 
	 */
	public DataView getCachedDataView(long DvPosValue) throws Exception {
		Long hashKey = DvPosValue;
		DataView cached = (DataView)_cacheTable.get(hashKey); 
		if (cached!=null) cached = cached.replicate();
		return cached;
	}

	/**
	 * private method to get the last used data view.
	 * @return DvPosValue
	 */
	private long getLastUsedDv(){	
		long _lruDiff ,_lruDvPos;
		_lruDiff = _lruDvPos = -1; 
		long curr = Misc.getSystemMilliseconds();

		Enumeration keysList = _cacheTable.keys();
		
		while(keysList.hasMoreElements() )
		{
			DataView ref = (DataView)_cacheTable.get(keysList.nextElement());
			long diff = curr - ref.getCacheLRU();
			if (diff > _lruDiff) {
				_lruDiff = diff;
				_lruDvPos = ref.getDvPosValue();
			}			
		}			
		return _lruDvPos;
	}
	
	/**
	 * Remove all data views from the cache, including those of the sub tasks
	 * @throws Exception 
	 */
	public void clearCache() throws Exception{
		long [] dvKeysArray = new long[_cacheTable.size()];		
		int	    i =0;
		
		for (Object o : _cacheTable.entrySet()) {
			Map.Entry entry = (Map.Entry) o;	        
        	Long key = (Long) entry.getKey();
        	dvKeysArray[i++] = key.longValue();
		}
		
		for(i =0;i<dvKeysArray.length;i++){
			removeDvFromCache(dvKeysArray[i],true);			
		}
		
		if (_task.hasSubTasks()) {
			TasksTable subs = _task.getSubTasks();
			for (i=0; i<subs.getSize(); i++)
				subs.getTask(i).getTaskCache().clearCache();
		}
		DataView dataview = (DataView)_task.DataView();
		dataview.setChanged(true); //make sure that all cached values are refreshed
	}

	/**
	 * Check if dataview was flagged to be deleted
	 */
	protected boolean isDeleted(long dvPosVal){
		return _deletedList.contains(Long.valueOf(dvPosVal));
	}	
	
}
