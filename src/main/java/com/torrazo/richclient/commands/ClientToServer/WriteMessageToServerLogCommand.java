/*
 * Event command that sends an error message for the server log, built on the
 * write-error-to-server-log internal event. The caller sets the message. serializeCommandData
 * writes the task tag, the event and the message under "errorMessage", in that order.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.util.InternalInterface;

public class WriteMessageToServerLogCommand extends EventCommand {

    private String errorMessage;
    public String getErrorMessage() {
        return errorMessage;
    }
    public void setErrorMessage(String value) {
        errorMessage = value;
    }

    public WriteMessageToServerLogCommand() {
        super(InternalInterface.MG_ACT_WRITE_ERROR_TO_SERVER_LOG);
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
