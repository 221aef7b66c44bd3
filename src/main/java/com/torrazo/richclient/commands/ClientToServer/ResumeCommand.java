/*
 * Client command whose type attribute is "resume"; the class is package-private.
 */
package com.torrazo.richclient.commands.ClientToServer;

class ResumeCommand extends ClientOriginatedCommand {
    @Override
    protected String getCommandTypeAttribute() {
        return "resume";
    }
}
