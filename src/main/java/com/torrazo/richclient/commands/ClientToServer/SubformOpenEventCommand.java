/*
 * Event command sent when a subform is opened, built on the subform-open internal event.
 * serializeCommandData writes the task tag, the event and the caller's ditIdx value, in that
 * order. If ditIdx is never set, it is sent as 0.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.util.InternalInterface;

public class SubformOpenEventCommand extends EventCommand {

    private int ditIdx;

    public int getDitIdx() {
        return ditIdx;
    }

    public void setDitIdx(int ditIdx) {
        this.ditIdx = ditIdx;
    }

    public SubformOpenEventCommand() {
        super(InternalInterface.MG_ACT_SUBFORM_OPEN);
    }

    @Override
    protected String serializeCommandData(RefObject<Boolean> hasChildElements) {
        CommandSerializationHelper serializationHelper = new CommandSerializationHelper();
        serializationHelper.serializeTaskTag(getTaskTag());
        serializationHelper.serializeMagicEvent(getMagicEvent());
        serializationHelper.serializeDitIdx(getDitIdx());

        return serializationHelper.getString();
    }
}
