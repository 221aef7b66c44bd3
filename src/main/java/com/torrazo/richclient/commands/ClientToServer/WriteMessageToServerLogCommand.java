package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.RefObject;

public class WriteMessageToServerLogCommand extends EventCommand {

    private String errorMessage;
    public String getErrorMessage() {
        return errorMessage;
    }
    public void setErrorMessage(String value) {
        errorMessage = value;
    }

    public WriteMessageToServerLogCommand() {
        super(574);
    }

    @Override
    protected String serializeCommandData(RefObject<Boolean> hasChildElements) {
        CommandSerializationHelper serializationHelper = new CommandSerializationHelper();
        serializationHelper.serializeTaskTag(getTaskTag());
        serializationHelper.serializeMagicEvent(getMagicEvent());
        serializationHelper.serializeAttribute("errorMessage", getErrorMessage());

        return serializationHelper.getString();
    }
}
