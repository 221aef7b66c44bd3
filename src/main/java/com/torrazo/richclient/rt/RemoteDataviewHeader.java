/*
 * This link header takes its lookup records from a client-side TableCache. Attributes of the link
 * tag pick the cached table by its cached_table id, or create it and register it in the
 * ClientManager's TableCacheManager. The tid attribute writes into that table, so it needs
 * cached_table to be read first. getLinkedRecord works out the locate boundaries of the link
 * fields, sorts the cache on the header's key and direction, and fetches the first match. It then
 * copies the match into the current record, or resets the link fields when nothing matches.
 */
package com.torrazo.richclient.rt;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.data.FieldsTable;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class RemoteDataviewHeader extends DataviewHeaderBase 
{
    private TableCache _table;
    private String _lastFetchRecPos;

    public RemoteDataviewHeader(Task task) 
    {
    	super (task);
    }

    // parse attributes of <link>
    @Override
    protected void setAttribute(String attrName, String attrValue) 
    {
        if (attrName.equals("cached_table")) 
        {
            // Reusing a registered table lets several headers with the same cached_table id share
            // one cache.
            if (ClientManager.getInstance().getTableCacheManager().tableExists(attrValue)) 
                _table = ClientManager.getInstance().getTableCacheManager().getTableById(attrValue);
            else 
            { // new table
                _table = new TableCache(attrValue);
                ClientManager.getInstance().getTableCacheManager().insertTable(_table);
            }
        } 
        else if (attrName.equals("tid"))
            _table.setTableIdent(attrValue);
        else
            super.setAttribute(attrName, attrValue);

    }

    @Override
    public boolean getLinkedRecord(Record currRec) throws  Exception
    {
    	// The link fields are the task's fields that belong to this link's _id.
    	List <Field> lnkFlds = ((FieldsTable) getTask().DataView().getFieldsTab()).getLinkFields(_id);
    	boolean ret = false;
    	if (_cond.getVal())
    	{
    		// The boundary list is built once, on the first call, from the link fields that have a
    		// Locate. Later calls only compute the same boundaries again.
    		if (Loc == null)
    		{
    			Loc = new ArrayList<Boundary>();
    			for (int i = 0; i < lnkFlds.size(); i++)
    			{
    				Boundary currLoc = lnkFlds.get(i).Locate;
    				if (currLoc != null)
    				{
    					Loc.add(currLoc);
    					currLoc.compute(false);
    				}
    			}//for i
    		}//if loc==null
    		else 
    		{
    			for(int i = 0; i < Loc.size(); i++)
    				Loc.get(i).compute(false);
    		}
    		
    		// SortTable loads the table on demand and sorts again only when the key or direction
    		// changed.
    		_table.SortTable(_keyIdx, _dir);
   			// With an empty boundary list, Fetch returns the first record in the current sort
   			// order.
   			Record res = _table.Fetch(Loc);
   			if (res == null)
   				initRec(currRec, lnkFlds, false);
   			else
   			{
   				ret = true;
   				copyLinkFldToRec (currRec, lnkFlds, res ,true);
   			}
    	}
    	else
    		initRec(currRec, lnkFlds, false);

    return ret;
    }

    private void copyLinkFldToRec(Record curRec, List<Field> linkFlds, Record tableRec, boolean ret) throws Exception 
    {
    	// Remembers the DB position of the hit, and getLastFetchedDbPos returns it.
    	_lastFetchRecPos = tableRec.getDbPosVal();
    	for(int i =0; i < linkFlds.size(); i++)
    	{
    		Field curFld = linkFlds.get(i);
    		// Each value is taken from the cache record's CacheTableFldIdx column and stored under
    		// the link field's id in the current record.
    		curRec.setFieldValue(curFld.getId(), tableRec.getFieldValue(curFld.CacheTableFldIdx), false);
    		curRec.clearFlag(curFld.getId(), (byte) 2);
    		curFld.invalidate(true, false);
    	}
    	setReturnValue(curRec, ret, true);
    }

    private void initRec(Record currRec, List<Field> linkFlds, boolean ret) throws  Exception
    {
    	// "#" marks that the last lookup found no record.
    	_lastFetchRecPos = "#";
    	initLinkFields(currRec);
    	Field retFld = ReturnField();
    	if (retFld != null)
    	{
    		// Callers here pass false, so on a miss the return field is set to "0".
    		currRec.setFieldValue(retFld.getId(), ret ? "1" : "0", false);
    		retFld.invalidate(true, false);
    	}

    }

    public String getLastFetchedDbPos()
    {
    	return _lastFetchRecPos;
    }
    
}
