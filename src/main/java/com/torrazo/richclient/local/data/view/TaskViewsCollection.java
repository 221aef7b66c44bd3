package com.torrazo.richclient.local.data.view;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;
import com.torrazo.richclient.local.data.view.RecordCompute.DataControlValuesComputeStrategy;
import com.torrazo.richclient.local.data.view.RecordCompute.RecordComputer;
import com.torrazo.richclient.local.data.view.boundaries.BoudariesFlags;
import com.torrazo.richclient.local.data.view.fields.IFieldView;
import com.torrazo.richclient.rt.IDataviewHeader;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.sort.SortCollection;
import com.torrazo.richclient.util.RecomputeId;
import com.torrazo.richclient.util.RecomputeIdFactory;
import com.torrazo.unipaas.management.data.DataModificationTypes;
import com.torrazo.unipaas.management.data.DcValues;
import com.torrazo.unipaas.management.data.DcValuesBuilderBase;
import com.torrazo.unipaas.management.data.IRecord;
import com.torrazo.unipaas.management.gui.PropInterface;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;

import junit.framework.Assert;

/**
 * Contains a list of record views and a list of field views for a task. Provides methods that handle all the record views.
 */

public class TaskViewsCollection {
	private ArrayList<IFieldView> fields = new ArrayList<IFieldView>(); // all the task's fields
	private ArrayList<RuntimeViewBase> recordViews = new ArrayList<RuntimeViewBase>();
	private RuntimeRealView viewMain; // view of main table (the first link)
	private Hashtable<Integer, LinkView> linkViews = new Hashtable<Integer, LinkView>(); // the views of all the links except he main link (key=link no.)
	private ArrayList<RuntimeReadOnlyView> dataControlViews = new ArrayList<RuntimeReadOnlyView>(); // the views of the browse source
	private VirtualsView virtualView; // view of Virtual table
	private RemoteView remoteRuntimeView; // view of remote table
	private Task task;
	
	private boolean useUserLocates;

	private RecordComputer recordComputer;
	private RecordComputer locateExpressionRecordComputer;

	public final ArrayList<IFieldView> getFields() {
		return fields;
	}
	
	public final RuntimeRealView getViewMain() {
		return viewMain;
	}

	public final Hashtable<Integer, LinkView> getLinkViews() {
		return linkViews;
	}

	public final VirtualsView getVirtualView() {
		return virtualView;
	}

	public final RemoteView getRemoteRuntimeView() {
		return remoteRuntimeView;
	}

	public final Task getTask() {
		return task;
	}

	public final void setTask(Task value) {
		task = value;
	}

	public final ArrayList<RuntimeViewBase> getRecordViews() {
		return recordViews;
	}

	public final ArrayList<RuntimeReadOnlyView> getDataControlViews() {
		return dataControlViews;
	}

	public final RecordComputer getRecordComputer() {
		return recordComputer;
	}

	public final RecordComputer getLocateExpressionRecordComputer() {
		return locateExpressionRecordComputer;
	}

	/**
	 * @return whether locate should be executed on runtime layer
	 * @throws Exception 
	 */
	public final boolean getUseTaskLocate() throws Exception {
		// 634 is the task's locate property
		return (((getViewMain() != null && getViewMain().getHasLocate()) || (getVirtualView() != null && getVirtualView().getHasLocate()) || getTask()
				.checkIfExistProp(PropInterface.PROP_TYPE_TASK_PROPERTIES_LOCATE) || getTask().UseTaskLocateDirection()) && getTask().isInteractive());
	}

	/**
	 * @return Value indicating whether locate is applied
	 */
	public boolean getUseUserLocates() {
		return useUserLocates;
	}

	public void setUseUserLocates(boolean value) {
		useUserLocates = value;
	}

	/**
	 * If has main table - return its db position. otherwise return the virtual pos.
	 * 
	 * @return
	 */
	public final DbPos getCurrentPosition() {
		return getViewMain() != null ? getViewMain().getCurrentPosition() : new DbPos(true); // virtual pos
	}

	/**
	 * @return whether the task has main table
	 */
	public final boolean getHasMainTable() {
		return getViewMain() != null;
	}

