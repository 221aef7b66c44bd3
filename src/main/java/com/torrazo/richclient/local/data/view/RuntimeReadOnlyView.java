package com.torrazo.richclient.local.data.view;

import com.torrazo.richclient.local.data.DataSourceReference;
import com.torrazo.richclient.local.data.LocalDataviewManager;
import com.torrazo.richclient.local.data.cursor.CursorBuilder;
import com.torrazo.richclient.local.data.cursor.RuntimeCursor;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandBase;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandFileClose;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandFileOpen;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandPrepare;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandsFactory;
import com.torrazo.richclient.local.data.gatewaytypes.CursorProperties;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValues;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.view.boundaries.BoudariesFlags;
import com.torrazo.richclient.local.data.view.fields.IFieldView;
import com.torrazo.richclient.local.data.view.rangedatabuilder.IRangeDataBuilder;
import com.torrazo.richclient.local.data.view.rangedatabuilder.ViewRangeDataBuilder;
import com.torrazo.richclient.rt.IDataSourceViewDefinition;
import com.torrazo.unipaas.management.data.IRecord;

import java.util.EnumSet;

/**
 * read only runtime data view
 * 
 * 
 */
public class RuntimeReadOnlyView extends RuntimeViewBase {
    /**
     * dataView definition
     */
    private IDataSourceViewDefinition dataSourceViewDefinition;
    /**
     * cursor builder responsible for cursor creation
     */
    private CursorBuilder cursorBuilder;
    /**
     * builder for internal view ranges
     */
    private IRangeDataBuilder rangeBuilder;
    /**
     * the main Runtime Cursor, created by buildCursor
     */
    public RuntimeCursor defaultCursor;
    /**
     * current runtime cursor, can point to the default cursor or to another Runtime Cursor
     */
    private RuntimeCursor currentCursor;

    /**
     * @return the dataSourceViewDefinition
     */
    public final IDataSourceViewDefinition getDataSourceViewDefinition() {
        return dataSourceViewDefinition;
    }

    /**
     * @param value the dataSourceViewDefinition to set
     */
    public final void setDataSourceViewDefinition(final IDataSourceViewDefinition value) {
        this.dataSourceViewDefinition = value;
    }

    /**
     * @return the cursorBuilder
     */
    public final CursorBuilder getCursorBuilder() {
        return cursorBuilder;
    }

    /**
     * @param value the cursorBuilder to set
     */
    public final void setCursorBuilder(final CursorBuilder value) {
        this.cursorBuilder = value;
    }

    /**
     * @return the currentCursor
     */
    public final RuntimeCursor getCurrentCursor() {
        return currentCursor;
    }

    /**
     * @param value the currentCursor to set
     */
    public final void setCurrentCursor(final RuntimeCursor value) {
        this.currentCursor = value;
    }

    /**
     * @return the rangeBuilder
     */
    public final IRangeDataBuilder getRangeBuilder() {
        return rangeBuilder;
    }

    /**
     * @param value the rangeBuilder to set
     */
    public final void setRangeBuilder(final IRangeDataBuilder value) {
        this.rangeBuilder = value;
    }

    @Override
    public FieldValues getOldValues() {
        return getCurrentCursor().getRuntimeCursorData().getOldValues();
    }

    @Override
    public FieldValues getCurrentValues() {
        return getCurrentCursor().getRuntimeCursorData().getCurrentValues();
    }

    /**
     * return current position from current cursor
     * 
     * @return
     */
    public final DbPos getCurrentPosition() {
        return getCurrentCursor().getCursorDefinition().getCurrentPosition();
    }

    /**
     * build cursor according to view definition
     * 
     * @throws Exception
     */
    public final void buildCursor() throws Exception {
        setCurrentCursor(defaultCursor = getCursorBuilder().build(this));
    }

    /**
     * prepare current cursor
     * 
     * @return
     * @throws Exception
     */
    public GatewayResult prepare() throws Exception {

        getCurrentCursor().getCursorDefinition().Key = getDataSourceViewDefinition().getDbKey();
        getCurrentCursor().getCursorDefinition().setStartPosition(new DbPos(true));
        getCurrentCursor().getCursorDefinition().setCurrentPosition(new DbPos(true));

        GatewayCommandPrepare cursorCommand = GatewayCommandsFactory.createCursorPrepareCommand(getCurrentCursor(),
                getLocalDataviewManager().getLocalManager());
        return cursorCommand.execute();
    }

    /**
     * release current cursor
     * 
     * @throws Exception
     */
    public GatewayResult releaseCursor() throws Exception {
        GatewayCommandBase cursorCommand = GatewayCommandsFactory.createCursorReleaseCommand(getCurrentCursor(),
                getLocalDataviewManager().getLocalManager());
        return cursorCommand.execute();
    }

