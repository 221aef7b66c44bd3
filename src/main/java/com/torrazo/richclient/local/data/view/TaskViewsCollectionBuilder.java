package com.torrazo.richclient.local.data.view;

import com.torrazo.richclient.local.data.LocalDataviewManager;
import com.torrazo.richclient.local.data.cursor.CursorBuilder;
import com.torrazo.richclient.local.data.cursor.MainCursorBuilder;
import com.torrazo.richclient.local.data.view.RecordCompute.LocateExpressionRecordComputerBuilder;
import com.torrazo.richclient.local.data.view.RecordCompute.RecordComputer;
import com.torrazo.richclient.local.data.view.RecordCompute.RecordComputerBuilder;
import com.torrazo.richclient.local.data.view.fields.FieldsBuilder;
import com.torrazo.richclient.rt.IDataSourceViewDefinition;
import com.torrazo.richclient.rt.IDataviewHeader;
import com.torrazo.richclient.rt.LocalDataviewHeader;
import com.torrazo.richclient.tasks.Task;

import java.util.ArrayList;

/**
 * Builds the views of the tables defined for a task and return a TaskViewsCollection object that holds the record and field views.
 */
public class TaskViewsCollectionBuilder {
	private FieldsBuilder fieldsBuilder;
	private Task task;
	
	private LocalDataviewManager getLocalDataviewManager() {
		return task.getDataviewManager().getLocalDataviewManager();
	}
	
	public final FieldsBuilder getFieldsBuilder() {
		return fieldsBuilder;
	}

	public final void setFieldsBuilder(FieldsBuilder value) {
		fieldsBuilder = value;
	}

	/**
	 * Creates real views for all task's tables, the fields in these views, and the virtual view.
	 * @throws Exception 
	 */
	public final TaskViewsCollection buildViewsCollection(Task task) throws Exception {
		TaskViewsCollection taskViews = new TaskViewsCollection();
		this.task = task;
		taskViews.setTask(task);

		// create the fields views
		taskViews.getFields().addAll(getFieldsBuilder().build(task));

		// create the virtual table view and associated fields
		taskViews.setVirtualView(createVirtualView());

		// create the remote table view and associated fields
		taskViews.setRemoveView(createRemoteView());

		// create the runtime views we need
		createRealRecordViews(taskViews);
		
		// create cursors for Majestic dataviews
		createRecordCursors(taskViews);

		taskViews.mapRecordFields();

        // Create the compute collection.
		taskViews.setRecordsComputer(buildRecordComputer(taskViews));
		
		// Create the compute collection for locate expressions.
		taskViews.setLocateExpressionRecordComputer(buildLocateExpressionRecordComputer(taskViews));
		
		if (taskViews.getViewMain() == null) {
			getLocalDataviewManager().getPositionCache().setIncludesFirst(true);
			getLocalDataviewManager().getPositionCache().setIncludesLast(true);
		}
		
		return taskViews;
	}
	
	/**
	 * create the real views for all task's tables - main table + links
	 * @param taskViews
	 */
	private void createRealRecordViews(TaskViewsCollection taskViews) {
		ArrayList<IDataviewHeader> dataviewHeaders = (ArrayList)task.getDataviewHeaders().findAll(LocalDataviewHeader.class);
		for (IDataviewHeader dataviewHeader : dataviewHeaders) {
			if	(dataviewHeader.getIsMainSource())
				taskViews.setMainView(createMainSourceView(dataviewHeader));
			else
				taskViews.addLinkView(dataviewHeader.getId(), (LinkView) createLinkView(dataviewHeader));
		}
	}
	
	/**
	 * Create cursors for majestic views.
	 * @param views
	 * @throws Exception 
	 */
	private void createRecordCursors (TaskViewsCollection views) throws Exception {
		for (RuntimeViewBase view : views.getRecordViews()) {
			if (view instanceof RuntimeRealView) 
				((RuntimeRealView)view).buildCursor();
		}
		
		if (views.getViewMain() != null) {
			// Main source view cursor is defined by task ranges and locates. 
			views.getViewMain().buildLocateCursor();
		}
	}
	
	/**
	 * Creates the data control source views for the given definitions
	 * @param dataControlSourceDefintions
	 */
	public final void createDataControlViews(ArrayList<IDataSourceViewDefinition> dataControlSourceDefintions) {
		// build and initialize all the browse source views and keep them in the task's collection
		for (IDataSourceViewDefinition dataSourceViewDefinition : dataControlSourceDefintions)
			createDataControlSourceView(dataSourceViewDefinition);		
	}

	/**
	 * Creates a new instance of RuntimeRealView for the task's main table
	 * @param viewDefinition
	 * @return a new instance of RuntimeRealView that represents the task's main table
	 */
	public final RuntimeRealView createMainSourceView(IDataviewHeader viewDefinition) {
		RuntimeRealView view = new RuntimeRealView();
		view.setCursorBuilder(new MainCursorBuilder(view));
		initializeView(view, viewDefinition);
		return view;
	}
	
	/**
	 * Creates a new instance of RuntimeRealView for the task's links
	 * @param viewDefinition
	 * @return a new instance of RuntimeRealView that represents one of the task's links
	 */
	public final RuntimeRealView createLinkView(IDataviewHeader viewDefinition) {
		RuntimeRealView view = new LinkView();
		view.setCursorBuilder(new CursorBuilder(view));
		initializeView(view, viewDefinition);
		return view;
	}
	
	/**
	 * Create the browse source views for a given data handler
	 * @param viewDefinition
	 * @return
	 */
	public final RuntimeReadOnlyView createDataControlSourceView(IDataSourceViewDefinition viewDefinition) {
		RuntimeReadOnlyView view = new RuntimeReadOnlyView();
		initializeView(view, viewDefinition);
		view.setCursorBuilder(new CursorBuilder(view));
		view.setRangeBuilder(((DataControlSourceViewDefinition)viewDefinition).getRangeDataBuilder());		
		return view;
	}

	private void initializeView(RuntimeReadOnlyView view, IDataSourceViewDefinition viewDefinition) {
		view.initialize(viewDefinition, getLocalDataviewManager());
	}
	
	/**
	 * Create the virtual view and associated fields
	 * @return
	 */
	public final VirtualsView createVirtualView() {
		VirtualsView view = new VirtualsView();
		view.setLocalDataviewManager(getLocalDataviewManager());
		return view;
	}

	/**
	 * Create the remote view and associated fields
	 * @return
	 */
	public final RemoteView createRemoteView() {
		return new RemoteView();
	}
	
	/**
	 * Create a record compute collection.
	 * @param taskViews
	 * @return
	 * @throws Exception 
	 */
	private RecordComputer buildRecordComputer(TaskViewsCollection taskViews) throws Exception {
		RecordComputerBuilder builder = new RecordComputerBuilder();
		builder.setLocalDataviewManager(this.getLocalDataviewManager());
		builder.setTaskViews(taskViews);
		return builder.build();
	}	
	
	/**
	 * Create a record compute collection for locate expressions.
	 * @param taskViews
	 * @return
	 * @throws Exception 
	 */
	private RecordComputer buildLocateExpressionRecordComputer(TaskViewsCollection taskViews) throws Exception {
		LocateExpressionRecordComputerBuilder builder = new LocateExpressionRecordComputerBuilder();
		builder.setLocalDataviewManager(this.getLocalDataviewManager());
		builder.setTaskViews(taskViews);
		return builder.build();
	}	

}
