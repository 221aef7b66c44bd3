/*
 * Rollback event command that adds an optional rollback type to the task tag and event it
 * serializes. RollbackType maps single characters to its constants. The constructor sets NONE as
 * the default, so nothing extra is sent unless a caller picks CANCEL or ROLLBACK.
 */
package com.torrazo.richclient.commands.ClientToServer;

import android.util.SparseArray;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.util.Enums;
import com.torrazo.richclient.util.InternalInterface;

public class RollbackEventCommand extends EventCommand {
    private RollbackType rollback;

    public RollbackType getRollback() {
        return rollback;
    }

    public void setRollback(RollbackType rollback) {
        this.rollback = rollback;
    }

    public RollbackEventCommand() {
        super(InternalInterface.MG_ACT_ROLLBACK);
        setRollback(RollbackType.NONE);
    }

    @Override
    protected String getCommandTypeAttribute() {
        return super.getCommandTypeAttribute();
    }

    @Override
    protected String serializeCommandData(RefObject<Boolean> hasChildElements) {
        CommandSerializationHelper serializationHelper = new CommandSerializationHelper();
        serializationHelper.serializeTaskTag(getTaskTag());
        serializationHelper.serializeMagicEvent(getMagicEvent());
        // With NONE the attribute is left out entirely. The value is cast back to char so that the
        // letter, such as 'C', is passed rather than its numeric code.
        if (getRollback() != RollbackType.NONE) {
             serializationHelper.serializeAttribute("rollbackType", (char) getRollback().getValue());
        }
        return serializationHelper.getString();
    }

    public enum RollbackType {
        NONE(' '),
        CANCEL('C'),
        ROLLBACK('R');

        private int intValue;
        private static SparseArray<RollbackType> mappings;

        /**
         * The map is created lazily because enum constants are constructed before static
         * initializers run. Each constructor therefore gets the map from its first call, and later
         * calls return the same instance.
         */
        private static SparseArray<RollbackType> getMappings() {
            if (mappings == null) {
                synchronized (Enums.LnkMode.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<RollbackType>();
                    }
                }
            }
            return mappings;
        }

        private RollbackType(int value) {
            intValue = value;
            RollbackType.getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }


        /**
         * Looks a constant up by its character code; for example, forValue('R') returns ROLLBACK.
         * A value with no matching constant returns null.
         */
        public static RollbackType forValue(int value) {
            return getMappings().get(value);
        }
    }
}
