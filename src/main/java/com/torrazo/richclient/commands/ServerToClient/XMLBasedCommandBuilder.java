/*
 * Builds server-to-client commands from the XML held by the client's shared parser. fillData finds
 * the end of the next command element, skips past the word command, splits the rest on quote
 * marks, and initElements turns the tokens into a command: getType maps the type value to an enum,
 * createCommand instantiates the matching class, and each name/value pair goes to handleAttribute.
 * The parser's current index ends up past the element; for an open-URL command the following
 * taskxml element is read too and attached as the new task XML.
 */
package com.torrazo.richclient.commands.ServerToClient;

import com.prirara.java.elemnts.DotNetToJavaOperandHelper;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.commands.IClientTargetedCommand;
import com.torrazo.util.Logger;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

import junit.framework.Assert;

public class XMLBasedCommandBuilder {

	private String newTaskXML;

	/**
	 * Read the following string until the end of the command - up to /> And
	 * return the command built from its tokens
	 */
	public final IClientCommand fillData() throws Exception {
		XmlParser parser = ClientManager.getInstance().getParser();

		IClientTargetedCommand command = null;
		ArrayList<String> tokensVector;

		// Searches from the parser's current index, so the parser must already sit at the start of
		// a command element; if no /> remains, the method logs and returns null.
		int i = parser.getXMLdata().indexOf("/>", parser.getCurrIndex());
		if (i != -1 && i < parser.getXMLdata().length()) {
			int j = parser.getXMLsubstring(i).indexOf("command");
			// Moves the current index past the word command, so the substring taken next starts at
			// the attributes.
			parser.add2CurrIndex(j + "command".length());

			String xmlSubstr = parser.getXMLsubstring(i);
			// Splitting on quote marks is expected to give alternating attribute names and values.
			tokensVector = XmlParser.getTokens(xmlSubstr, "\"");

			command = initElements(tokensVector);
			// Moves the parser past the closing /> so the next read starts after this element.
			parser.setCurrIndex(i + "/>".length());

			OpenURLCommand openUrlCommand = DotNetToJavaOperandHelper.as(OpenURLCommand.class, command);
			if (openUrlCommand != null) {
				// The task XML must come right after the command; getTaskXML throws if the next
				// tag is not taskxml.
				getTaskXML(parser, parser.getNextTag());
				openUrlCommand.setNewTaskXML(newTaskXML);
			}
		} else
			Logger.getInstance().writeDevToLog("in Command.FillData() out of string bounds");

		return command;
	}

	/**
	 * take tokens of the next command till /> and convert them to commands
	 */
	private IClientTargetedCommand initElements(ArrayList<String> tokensVector) {
		IClientTargetedCommand command;

		// Tokens are read as name/value pairs, e.g. [type, result, val, 5] gives a ResultCommand
		// that receives (type, result) and then (val, 5); the type pair is handed to
		// handleAttribute as well.
		Assert.assertTrue("The first attribute of a <command> element must be the command type.", tokensVector.get(0).equals("type"));
		// Lowercasing makes the match case-insensitive, so VERIFY and verify both map to VERIFY.
		ClientTargetedCommandType commandType = getType(tokensVector.get(1).toLowerCase());

		command = createCommand(commandType);

		for (int j = 0; j < tokensVector.size(); j = j + 2) {
			String attribute = tokensVector.get(j); // attribute name
			String valueStr = tokensVector.get(j + 1); // attribute value
			command.handleAttribute(attribute, valueStr);
		}

		return command;
	}

	private IClientTargetedCommand createCommand(ClientTargetedCommandType commandType) {

		ClientTargetedCommandBase command;

		switch (commandType) {

		case RESULT:
			command = new ResultCommand();
			break;

		case ABORT:
			command = new AbortCommand();
			break;

		case VERIFY:
			command = new VerifyCommand();
			break;

		case ENHANCED_VERIFY:
			command = new EnhancedVerifyCommand();
			break;

		case CLIENT_REFRESH:
			command = new ClientRefreshCommand();
			break;

		case ADD_RANGE:
			command = new AddRangeCommand();
			break;

		case ADD_LOCATE:
			command = new AddLocateCommand();
			break;

		case ADD_SORT:
			command = new AddSortCommand();
			break;

		case RESET_RANGE:
			command = new ResetRangeCommand();
			break;

		case RESET_LOCATE:
			command = new ResetLocateCommand();
			break;

		case RESET_SORT:
			command = new ResetSortCommand();
			break;

		case OPEN_URL:
			command = new OpenURLCommand();
			break;

		default:
			throw new IllegalStateException("Unknown client targeted command type " + commandType);
		}
		return command;
	}

	/**
	 * extract task's XML and keep it in newTaskXML
	 * 
	 * @param parser
	 * @param foundTagName
	 * @throws Exception
	 */
	private void getTaskXML(XmlParser parser, String foundTagName) throws Exception {

		if (parser.getNextTag().equals("taskxml"))
			newTaskXML = parser.ReadContentOfCurrentElement();
		else
			throw new Exception("Task's XML is missing");
	}

	/**
	 * Getter method to return the command type of the given attribute value
	 */
	private ClientTargetedCommandType getType(String valueAttr) {
		ClientTargetedCommandType type;

		if (valueAttr.equals("abort"))
			type = ClientTargetedCommandType.ABORT;
		else if (valueAttr.equals("verify")) {
			type = ClientTargetedCommandType.VERIFY;
		} else if (valueAttr.equals("enhancedverify"))
			type = ClientTargetedCommandType.ENHANCED_VERIFY;
		else if (valueAttr.equals("result"))
			type = ClientTargetedCommandType.RESULT;
		else if (valueAttr.equals("openurl"))
			type = ClientTargetedCommandType.OPEN_URL;
		// ---- for the dataview commands ---------
		else if (valueAttr.equals("addrange"))
			type = ClientTargetedCommandType.ADD_RANGE;
		else if (valueAttr.equals("addlocate"))
			type = ClientTargetedCommandType.ADD_LOCATE;
		else if (valueAttr.equals("addsort"))
			type = ClientTargetedCommandType.ADD_SORT;
		else if (valueAttr.equals("resetrange"))
			type = ClientTargetedCommandType.RESET_RANGE;
		else if (valueAttr.equals("resetlocate"))
			type = ClientTargetedCommandType.RESET_LOCATE;
		else if (valueAttr.equals("resetsort"))
			type = ClientTargetedCommandType.RESET_SORT;
		else if (valueAttr.equals("clientrefresh"))
			type = ClientTargetedCommandType.CLIENT_REFRESH;
		// ----------------------------------------
		else {
			// Any name not listed is resolved by its first character through forValue and is also
			// written to the log as an exception.
			type = ClientTargetedCommandType.forValue(valueAttr.charAt(0));
			Logger.getInstance().writeExceptionToLog("Command.getType there is no such SERVER to CLIENT command : " + valueAttr);
		}
		return type;
	}

}
