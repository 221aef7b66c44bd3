/*
 * Runs client data-view commands against locally held data for one task, and keeps the state those
 * commands share: the position cache, the task's view collection, user ranges, locates and sorts,
 * and a cache of data-control value ids keyed by range. execute turns each command into a local
 * command through the factory and runs it while the synchronizer is flagged as inside a local
 * command. It then passes failures to the local error handler, which may end the task.
 * buildViewsCollection must run before createDataControlViews or getDbViewRowIdx, because
 * taskViews stays null until then.
 */
package com.torrazo.richclient.local.data;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.local.ErrorHandling.ErrorHandlingInfo;
import com.torrazo.richclient.local.ErrorHandling.LocalErrorHandlerManager;
import com.torrazo.richclient.local.LocalManager;
import com.torrazo.richclient.local.data.commands.LocalDataViewCommandBase;
import com.torrazo.richclient.local.data.commands.LocalDataViewCommandFactory;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.view.DataviewSynchronizer;
import com.torrazo.richclient.local.data.view.PositionCache;
import com.torrazo.richclient.local.data.view.RuntimeReadOnlyView;
import com.torrazo.richclient.local.data.view.TaskViewsCollection;
import com.torrazo.richclient.local.data.view.TaskViewsCollectionBuilder;
import com.torrazo.richclient.rt.IDataSourceViewDefinition;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.sort.SortCollection;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.unipaas.management.data.IRecord;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.IdGenerator;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class LocalDataviewManager extends DataviewManagerBase
{
    public static final PIC NUMERIC_PIC = new PIC("N6", StorageAttribute_Class.StorageAttribute.NUMERIC, 0);
    private LocalManager localManager;
    private PositionCache positionCache;
    private TaskViewsCollection taskViews;
    private TaskViewsCollectionBuilder taskViewsBuilder;
    private IdGenerator clientIdGenerator;
    private DataviewSynchronizer dataviewSynchronizer;
    private LocalErrorHandlerManager localErrorHandlerManager;
    private List<RangeData> userGatewayRanges;
    private List<Task.UserRange> userRanges;
    private int maxRecordsInView;
    private ArrayList<RangeData> userGatewayLocates;
    private ArrayList<Task.UserRange> userLocates;
    private SortCollection userSorts;
    
    /**
     * Lookups rely on the range collection's equals and hashCode, and the int ids are boxed to
     * Integer. Hashtable rejects null keys and values, so mapDcValues throws on a null range.
     */
    Hashtable<DataControlRangeDataCollection, Integer> rangeToDcValuesMap = new Hashtable<DataControlRangeDataCollection, Integer>();

    private LocalDataViewCommandFactory _localDataViewCommandFactory = new LocalDataViewCommandFactory();

    /**
     * @return the localErrorHandlerManager
     */
    public LocalErrorHandlerManager getLocalErrorHandlerManager() {
        return localErrorHandlerManager;
    }

    /**
     * @param localErrorHandlerManager the localErrorHandlerManager to set
     */
    public void setLocalErrorHandlerManager(LocalErrorHandlerManager localErrorHandlerManager) {
        this.localErrorHandlerManager = localErrorHandlerManager;
    }
    public LocalManager getLocalManager() {
        return localManager;
    }

    public void setLocalManager(LocalManager newLocalManager) {
        localManager = newLocalManager;
    }

    public int getMaxRecordsInView() {
        return maxRecordsInView;
    }

    public void setMaxRecordsInView(int newMaxRecordsInView) {
        maxRecordsInView = newMaxRecordsInView;
    }

    public TaskViewsCollection getTaskViews()
    {
        return taskViews;
    }

    public PositionCache getPositionCache() {
        return positionCache;
    }

    public void setPositionCache(PositionCache newPositionCache) {
        positionCache = newPositionCache;
    }

    public DataviewSynchronizer getDataviewSynchronizer() {
        return dataviewSynchronizer;
    }

    public void setDataviewSynchronizer(DataviewSynchronizer newDataviewSynchronizer) {
        dataviewSynchronizer = newDataviewSynchronizer;
    }

    public TaskViewsCollectionBuilder getTaskViewsBuilder() {
        return taskViewsBuilder;
    }

    public IdGenerator getClientIdGenerator() {
        return clientIdGenerator;
    }

    public void setClientIdGenerator(IdGenerator clientIdGenerator) {
        this.clientIdGenerator = clientIdGenerator;
    }

    public List<RangeData> getUserGatewayRanges() {
        return userGatewayRanges;
    }

    public List<Task.UserRange> getUserRanges() {
        return userRanges;
    }
    
    public ArrayList<RangeData> getUserGatewayLocates() {
        return userGatewayLocates;
    }

    private void setUserGatewayLocates(ArrayList<RangeData> value) {
        userGatewayLocates = value;
    }

    public ArrayList<Task.UserRange> getUserLocates() {
        return userLocates;
    }

    private void setUserLocates(ArrayList<Task.UserRange> value) {
        userLocates = value;
    }

    /**
     * True when either locate list has an entry. The constructor creates both lists and later code
     * only clears them, so neither is null here.
     */
    public boolean getHasUserLocates()
    {
        return getUserGatewayLocates().size() > 0 || getUserLocates().size() > 0;
    }

    public SortCollection getUserSorts() {
        return userSorts;
    }

    public void setUserSorts(SortCollection value) {
        userSorts = value;
    }

    /**
     * Hands this manager to the command factory, the synchronizer and the error handler before any
     * command runs, because each of them reaches back to it. taskViews is left null until
     * buildViewsCollection.
     */
    public LocalDataviewManager(Task task)
    {
        super(task);
        _localDataViewCommandFactory.setLocalDataviewManager(this);
        positionCache = new PositionCache();
        taskViewsBuilder = new TaskViewsCollectionBuilder();
        clientIdGenerator = new IdGenerator();
        dataviewSynchronizer = new DataviewSynchronizer();
        dataviewSynchronizer.setDataviewManager(this);
        localErrorHandlerManager = new LocalErrorHandlerManager();
        localErrorHandlerManager.setDataviewManager(this);
        userGatewayRanges = new ArrayList<RangeData>();
        userRanges = new ArrayList<Task.UserRange>();
        setUserGatewayLocates(new ArrayList<RangeData>());
        setUserLocates(new ArrayList<Task.UserRange>());
    }

    private String incrementalLocateString;

    /**
     * @return the incrementalLocateString
     */
    public String getIncrementalLocateString() {
        return incrementalLocateString;
    }

    /**
     * @param value the incrementalLocateString to set
     */
    public void setIncrementalLocateString(String value) {
        incrementalLocateString = value;
    }

    /**
     * Clears only the cached positions and the range-to-dc-values map. User ranges, locates and
     * sorts survive; resetUserRanges and resetUserLocates clear them.
     */
    public void reset()
    {
        getPositionCache().reset();
        rangeToDcValuesMap.clear();
    }

    @Override
    public ReturnResult execute(IClientCommand command) throws Exception
    {
        // the actual execution is done by the local data view command

        LocalDataViewCommandBase localDataViewCommandBase = _localDataViewCommandFactory.createLocalDataViewCommand(command);
        // The flag is raised only around the local command and lowered in the finally block, so it
        // is reset and the view size refreshed even when the command throws. In that case the
        // exception propagates and no error handling below runs.
        dataviewSynchronizer.setInLocalDataviewCommand(true);
        ReturnResultBase returnResultBase;
        try
        {
            returnResultBase = localDataViewCommandBase.execute();
        }
        finally
        {
            dataviewSynchronizer.setInLocalDataviewCommand(false);
            dataviewSynchronizer.updateDBViewSize();
        }

        ReturnResult result = new ReturnResult(returnResultBase);

        // Only failures reach the error handler. A null handling info returns the failure to the
        // caller without ending the task. Quit ends the task through endTaskOnError, and the
        // failed result is still returned afterwards.
        if (!result.getSuccess())
        {
            ErrorHandlingInfo errorHandlingInfo = getLocalErrorHandlerManager().handleResult(result);

            if (errorHandlingInfo != null)
            {
                if (errorHandlingInfo.getQuit())
                {
                    getTask().endTaskOnError(result, false);
                }
            }
        }

        return result;
    }

    @Override
    public void createDataControlViews(List<IDataSourceViewDefinition> dataControlViewsDefinitions) throws Exception
    {
        // Requires buildViewsCollection to have set taskViews. Each definition yields a read-only
        // view, registered together with its own dc values builder that reads distinct values from
        // that view when built.
        for (IDataSourceViewDefinition viewDefinition : dataControlViewsDefinitions)
        {
            RuntimeReadOnlyView dcView = taskViewsBuilder.createDataControlSourceView(viewDefinition);
            taskViews.addDataControlView(dcView, new LocallyComputedDcValuesBuilder(dcView));
        }
    }


    /**
     * Replaces any earlier collection. Runtime sorts are applied afterwards because applySort
     * works on the freshly built taskViews.
     */
    public void buildViewsCollection(Task task) throws Exception
    {
        // build data source views
        taskViews = taskViewsBuilder.buildViewsCollection(task);

        // apply runtime sorts
        taskViews.applySort(task.getRuntimeSorts());
    }

    /**
     * Ranges accumulate until resetUserRanges, and duplicates are kept.
     */
    public void addUserRange(Task.UserRange userRange)
    {
        userRanges.add(userRange);
    }

    public void addUserRangeData(RangeData rangeData)
    {
        userGatewayRanges.add(rangeData);
    }

    /** Removes all the ranges set by user */
    public void resetUserRanges()
    {
        userGatewayRanges.clear();
        userRanges.clear();
    }

    /** Removes all the locates set by user */
    public void resetUserLocates()
    {
        getUserGatewayLocates().clear();
        getUserLocates().clear();
    }

    /** Saves dc values id per its corresponding data control ranges */
    public void mapDcValues(DataControlRangeDataCollection dcValuesRange, int dcValuesId)
    {
        rangeToDcValuesMap.put(dcValuesRange, dcValuesId);
    }

    /** Returns true if dc values id for given data control values range exists, false otherwise */
    public boolean tryGetDcValuesIsByRange(DataControlRangeDataCollection dcValuesRange, RefObject<Integer> dcValuesId)
    {
        boolean result = false;
        if (tryGetValue(dcValuesRange, dcValuesId))
        {
            Logger.getInstance().writeDevToLog("Reusing DC values");
            result = true;
        }
        else
        {
            Logger.getInstance().writeDevToLog("Did not find existing DC values");
        }

        return result;
    }

    public final boolean tryGetValue(DataControlRangeDataCollection dcValuesRange, RefObject<Integer> dcValuesId)
    {
        // On a hit the id is stored through the RefObject and true is returned; Hashtable holds no
        // null values, so the stored Integer is not null. On a miss the RefObject is left
        // untouched.
        if (rangeToDcValuesMap.containsKey(dcValuesRange))
        {
            dcValuesId.argvalue = rangeToDcValuesMap.get(dcValuesRange);

            return dcValuesId.argvalue == dcValuesId.argvalue;
        }
        else
        {
            return false;
        }
    }

    @Override
    public int getDbViewRowIdx() throws Exception {
        // Finds the task's current record in the main view, then asks the position cache for that
        // position's index and adds one, so the first cached position reports row 1.
        IRecord currRec = ((DataView)getTask().DataView()).getCurrRec();
        DbPos currPos = getTaskViews().getViewMain().getPosition(currRec);
        // The synchronizer's manager is this instance, set in the constructor, unless
        // setDataviewSynchronizer has replaced the synchronizer.
        int idx = getDataviewSynchronizer().getDataviewManager().getPositionCache().idxOf(currPos)+1;
        return idx;
    }
}
