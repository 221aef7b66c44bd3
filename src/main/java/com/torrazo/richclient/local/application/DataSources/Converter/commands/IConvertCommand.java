/*
 * Common contract so conversion steps run uniformly through execute.
 */
package com.torrazo.richclient.local.application.DataSources.Converter.commands;

public interface IConvertCommand {

  public void execute() throws Exception;
}
