package com.torrazo.richclient.local.data.view;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.TaskTransactionManager;
import com.torrazo.richclient.local.data.cursor.RuntimeCursor;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandBase;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandCursorDeleteRecord;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandCursorGetCurrent;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandCursorInsertRecord;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandCursorUpdateRecord;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandsFactory;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.view.rangedatabuilder.ViewRangeDataBuilder;
import com.torrazo.richclient.rt.IDataviewHeader;
import com.torrazo.richclient.rt.LocalDataviewHeader;
import com.torrazo.richclient.tasks.sort.SortCollection;
import com.torrazo.unipaas.management.data.DataModificationTypes;
import com.torrazo.unipaas.management.data.IRecord;
import com.torrazo.unipaas.management.gui.PropInterface;
import com.torrazo.util.Enums;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Runtime view over a real data source, supporting record modifications
 * 
 * 
 */
public class RuntimeRealView extends RuntimeReadOnlyView {

    /**
     * runtime cursor used to locate records
     */
    public RuntimeCursor LocateCursor;

    /**
     * when set, record positions are not stored in or removed from the position cache
     */
    private boolean ignorePositionCache;
    /**
     * handlers according data modification types
     */
    private Hashtable<DataModificationTypes, ModificationDelegate> modificationHandlers = new Hashtable<DataModificationTypes, ModificationDelegate>();

    /**
     * @return the dataViewDefinitionID
     */
    public final int getId() {
        return ((IDataviewHeader) getDataSourceViewDefinition()).getId();
    }

    /**
     * @return the positionCache
     */
    public final PositionCache getPositionCache() {
        return getLocalDataviewManager().getPositionCache();
    }

    /**
     * @return the ignorePositionCache
     */
    public boolean getIgnorePositionCache() {
        return ignorePositionCache;
    }

    /**
     * @param value the ignorePositionCache to set
     */
    public void setIgnorePositionCache(final boolean value) {
        this.ignorePositionCache = value;
    }

    /**
     * @return the isFieldUpdated
     */
    public final ArrayList<Boolean> getIsFieldUpdated() {
        return (ArrayList) getCurrentCursor().getCursorDefinition().getIsFieldUpdated();
    }

    /*
     * constructor
     */
    public RuntimeRealView() {
        // metadata definition to modification methods

        // insert
        ModificationDelegate onInsertEvent = new ModificationDelegate() {
            public GatewayResult invoke(IRecord record) throws Exception {
                return onInsert(record);
            }
        };
        modificationHandlers.put(DataModificationTypes.INSERT, onInsertEvent);
        // update
        ModificationDelegate onUpdateEvent = new ModificationDelegate() {
            public GatewayResult invoke(IRecord record) throws Exception {
                return onUpdate(record);
            }
        };
        modificationHandlers.put(DataModificationTypes.UPDATE, onUpdateEvent);
        // delete
        ModificationDelegate onDeleteEvent = new ModificationDelegate() {
            public GatewayResult invoke(IRecord record) throws Exception {
                return onDelete(record);
            }
        };
        modificationHandlers.put(DataModificationTypes.DELETE, onDeleteEvent);
    }

    /**
     * delete grid row from main cursor and cache row, according the set position
     */
    public final GatewayResult deleteRecord(final IRecord record) throws Exception {

        GatewayResult result = checkTransactionValidation();
        if (result.getSuccess()) {
            // set position of deleted row
            DbPos pos = getPosition(record);
            // execute command
            GatewayCommandBase cursorCommand = new GatewayCommandCursorDeleteRecord();
            cursorCommand.setRuntimeCursor(getCurrentCursor());
            getCurrentCursor().getCursorDefinition().setCurrentPosition(pos);
            cursorCommand.setLocalManager(getLocalDataviewManager().getLocalManager());
            result = cursorCommand.execute();

            // clear the record as it no longer exists in local db
            if (result.getSuccess()) {
                clearRecord(record);
            }
        }

        return result;
    }

    /**
     * clear the record as it no longer exists in local db
     * 
     * @param record
     */
    public final void clearRecord(final IRecord record) {

        if (!getIgnorePositionCache()) {
            // remove from data cache
            PositionId positionId = getPositionId(record);
            getPositionCache().remove(positionId);
        }
    }

