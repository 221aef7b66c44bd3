package com.torrazo.richclient.local.data.gateways.commands;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.local.ApplicationDefinitions;
import com.torrazo.richclient.local.LocalManager;
import com.torrazo.richclient.local.application.Databases.DatabaseDefinitionsManager;
import com.torrazo.richclient.local.data.cursor.RuntimeCursor;
import com.torrazo.richclient.local.data.gateways.GatewayAdapter;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.CursorProperties;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValues;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.GatewayBlob;

/// <summary>
/// Base class for gateway commands
/// </summary>
public abstract class GatewayCommandBase
{
	private int databaseType = -1;

	private DataSourceDefinition dataSourceDefinition;	
	
	public final DataSourceDefinition getDataSourceDefinition() {
		return dataSourceDefinition;
	}

	public final void setDataSourceDefinition(DataSourceDefinition value) {
		dataSourceDefinition = value;
		setDataSourceId(dataSourceDefinition == null ? null : dataSourceDefinition.getId());
	}
	public boolean GetValueInGatewayFormat() {
		return valueInGatewayFormat;
	}
	
	public void SetValueInGatewayFormat(boolean valueInGatewayFormat) {
		 this.valueInGatewayFormat=valueInGatewayFormat;
	}
	
	protected boolean valueInGatewayFormat;
	/// The data source id of this command;
	private DataSourceId dataSourceId;

	public final DataSourceId getDataSourceId()
	{
		return dataSourceId;
	}

	public final void setDataSourceId(DataSourceId value)
	{
		dataSourceId = value;
	}

	/// The runtime cursor on which the this command is applied.
	private RuntimeCursor runtimeCursor;

	public final RuntimeCursor getRuntimeCursor()
	{
		return runtimeCursor;
	}

	public final void setRuntimeCursor(RuntimeCursor value)
	{
		runtimeCursor = value;

		if (runtimeCursor.getCursorDefinition().DataSourceDefinition != null)
		{
			this.setDataSourceDefinition(runtimeCursor.getCursorDefinition().DataSourceDefinition);
		}
	}

	/// A link to the top level local manager
	private LocalManager localManager;
	public final LocalManager getLocalManager()
	{
		return localManager;
	}

	public final void setLocalManager(LocalManager value)
	{
		localManager = value;
	}

	/// The application definitions
	public final ApplicationDefinitions getApplicationDefinitions()
	{		
			return getLocalManager().getApplicationDefinitions();		
	}

	private DatabaseDefinition dbDefinition;
	/// <summary>
	/// Return the database that the current gateway command is working with.
	/// Note: self.dbDefinition should be cloned in order to update it's location.
	/// </summary>
	protected final DatabaseDefinition getDbDefinition()
	{
		if (dbDefinition == null)
		{
			DatabaseDefinitionsManager dbDefManager = getApplicationDefinitions().getDatabaseDefinitionsManager();
			dbDefinition = dbDefManager.getDatabaseDefinitionByName(getDataSourceDefinition().getDBaseName());
		}
		return dbDefinition;
	}


	/// <summary>
	/// The type of database that the current gateway command is working with.
	/// To get and save the value to avoid redundant search in self.getApplicationDefinitions().getDatabaseDefinitionsManager() every time.
	/// </summary>
	public final int getDatabaseType()
	{
		if (databaseType == -1)
		{
			DatabaseDefinitionsManager dbDefManager = getApplicationDefinitions().getDatabaseDefinitionsManager();
			dbDefinition = dbDefManager.getDatabaseDefinitionByName(getDataSourceDefinition().getDBaseName());
			databaseType = dbDefinition.getDatabaseType();
		}
		return databaseType;
	}

	public final void setDatabaseType(int value)
	{
		databaseType = value;
	}

	private GatewayAdapter gatewayAdapter;
	/// <summary>
	/// Return the GatewayAdapter that the current gateway command is working with.
	/// </summary>
	protected final GatewayAdapter getGatewayAdapter()
	{
		if (gatewayAdapter == null)
		{
			gatewayAdapter = getLocalManager().getGatewaysManager().GetGatewayAdapter(getDatabaseType());
		}
		return gatewayAdapter;
	}

	private boolean shouldUpdateDataBaseLocation;
	
	public abstract GatewayResult execute() throws Exception;
	
	public GatewayCommandBase()
	{
		setShouldUpdateDataBaseLocation(true);
	}
	

