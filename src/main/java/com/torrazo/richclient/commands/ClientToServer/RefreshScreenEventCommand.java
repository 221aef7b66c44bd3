/*
 * Builds the client-to-server event command for a screen refresh, tied to the refresh-screen
 * internal event. Callers set the top record index and the refresh mode first.
 * serializeCommandData then writes the task tag, the event, the index and the mode, in that order.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.util.Enums;
import com.torrazo.richclient.util.InternalInterface;

public class RefreshScreenEventCommand extends EventCommand {
    // ***Class fields***

    private Enums.ViewRefreshMode    refreshMode;
    private int                      topRecIdx;

    // ***Properties***

    public int getTopRecIdx() {
        return topRecIdx;
    }

    public void setTopRecIdx(int topRecIdx) {
        this.topRecIdx = topRecIdx;
    }

    public Enums.ViewRefreshMode getRefreshMode() {
        return refreshMode;
    }

    public void setRefreshMode(Enums.ViewRefreshMode refreshMode) {
        this.refreshMode = refreshMode;
    }

    // ***Class Methods***
    public RefreshScreenEventCommand() {
        super(InternalInterface.MG_ACT_RT_REFRESH_SCREEN);
    }

    @Override
    protected String serializeCommandData(RefObject<Boolean> hasChildElements) {
        CommandSerializationHelper serializationHelper = new CommandSerializationHelper();
        serializationHelper.serializeTaskTag(getTaskTag());
        serializationHelper.serializeMagicEvent(getMagicEvent());
        // The top record index is sent under the attribute name "object", not under a name of its
        // own.
        serializationHelper.serializeAttribute("object", getTopRecIdx());
        serializationHelper.serializeRefreshMode(getRefreshMode());

        return serializationHelper.getString();
    }
}