    /**
     * Check if there is a local transaction opened - for changes in data
     * 
     * @return
     */
    private GatewayResult checkTransactionValidation() {

        GatewayResult gatewayResult = new GatewayResult();
        if (!TaskTransactionManager.getIsLocalTransactionOpned()) {
            gatewayResult.setErrorCode(GatewayErrorCode.MODIFY_WITHIN_TRANSACTION);
            gatewayResult.setErrorParams(new String[] {
                    getDataSourceViewDefinition().getTaskDataSource().getDataSourceDefinition().getName(), "" });
        }
        return gatewayResult;
    }

    /**
     * Insert record into main dataview database
     * 
     * @param record
     * @throws Exception
     */
    public final GatewayResult insertRecord(final IRecord record) throws Exception {

        GatewayResult result = checkTransactionValidation();
        if (result.getSuccess()) {
            // update runtime cursor with values from the record
            updateRuntimeCursor(record, true);
            // execute command
            GatewayCommandCursorInsertRecord cursorCommand = GatewayCommandsFactory.createCursorInsertCommand(
                    getCurrentCursor(), getLocalDataviewManager().getLocalManager());
            result = cursorCommand.execute();

            if (result.getSuccess() && !getIgnorePositionCache()) {
                // set position into cache
                getPositionCache().set(getPositionId(record), getCurrentPosition());
            }
        }

        return result;
    }

    /**
     * Update Record
     */
    public GatewayResult updateRecord(final IRecord record) throws Exception {

        GatewayResult result = new GatewayResult();

        if (updateRuntimeCursor(record, false)) {
            result = checkTransactionValidation();
            if (result.getSuccess()) {
                // execute command
                GatewayCommandCursorUpdateRecord cursorCommand = new GatewayCommandCursorUpdateRecord();
                cursorCommand.setRuntimeCursor(getCurrentCursor());
                getCurrentCursor().getCursorDefinition().setCurrentPosition(getPosition(record));
                cursorCommand.setLocalManager(getLocalDataviewManager().getLocalManager());
                result = cursorCommand.execute();
            }
        }
        return result;
    }

    /**
     * Overrides fetch method to update positionCache
     */
    @Override
    public GatewayResult fetch(final IRecord record) throws Exception {

        GatewayResult result = super.fetch(record);

        if (result.getSuccess() && !getIgnorePositionCache()) {
            // set position into cache
            getPositionCache().set(getPositionId(record), getCurrentPosition());
        }
        return result;
    }

    /**
     * update all updated fields
     * 
     * @param record
     * @return
     * @throws Exception
     */
    protected final boolean updateRuntimeCursor(final IRecord record, boolean fourceUpdated) throws Exception {

        boolean updated = false;

        for (int i = 0; i < getCurrentValues().getCount(); i++) {

            int indexInRecord = fieldIndexInRecordByIndexInView.get(i);
            getIsFieldUpdated().set(i, false);

            // should update field - if forced or if it is changed
            if (fourceUpdated || record.isFldModifiedAtLeastOnce(indexInRecord)) {
                getIsFieldUpdated().set(i, true);
                updated = (boolean) getIsFieldUpdated().get(i);
            }

            getCurrentValues().get(i).setIsNull(record.isNull(indexInRecord));

            getCurrentValues().get(i).setValue(getCurrentValues().get(i).getIsNull() ? null
                    : record.getFieldValue(indexInRecord));
        }
        return updated;
    }

    /**
     * create position Id
     * 
     * @param record
     * @return
     */
    protected final PositionId getPositionId(final IRecord record) {

        PositionId positionId = new PositionId(record.getId(), ((IDataviewHeader) getDataSourceViewDefinition())
                .getId());

        return positionId;
    }

    /**
     * return record position stored in PositionCache
     * 
     * @param record
     * @return
     */
    public final DbPos getPosition(final IRecord record) {

        DbPos pos = null;
        PositionId positionId = getPositionId(record);
        RefObject<DbPos> positionRef = new RefObject<DbPos>(pos);
        getPositionCache().tryGetValue(positionId, positionRef);
        DbPos position = positionRef.argvalue;

        return position;
    }

