/*
 * Reads a recompute section from the shared XML parser and hands each field entry to a new
 * Recompute. First the start tag's attributes are read to find the owning task through its taskid,
 * which is looked up in MGDataCollection. Then the fld children are read against that task's data
 * view until the closing tag. The no-argument fillData() expects the parser to sit at the
 * recompute start tag, and it throws when no task was found. Unknown attributes and tags are only
 * logged.
 */
package com.torrazo.richclient.rt;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.Logger;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

public class RecomputeTable {

    // copy table attributes - their values to the Recompute
    // object
    // returns the owner task
    private Task fillAttributes(XmlParser parser) throws Exception {

        String currAttrName = "";
        String currAttrValue = "";
        ArrayList<String> tokensVector;
        int i;

        // endContext is the '>' that closes the start tag, and the attributes are the text between
        // the word "recompute" and that '>'.
        int endContext = parser.getXMLdata().indexOf(">", parser.getCurrIndex());
        int Index = parser.getXMLdata().indexOf("recompute", parser.getCurrIndex()) + "recompute".length();
        Task task = null;
        // Splitting on the double quote gives name and value tokens in turn, so the loop steps by
        // two, and each value is read at i + 1.
        tokensVector = XmlParser.getTokens(parser.getXMLdata().substring(Index, endContext), "\"");
        for (i = 0; i < tokensVector.size(); i = i + 2) {
            currAttrName = tokensVector.get(i);
            currAttrValue = tokensVector.get(i + 1);

            if (currAttrName.equals("taskid")) {
                // If no taskid attribute appears, task stays null, and fillData() turns that into
                // an exception.
                task = (Task) MGDataCollection.getInstance().GetTaskByID(currAttrValue);
            } else {
                Logger.getInstance().writeExceptionToLog(String.format("Unrecognized attribute: '%s'", currAttrName));
            }
        }
        // This reads the position from ClientManager's parser, the same object fillData() passed
        // in, and moves the cursor just past the start tag's '>'.
        parser.setCurrIndex(ClientManager.getInstance().getParser().getXMLdata().indexOf(">", ClientManager.getInstance().getParser().getCurrIndex()) + 1); // jump to end of
                                                                                                                                                                        // start tag of
                                                                                                                                                                        // <recompute>

        return task;
    }

    // fill table data
    public void fillData() throws Exception {
        XmlParser parser = ClientManager.getInstance().getParser();
        Task task = fillAttributes(parser); // fill attrs. returns owner task
        if (task == null)
        {
            throw new Exception("in RecomputeTable.fillData() invalid task id: ");
        }
        Logger.getInstance().writeDevToLog("goes to refill recompute");
        // Hands the task's data view to the overload that reads the inner tags.
        fillData((DataView)task.DataView(), task);
    }

    // fill data
    public void fillData(DataView dataView, Task task) throws Exception {
    	XmlParser parser = ClientManager.getInstance().getParser();
        while (initInnerObjects(parser, parser.getNextTag(), dataView, task)); // fill inner object data
    }

    /**
     * Handles one tag and returns true when reading should go on, or false to end the loop.
     */
    private boolean initInnerObjects(XmlParser parser, String nameOfFound, DataView dataView, Task task) throws Exception {

        boolean result = false;

        if (nameOfFound != null) {
            if (nameOfFound.equals("recompute")) {
                // A recompute start tag met inside the stream is skipped by moving the cursor past
                // its '>'.
                parser.setCurrIndex(parser.getXMLdata().indexOf(">", parser.getCurrIndex()) + 1); // jump to end of start tag of <recompute>
            } else if (nameOfFound.equals("fld")) 
            {
            	Recompute recompute = new Recompute();
            	// Recompute reads its own element from the shared parser, which moves the cursor
            	// forward for the next getNextTag().
            	recompute.fillData(dataView, task);
            } else if (nameOfFound.equals("/recompute")) 
            {
                parser.setCurrIndex2EndOfTag(); // jump to index after end tag of </recompute>
                return result;
            } else {
                // An unknown tag ends the section read after being logged; the cursor is left
                // where it was.
                Logger.getInstance().writeExceptionToLog("There is no such tag in <recompute>, add case to RecomputeTable.initInnerObjects for " + nameOfFound);
                return result;
            }
            result = true;
        }

        return result;

    }// initInnerObjects()

}// class RecomputeTable