    /**
     * applyRanges and open current cursor
     * 
     * @return
     * @throws Exception
     */
    public final GatewayResult openCursor(final boolean isReverse, final DbPos startPosition,
            final EnumSet<BoudariesFlags> boundariesFlag) throws Exception {

        getCurrentCursor().getCursorDefinition().setFlagValue(CursorProperties.DIR_REVERSED, isReverse);
        getCurrentCursor().getCursorDefinition().setStartPosition(startPosition);

        // rebuild ranges
        getCurrentCursor().getRuntimeCursorData().setRanges(getRangeBuilder().build(boundariesFlag));

        GatewayCommandBase cursorCommand = GatewayCommandsFactory.createCursorOpenCommand(getCurrentCursor(),
                getLocalDataviewManager().getLocalManager());

        return cursorCommand.execute();
    }

    /**
     * open cursor to evaluate the position, fetch first record and close the cursor
     * 
     * @param isReverse
     * @param position
     * @param cursorPositionFlag
     * @return
     * @throws Exception
     */
    public final DbPos setCursorOnPosition(final boolean isReverse, final DbPos position,
            final EnumSet<BoudariesFlags> cursorPositionFlag) throws Exception {

        openCursor(isReverse, position, cursorPositionFlag);
        cursorFetch();
        closeCursor();

        return getCurrentCursor().getCursorDefinition().getCurrentPosition();
    }

    /**
     * close current cursor
     * 
     * @return
     * @throws Exception
     */
    public final GatewayResult closeCursor() throws Exception {
        GatewayCommandBase cursorCommand = GatewayCommandsFactory.createCursorCloseCommand(getCurrentCursor(),
                getLocalDataviewManager().getLocalManager());
        return cursorCommand.execute();
    }

    /**
     * fetch next record from current cursor
     * 
     * @return
     * @throws Exception
     */
    public final GatewayResult cursorFetch() throws Exception {

        GatewayCommandBase cursorCommand = GatewayCommandsFactory.createCursorFetchCommand(getCurrentCursor(),
                getLocalDataviewManager().getLocalManager());

        return cursorCommand.execute();
    }

    /**
     * get db field
     * 
     * @param indexInView
     * @return
     */
    public final DBField getDbField(final int indexInView) {

        return getDataSourceViewDefinition().getDbFields().get(indexInView);
    }

    /**
     * get field value
     * 
     * @param field
     * @return
     */
    public final FieldValue getFieldValue(final DBField field) {

        int fieldIndex = indexOf(field);
        return fieldIndex >= 0 ? getCurrentValues().getFields().get(fieldIndex) : null;
    }

    /**
     * get index of dbField in data view
     * 
     * @param field
     * @return
     */
    private int indexOf(final DBField field) {

        int index = 0;
        for (DBField currentField : getDataSourceViewDefinition().getDbFields()) {
            if (currentField.getIsn() == field.getIsn()) {
                return index;
            }
            index++;
        }
        index = -1;
        return index;
    }

    /**
     * fetch next and copy values to record
     */
    @Override
    public GatewayResult fetch(final IRecord record) throws Exception {

        GatewayResult result = new GatewayResult();

        result = cursorFetch();
        if (result.getSuccess()) {
            copyValues(record);
            super.fetch(record);
        }
        return result;
    }

    /**
     * open current data source
     * 
     * @return
     * @throws Exception
     */
    public final GatewayResult openDataSource() throws Exception {

        GatewayResult retVal;
        DataSourceReference dataSourceRef = getDataSourceViewDefinition().getTaskDataSource();
        String fileName = dataSourceRef.getDataSourceDefinition().getName();

        GatewayCommandFileOpen command = GatewayCommandsFactory.createFileOpenCommand(fileName,
                dataSourceRef.getDataSourceDefinition(), dataSourceRef.getAccess(),
                getLocalDataviewManager().getLocalManager());

        retVal = command.execute();
        return retVal;
    }

    /**
     * close current data source
     * 
     * @return
     */
    public final GatewayResult closeDataSource() {

        GatewayResult retVal;
        DataSourceReference dataSourceRef = getDataSourceViewDefinition().getTaskDataSource();
        GatewayCommandFileClose command = GatewayCommandsFactory.createFileCloseCommand(
                dataSourceRef.getDataSourceDefinition(), getLocalDataviewManager().getLocalManager());

        retVal = command.execute();
        return retVal;
    }

    /**
     * map record field to data view field and add its boundaries to the view
     * 
     * @param field
     * @param indexInRecordView
     */
    @Override
    public void mapFieldDefinition(final IFieldView field, final int indexInRecordView) {

        super.mapFieldDefinition(field, indexInRecordView);
        // add field boundaries for current view
        getViewBoundaries().addFieldBoundaries(field, fieldIndexInViewByIndexInRecord.get(indexInRecordView));
    }

    /**
     * initialize this view
     * 
     * @param dataSourceViewDefinition
     * @param localDataviewManager
     */
    public void initialize(final IDataSourceViewDefinition dataSourceViewDefinition,
            final LocalDataviewManager localDataviewManager) {
        setDataSourceViewDefinition(dataSourceViewDefinition);
        setLocalDataviewManager(localDataviewManager);
        setRangeBuilder(new ViewRangeDataBuilder(getViewBoundaries(), getViewBoundaries().getRuntimeViewBase()
                .getLocalDataviewManager()));
    }

    /**
     * Fetch the current record
     */
    @Override
    public GatewayResult fetchCurrent(final IRecord record) throws Exception {

        return super.fetch(record);
    }

}