    /**
     * Build Locate Cursor
     * 
     * @throws Exception
     */
    public final void buildLocateCursor() throws Exception {

        Enums.Order locateDirection = Enums.Order.ASCENDING;
        // task property 635 holds the locate direction
        if (getLocalDataviewManager().getTask().checkIfExistProp(PropInterface.PROP_TYPE_TASK_PROPERTIES_LOCATE_ORDER))
            locateDirection = Enums.Order.forValue(getLocalDataviewManager().getTask()
                    .getProp(PropInterface.PROP_TYPE_TASK_PROPERTIES_LOCATE_ORDER).getValue().charAt(0));
        LocateCursor = getCursorBuilder().build(this, locateDirection);
    }

    /**
     * overrides prepare method to prepare both cursors
     */
    @Override
    public GatewayResult prepare() throws Exception {

        GatewayResult gatewayResult = super.prepare();

        if (gatewayResult.getSuccess() && LocateCursor != null) {
            setCurrentCursor(LocateCursor);
            gatewayResult = super.prepare();
            setCurrentCursor(defaultCursor);
        }
        return gatewayResult;
    }

    /**
     * override releaseCursor method in order to release both Cursors
     */
    @Override
    public GatewayResult releaseCursor() throws Exception {

        GatewayResult gatewayResult = super.releaseCursor();

        if (gatewayResult.getSuccess() && LocateCursor != null) {
            setCurrentCursor(LocateCursor);
            gatewayResult = super.releaseCursor();
            setCurrentCursor(defaultCursor);
        }
        return gatewayResult;
    }

    /**
     * modification virtual methods
     */
    protected GatewayResult onInsert(IRecord record) throws Exception {
        // place holder for subclass code
        return insertRecord(record);
    }

    protected GatewayResult onDelete(IRecord record) throws Exception {
        // place holder for subclass code
        return deleteRecord(record);
    }

    protected GatewayResult onUpdate(IRecord record) throws Exception {
        // place holder for subclass code
        return updateRecord(record);
    }

    /**
     * apply record(view) modification
     * 
     * @param record
     * @throws Exception
     */
    public final GatewayResult applyModifications(final IRecord record) throws Exception {

        // find the update method according to modification type and invoke it
        ModificationDelegate modificationHandler = modificationHandlers.get(record.getMode());
        return modificationHandler.invoke(record);
    }

    /**
     * applies a sort for the given sort collection
     * 
     * @param sortCollection
     * @return
     */
    public boolean applySort(SortCollection sortCollection) {
        boolean sortKeySet = false;
        if (sortCollection != null && sortCollection.getSize() > 0) {
            // if sort collection contains some fields
            SortKeyBuilder sortKeyBuilder = new SortKeyBuilder(this, sortCollection);
            DBKey sortKey = sortKeyBuilder.build();
            if (sortKey != null) {
                ((LocalDataviewHeader) getDataSourceViewDefinition()).setSortKey(sortKey);
                sortKeySet = true;
            }
        } else
            // no sort collection provided
            ((LocalDataviewHeader) getDataSourceViewDefinition()).setSortKey(null);
        return sortKeySet;
    }

    /**
     * applies user ranges and locates on range (internal ranges) builder
     */
    public void applyUserRangesAndLocates() {
        // copies user ranges and locates from task to range builder
        ((ViewRangeDataBuilder) getRangeBuilder()).userRanges = getLocalDataviewManager().getUserGatewayRanges();
        ((ViewRangeDataBuilder) getRangeBuilder()).userLocates = getLocalDataviewManager().getUserGatewayLocates();
    }

    /**
     * Get record by position
     * 
     * @param pos
     * @return
     * @throws Exception
     */
    public GatewayResult CursorGetCurrent(DbPos pos) throws Exception {

        GatewayCommandBase cursor = new GatewayCommandCursorGetCurrent();
        getCurrentCursor().getCursorDefinition().setCurrentPosition(pos);
        cursor.setRuntimeCursor(getCurrentCursor());
        cursor.setLocalManager(getLocalDataviewManager().getLocalManager());
        return cursor.execute();
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.torrazo.richclient.local.data.view.RuntimeViewBase#fetchCurrent(com.torrazo.unipaas.management.data.IRecord)
     */
    @Override
    public GatewayResult fetchCurrent(IRecord record) throws Exception {
        GatewayResult result = new GatewayResult();
        result.setErrorCode(GatewayErrorCode.LOST_RECORD);
        DbPos position = getPosition(record);
        if (position != null) {
            result = CursorGetCurrent(position);
            if (result.getSuccess()) {
                copyValues(record);
                super.fetchCurrent(record);
            }
        }

        return result;
    }
}
