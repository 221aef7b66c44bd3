package com.torrazo.richclient.local.application.DataSources.Converter;

/**
 * Thrown when a data source could not be converted to its new definition. It keeps the name of the
 * data source and the description of the gateway error.
 */
public class DataSourceConversionFailedException extends Exception {
	private static final long serialVersionUID = 4213970345122934201L;

	private String dataSourceName;

	public DataSourceConversionFailedException(String dataSourceName, String errorDescription) {
		super(errorDescription);
		this.dataSourceName = dataSourceName;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	/**
	 * @return the error text shown to the user: the data source that failed and why
	 */
	public String GetUserError() {
		return "Failed to convert data source " + dataSourceName + ": " + getMessage();
	}
}