	/**
	 * Apply given field definitions (field.dataview header id, and index in the record) on the right view.
	 */
	public final void mapRecordFields() {
        for (int i = 0; i < getFields().size(); ++i) {
        	IFieldView field = getFields().get(i);
			RuntimeViewBase view = getView(field);
			view.mapFieldDefinition(field, i);
        }
	}

	/**
	 * Get the view of the specified field
	 * 
	 * @param field
	 * @return
	 */
	private RuntimeViewBase getView(IFieldView field) {
		RuntimeViewBase view;

		// get the right view
		if (field.getIsVirtual())
			view = getVirtualView();
		else {
			int linkId = field.getDataviewHeaderId();
			if (getViewMain() != null && ((IDataviewHeader) getViewMain().getDataSourceViewDefinition()).getId() == linkId)
				view = getViewMain();
			else if (getLinkViews().containsKey(linkId))
				view = (RuntimeViewBase) getLinkViews().get(linkId);
			else {
				view = getRemoteRuntimeView();
			}
		}
		return view;
	}

	/**
	 * execute 'prepare' on views involved with this task
	 * 
	 * @return
	 * @throws Exception 
	 */
	final public GatewayResult prepare() throws Exception {
		GatewayResult gatewayResult = null;
		for (RuntimeViewBase view : getRecordViews()) {
			if (view instanceof RuntimeReadOnlyView) {
				gatewayResult = ((RuntimeReadOnlyView) view).prepare();
				if (!gatewayResult.getSuccess())
					return gatewayResult;
			}
		}

		for (RuntimeReadOnlyView view : getDataControlViews()) {
			gatewayResult = view.prepare();
			if (!gatewayResult.getSuccess())
				return gatewayResult;
		}

		return new GatewayResult();
	}

	/**
	 * close all open cursors
	 * @throws Exception 
	 */
	public final void releaseCursors() throws Exception {
		for (RuntimeViewBase view : getRecordViews()) {
			if (view instanceof RuntimeReadOnlyView) {
				((RuntimeReadOnlyView) view).releaseCursor();
			}
		}
		for (RuntimeReadOnlyView view : getDataControlViews()) {
			view.releaseCursor();
		}
	}

	/**
	 * close all open tables
	 */
	public void closeTables() {
		for (RuntimeReadOnlyView view : getDataControlViews()) {
			view.closeDataSource();
		}
	}

	/**
	 * open the main table's cursor
	 * 
	 * @param reverse
	 * @param startPosition
	 * @return
	 * @throws Exception 
	 */
	public final GatewayResult openCursors(boolean reverse, DbPos startPosition) throws Exception {
		GatewayResult result = new GatewayResult();

		if (getViewMain() != null) // If task has main table
			result = getViewMain().openCursor(reverse, startPosition, EnumSet.of(BoudariesFlags.RANGE));

		return result;
	}

	/**
	 * close main cursor
	 * @throws Exception 
	 */
	public final void closeMainCursor() throws Exception {
		if (getViewMain() != null) // If task has main table
			getViewMain().closeCursor();
	}

	/**
	 * fetch a record from the main table if needed
	 * 
	 * @param record
	 * @return
	 * @throws Exception 
	 */
	public final GatewayResult fetchMain(IRecord record) throws Exception {
		GatewayResult result = new GatewayResult();

		if (getViewMain() != null) { // If task has main table
			result = getViewMain().cursorFetch();
			if (result.getSuccess())
				getViewMain().copyValues(record); // copy the values from the view's "current" record to the given record
		}
		return result;
	}

	/**
	 * 
	 * @return view of the main table if exists, otherwise- the virtual view
	 */
	public final RuntimeViewBase getPrimaryView() {
		return getViewMain() != null ? getViewMain() : getVirtualView();
	}

	/**
	 * reset the given record
	 * 
	 * @param record
	 *            the given record
	 */
	public final void clearRecord(IRecord record) {
		for (RuntimeViewBase item : getRecordViews()) {
			if (item instanceof RuntimeRealView)
				((RuntimeRealView) item).clearRecord(record);
		}
	}

	/**
	 * update business logic for the record links in case of a delete modification
	 * 
	 * @param record
	 * @return
	 * @throws Exception 
	 */
	private GatewayResult updateLinks(IRecord record) throws Exception {
		GatewayResult result = new GatewayResult();

		// run on all the links and execute onRecordDelete
		Iterator<LinkView> linkIterator = new TreeMap<Integer, LinkView>(getLinkViews()).values().iterator();
		while (linkIterator.hasNext() && result.getSuccess())
			result = linkIterator.next().modifyRecord(record);

		return result;
	}

