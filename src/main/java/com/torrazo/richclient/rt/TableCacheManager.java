/*
 * Keeps cached tables in a Hashtable keyed by unique table id. insertTable refuses an id that is
 * already present and returns false. loadTable fetches a registered table's content through
 * RemoteCommandsProcessor and hands it to the shared parser. The table then parses itself with
 * fillData, and other tables with the same common identifier are dropped.
 */
package com.torrazo.richclient.rt;

import android.util.Xml;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.remote.RemoteCommandsProcessor;
import com.torrazo.util.Misc;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class TableCacheManager {
	private Hashtable<String, TableCache> _tables; // hold all loaded/unloaded table

	public TableCacheManager() {
		_tables = new Hashtable<String, TableCache>();
	}

	// returns the table with tableId, else null
	protected TableCache getTableById(String tableUId) {
		return _tables.get(tableUId);
	}

	protected boolean tableExists(String tableUId) {
		boolean res = true;

		if (getTableById(tableUId) == null)
			res = false;

		return res;
	}

	protected boolean insertTable(TableCache table) {
		boolean res = false;

		if (!tableExists(table.GetTableUniqueId())) {
			_tables.put(table.GetTableUniqueId(), table);
			res = true;
		}

		return res;
	}

	protected void loadTable(String tableUId) throws Exception {
		TableCache current;
		String currIdent;
		byte[] residentTableContent;
		ArrayList<String> deletedUids;
		CommandsProcessorBase server;
		String residentTableContentStr;
		int i;
		TableCache tbl;
		Iterator<TableCache> enm;

		server = RemoteCommandsProcessor.getInstance();
		// An id that was never registered is ignored, and nothing is fetched.
		if (tableExists(tableUId)) 
		{
			current = _tables.get(tableUId);

			try 
			{
				residentTableContent = server.getContent(tableUId, true);
				try
				{
					// The bytes are decoded as UTF-8. A failure in decoding or in loading the
					// parser is rethrown with the table id, then printed and rethrown again by the
					// outer catch.
					residentTableContentStr = new String(residentTableContent, 0, residentTableContent.length, Xml.Encoding.UTF_8.name());
					ClientManager.getInstance().getParser().loadTableCacheData(residentTableContentStr);
				}
				catch (Exception ex1)
				{
					 throw new Exception("Unable to parse resident table " + tableUId + ", due to unsupported encoding.", ex1);
				}
				
			} catch (Exception ex) {

				Misc.WriteStackTrace(ex, System.err);
				throw ex;
			}

			// fillData reads from the parser that was just loaded with this table's content.
			current.fillData();

			// remove old tables
			deletedUids = new ArrayList<String>();
			// Ids to drop are gathered first and removed after the loop, because changing the
			// Hashtable while iterating its values would break the fail-fast iterator.
			enm = _tables.values().iterator();
			while (enm.hasNext()) {
				tbl = enm.next();
				currIdent = tbl.GetTableCommonIdentifier();
				if (currIdent.equals(current.GetTableCommonIdentifier())) {
					if (tbl.GetTableUniqueId() != tableUId) {
						deletedUids.add(tbl.GetTableUniqueId());
					}
				}
			}
			for (i = 0; i < deletedUids.size(); i++) {
					_tables.remove((deletedUids.get(i)));
			}
		}
	}
}
