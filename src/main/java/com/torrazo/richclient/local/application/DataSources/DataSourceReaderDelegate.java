/*
 * Callback that returns a data source's raw bytes, given its URL.
 */
package com.torrazo.richclient.local.application.DataSources;

public interface DataSourceReaderDelegate
{

  byte[] invoke(String sourceUrl) throws Exception;

}