	/**
	 * Apply modifications. 
	 * 
	 * @param record
	 * @return
	 * @throws Exception 
	 */
	public final GatewayResult applyModifications(IRecord record) throws Exception {
		GatewayResult result = new GatewayResult();

		if (record.getMode() == DataModificationTypes.DELETE) {
			result = updateLinks(record);
		}
		for (int i = 0; i < getRecordViews().size() && result.getSuccess(); i++) {
			if (getRecordViews().get(i) instanceof RuntimeRealView) {
				result = ((RuntimeRealView) getRecordViews().get(i)).applyModifications(record);
			}
		}

		return result;
	}

	/**
	 * apply given sorting on the main view
	 * 
	 * @param sortCollection
	 *            - the given sorting
	 * @return
	 */
	public boolean applySort(SortCollection sortCollection) {
		boolean sortKeySet = false;

		if (viewMain != null)
			sortKeySet = viewMain.applySort(sortCollection);
		
		return sortKeySet;
	}

	/**
	 * Apply user' ranges and locates on the main view
	 */
	public void applyUserRangesAndLocates() {
		setUseUserLocates(true);
		
		if (getViewMain() != null)
			getViewMain().applyUserRangesAndLocates();
	}

	/**
	 * set given runtime view as the main view
	 * 
	 * @param mainView
	 *            - given runtime view
	 */
	public final void setMainView(RuntimeRealView mainView) {
		Assert.assertTrue(getViewMain() == null);
		viewMain = mainView;
		getRecordViews().add(mainView);
	}

	/**
	 * add given link view to the collection
	 * 
	 * @param viewId
	 *            - dataview header id
	 * @param linkView
	 *            - view of the given link
	 */
	public final void addLinkView(int viewId, LinkView linkView) {
		getLinkViews().put(viewId, linkView);
		getRecordViews().add(linkView);
	}

	/**
	 * set given view as the virtual view
	 * 
	 * @param virtualsView
	 *            - given view
	 */
	public final void setVirtualView(VirtualsView virtualsView) {
		Assert.assertTrue(getVirtualView() == null);
		virtualView = virtualsView;
		getRecordViews().add(virtualsView);
	}

	/**
	 * add given Browse Source view to the collection
	 * 
	 * @param view
	 * @param dcValuesBuilder
	 * @throws Exception 
	 */
	public final void addDataControlView(RuntimeReadOnlyView view, DcValuesBuilderBase dcValuesBuilder) throws Exception {
		getDataControlViews().add(view);
		int boundControlId = ((DataControlSourceViewDefinition) view.getDataSourceViewDefinition()).getBoundControlId();
		DataSourceId dsId = view.getDataSourceViewDefinition().getTaskDataSource().getDataSourceDefinition().getId();
		
		DataControlValuesComputeStrategy strategy = new DataControlValuesComputeStrategy(boundControlId, dcValuesBuilder, view.getRangeBuilder(), dsId);
    	RecomputeId unitId = RecomputeIdFactory.getRecomputeId(DcValues.class, boundControlId);
		this.getRecordComputer().add(unitId, strategy);
		view.openDataSource();
		view.buildCursor();
		view.prepare();
	}

	/**
	 * set given remote view
	 * 
	 * @param remoteView
	 *            - the given remote view
	 */
	public final void setRemoveView(RemoteView remoteView) {
		assert (getRemoteRuntimeView() == null);
		remoteRuntimeView = remoteView;
	}

	/**
	 * set given records computer
	 * 
	 * @param recordComputer
	 *            - the given compute
	 */
	public final void setRecordsComputer(RecordComputer recordComputer) {
		assert (getRecordComputer() == null);
		this.recordComputer = recordComputer;
	}

	/**
	 * set given locate expression computer
	 * 
	 * @param recordComputer
	 *            - the given compute
	 */
	public final void setLocateExpressionRecordComputer(RecordComputer recordComputer) {
		assert (getLocateExpressionRecordComputer() == null);
		locateExpressionRecordComputer = recordComputer;
	}
}
