/*
 * Refresh command for a subform that passes the subform-refresh internal event up to
 * RefreshEventCommand. Callers set the subform's task tag and whether the refresh is explicit.
 * Serialization sends the task tag, the event, the inherited refresh mode and then the subform's
 * tag.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.util.InternalInterface;

public class SubformRefreshEventCommand extends RefreshEventCommand {

    private String  subformTaskTag;
    private boolean explicitSubformRefresh;
    
    public String getSubformTaskTag() {
        return subformTaskTag;
    }

    public void setSubformTaskTag(String subformTaskTag) {
        this.subformTaskTag = subformTaskTag;
    }

    public boolean getExplicitSubformRefresh() {
        return explicitSubformRefresh;
    }

    public void setExplicitSubformRefresh(boolean explicitSubformRefresh) {
        this.explicitSubformRefresh = explicitSubformRefresh;
    }

    public SubformRefreshEventCommand() {
        super(InternalInterface.MG_ACT_SUBFORM_REFRESH);
    }

    @Override
    protected String serializeCommandData(RefObject<Boolean> hasChildElements) {
        CommandSerializationHelper serializationHelper = new CommandSerializationHelper();
        serializationHelper.serializeTaskTag(getTaskTag());
        serializationHelper.serializeMagicEvent(getMagicEvent());
        serializationHelper.serializeRefreshMode(getRefreshMode());
        // The subform's own tag goes under "subform_task", separate from the owning task's tag
        // written first.
        serializationHelper.serializeAttribute("subform_task", getSubformTaskTag());

        return serializationHelper.getString();
    }
}
