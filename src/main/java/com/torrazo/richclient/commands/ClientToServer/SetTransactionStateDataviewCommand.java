/*
 * Dataview command that records whether a dataview's transaction is open. The constructor fixes
 * the command type to SET_TRANSACTION_STATE, and callers set the transactionIsOpen flag
 * afterwards.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.local.data.DataViewCommandType;

/// <summary>
/// Sets the transaction state of a dataview
/// </summary>
public class  SetTransactionStateDataviewCommand extends DataviewCommand {
    private boolean transactionIsOpen;

    public boolean getTransactionIsOpen() {
        return transactionIsOpen;
    }

    public void setTransactionIsOpen(boolean transactionIsOpen) {
        this.transactionIsOpen = transactionIsOpen;
    }

    public SetTransactionStateDataviewCommand() {
        setCommandType(DataViewCommandType.SET_TRANSACTION_STATE);
    }
}
