/*
 * Client command whose type attribute is "unload"; it adds no fields of its own.
 */
package com.torrazo.richclient.commands.ClientToServer;

public class UnloadCommand extends ClientOriginatedCommand {
    @Override
    protected String getCommandTypeAttribute() {
        return "unload";
    }
}
