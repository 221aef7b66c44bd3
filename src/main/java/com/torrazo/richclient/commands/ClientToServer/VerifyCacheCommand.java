/*
 * Client command of type "verifyCache" that sends a caller-set map of collected offline metadata,
 * with string keys and string values.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.RefObject;

import java.util.Map;

public class VerifyCacheCommand extends ClientOriginatedCommand {


    private Map<String, String> collectedOfflineRequiredMetadata;

    public Map<String, String> getCollectedOfflineRequiredMetadata() {
        return collectedOfflineRequiredMetadata;
    }
    public void setCollectedOfflineRequiredMetadata(Map<String, String> value) {
        collectedOfflineRequiredMetadata = value;
    }

    /**
     * The constructor is package-private, so only classes in this package can create the command.
     */
    VerifyCacheCommand() {
    }

    @Override
    protected String getCommandTypeAttribute() {
        return "verifyCache";
    }

    @Override
    protected String serializeCommandData(RefObject<Boolean> hasChildElements) {
        CommandSerializationHelper serializationHelper = new CommandSerializationHelper();

        // Unlike the other commands here, this one passes the hasChildElements holder on to the
        // helper together with the map.
        serializationHelper.serializeAccessedCacheFiles(getCollectedOfflineRequiredMetadata(), hasChildElements);

        return serializationHelper.getString();
    }
}
