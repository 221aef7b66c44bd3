/*
 * Transaction command carrying a task tag, an operation character, a reversible-exit flag and an
 * optional level. Serialization always writes the tag and the operation. The reversible and level
 * attributes are added only in the cases checked below.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.RefObject;

public class TransactionCommand extends ClientOriginatedCommand implements  ICommandTaskTag {

    private String taskTag;


    public String getTaskTag() {
        return taskTag;
    }

    public void setTaskTag(String taskTag) {
        this.taskTag = taskTag;
    }

    private char oper;
    private boolean reversibleExit;
    private char level;

    public char getOper() {
        return oper;
    }

    public void setOper(char oper) {
        this.oper = oper;
    }

    public boolean getReversibleExit() {
        return reversibleExit;
    }

    public void setReversibleExit(boolean reversibleExit) {
        this.reversibleExit = reversibleExit;
    }

    public char getLevel() {
        return level;
    }

    public void setLevel(char level) {
        this.level = level;
    }

    @Override
    protected String getCommandTypeAttribute() {
        return "trans";
    }

    @Override
    protected String serializeCommandData(RefObject<Boolean> hasChildElements) {
        CommandSerializationHelper serializationHelper = new CommandSerializationHelper();

        serializationHelper.serializeTaskTag(getTaskTag());
        serializationHelper.serializeAttribute("oper", getOper());
        // Only a non-reversible exit is sent, as "0". When reversibleExit is true, no attribute is
        // written.
        if (!getReversibleExit()) {
            serializationHelper.serializeAttribute("reversible", "0");
        }
        // A level of '\0', the char field's default, means unset, so it is left out.
        if (getLevel() != 0){//not null
            serializationHelper.serializeAttribute("level", getLevel());
        }

        return serializationHelper.getString();
    }
}
