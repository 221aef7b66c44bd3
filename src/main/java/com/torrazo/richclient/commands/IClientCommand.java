package com.torrazo.richclient.commands;

/**
 * marker interface for client commands
 */
public interface IClientCommand {

}