	/// <summary>
	/// Used get property value
	/// </summary>
	public boolean getShouldUpdateDataBaseLocation()
	{
		return shouldUpdateDataBaseLocation;
	}

	/// <summary>
	/// Used to set property value
	/// </summary>
	public void setShouldUpdateDataBaseLocation(boolean value)
	{
		shouldUpdateDataBaseLocation = value;
	}
		
	/// <summary>
	/// Convert runtime values to a gateway format.
	/// </summary>
	protected final void convertToGateway(GatewayAdapterCursor gatewayAdapterCursor) throws Exception
	{
		FieldValues currentRecord = gatewayAdapterCursor.getCurrentRecord();
		FieldValues runtimeRecord = getRuntimeCursor().getRuntimeCursorData().getCurrentValues();

		for (int i = 0; i < currentRecord.getCount(); i++)
		{
			currentRecord.get(i).setIsNull(runtimeRecord.isNull(i));

			if (currentRecord.get(i).getIsNull())
			{
				currentRecord.get(i).setValue(null);
			}
			else
			{
				DBField dbField = gatewayAdapterCursor.getDefinition().getFieldsDefinition().get(i);

				if (valueInGatewayFormat)
				{
					if (dbField.isBlob())
					{
						GatewayBlob blob = new GatewayBlob();
						blob.Blob = runtimeRecord.getValue(i);
						currentRecord.get(i).setValue(blob);
					}
					else
					{
							currentRecord.get(i).setValue(runtimeRecord.getValue(i));
					}
				}
				else
				{
					String trimValue = DotNetToJavaStringHelper.trimEnd((String)runtimeRecord.getValue(i));
					currentRecord.get(i).setValue(getGatewayAdapter().getStorageConvertor().convertRuntimeFieldToGateway(dbField, trimValue ));
				}
			}
		}
	}

	/// <summary>
	/// Do anything required, before sending record information to the gateway
	/// </summary>
	protected final void record()
	{
	}

	/// <summary>
	/// Do anything required, before sending record information to the gateway
	/// </summary>
	protected final void recordData()
	{
	}

	/// <summary>
	/// Check if the cursor is in the given update mode and set the string result.
	/// </summary>
	protected GatewayResult checkIsFlagSet(CursorProperties cursorProperties)
	{
		GatewayResult gatewayResult = new GatewayResult();
		if (!getRuntimeCursor().getCursorDefinition().isFlagSet(cursorProperties))
		{
			gatewayResult.setErrorCode(GatewayErrorCode.READ_ONLY);
			gatewayResult.setErrorParams(new String[] { getRuntimeCursor().getCursorDefinition().DataSourceDefinition.getName(), "" });	
		}
		return gatewayResult;
	}

	/// <summary>
	/// Update the location of the DB to the local cached file
	/// <param name="dbDefinition">The Db definition to update</param>
	/// </summary>
	protected void updateDataBaseLocation(DatabaseDefinition dbDefinition) throws Exception 
	{		
		if (getShouldUpdateDataBaseLocation())
		{
			String localDatabaseLocation = ClientManager.getInstance().getEnvParamsTable().translate(
					dbDefinition.getLocation());
			if (DotNetToJavaStringHelper.isNullOrEmpty(localDatabaseLocation))
			{
				dbDefinition.setLocation(null);
			}			
			else
			{				
				dbDefinition.setLocation(CacheUtils.serverFileToCachedFileName(localDatabaseLocation));
			}
		}
	}
	
	protected void setErrorDetails(GatewayResult result) {
		String errorString = "";
		int errorCode = 0;
		if (!result.getSuccess())
		{
			DatabaseDefinition databaseDefinition = null;
			try {
				databaseDefinition = (DatabaseDefinition)this.getDbDefinition().clone();
				updateDataBaseLocation(databaseDefinition);				
			}catch(Exception e) {
				e.printStackTrace();
			}
			RefObject<Integer> refErrorCode = new RefObject<Integer>(errorCode);
			RefObject<String> refErrorString = new RefObject<String>(errorString);
			
			getGatewayAdapter().getGateway().lastError(databaseDefinition, false, refErrorCode, refErrorString);
			errorCode = refErrorCode.argvalue;
			errorString = refErrorString.argvalue;
			
			result.setErrorParams(new Object[] { getDataSourceDefinition().getName(),errorString });			
		}
		
	}
	

}
