/*
 * Event command that carries a dataview's content together with a task variable list, a
 * destination data source number or name, and a destination column list. Callers fill these
 * through the setters. serializeCommandData writes the task tag and the event, then the attributes
 * in a fixed order, skipping only the name when it is blank.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.unipaas.management.data.FieldDef;

import java.util.ArrayList;
import com.torrazo.richclient.util.InternalInterface;

public class UpdateDataViewToDataSourceEventCommand extends EventCommand {

    private String taskVarList;
    private String destColumnList;
    /**
     * The destination data source number is always serialized, so a value that was never set goes
     * out as 0.
     */
    private int destDataSource;
    private String destDataSourceName;
    private String dataViewContent;
    private ArrayList<DBField> destinationDataSourceFieldsList; // destinationDataSource
    private ArrayList<FieldDef> sourceVarList;                  // sourceVariables

    public String getTaskVarList() {
        return taskVarList;
    }

    public void setTaskVarList(String value) {
        taskVarList = value;
    }

    public String getDestColumnList() {
        return destColumnList;
    }

    public void setDestColumnList(String value) {
        destColumnList = value;
    }

    public int getDestDataSource() {
        return destDataSource;
    }

    public void setDestDataSource(int value) {
        destDataSource = value;
    }

    public String getDestDataSourceName() {
        return destDataSourceName;
    }

    public void setDestDataSourceName(String value) {
        destDataSourceName = value;
    }

    public String getDataViewContent() {
        return dataViewContent;
    }

    public void setDataViewContent(String value) {
        dataViewContent = value;
    }

    public ArrayList<DBField> getDestinationDataSourceFieldsList() {
        return destinationDataSourceFieldsList;
    }

    public void setDestinationDataSourceFieldsList(
            ArrayList<DBField> value) {
        destinationDataSourceFieldsList = value;
    }

    public ArrayList<FieldDef> getSourceVarList() {
        return sourceVarList;
    }

    public void setSourceVarList(ArrayList<FieldDef> value) {
        sourceVarList = value;
    }

    public UpdateDataViewToDataSourceEventCommand() {
        super(InternalInterface.MG_ACT_UPDATE_DATAVIEW_TO_DATASOURCE);
    }

    @Override
    protected String serializeCommandData(RefObject<Boolean> hasChildElements) {
        CommandSerializationHelper serializationHelper = new CommandSerializationHelper();
        serializationHelper.serializeTaskTag(getTaskTag());
        serializationHelper.serializeMagicEvent(getMagicEvent());
        serializationHelper.serializeAttribute("taskVarList", getTaskVarList());
        serializationHelper.serializeAttribute("destDataSource", getDestDataSource());
        // The name is optional: null or empty names are skipped. taskVarList, destColumnList and
        // the content are passed on whatever their value.
        if (!DotNetToJavaStringHelper.isNullOrEmpty(getDestDataSourceName()))
            serializationHelper.serializeAttribute("destDataSourceName", getDestDataSourceName());
        serializationHelper.serializeAttribute("destColumnList", getDestColumnList());
        // The dataview content is sent under "sourceDataView", as the last attribute.
        serializationHelper.serializeAttribute("sourceDataView", getDataViewContent());

        return serializationHelper.getString();
    }
}
