/*
 * Handles an incremental locate query by keeping a running search string in the local dataview
 * manager and moving the view to the first record that matches it. execute first updates that
 * string from the command: it replaces it, clears it, appends to it, or drops its last character
 * when the incoming string starts with char 255. It then runs an incremental locate for the
 * string, shortening it one character at a time until a start position is found or the string is
 * empty. When a start position is found, the inherited first-chunk fetch runs from it. The manager
 * keeps the string that matched, and for text fields the task's locate query offset is set to that
 * string's length.
 */
package com.torrazo.richclient.local.data.commands;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.commands.ClientToServer.LocateQueryEventCommand;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.util.StorageAttribute_Class;

public class LocalDataViewCommandLocateInQuery extends LocalDataViewCommandFetchFirstChunk {

	public int getFldId() {
		return fldId;
	}

	public void setFldId(int newFldId) {
		fldId = newFldId;
	}

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String newSearchString) {
		searchString = newSearchString;
	}

	@Override
	public LocateQueryEventCommand getCommand() {
		return command;
	}

	public void setCommand(LocateQueryEventCommand newCommand) {
		command = newCommand;
	}

	public boolean getResetIncrementalSearch() {
		return resetIncrementalSearch;
	}

	public void setResetIncrementalSearch(boolean value) {
		resetIncrementalSearch = value;
	}

	// -----------------------------------------------------------------------
	// Member Variables
	// -----------------------------------------------------------------------
	private boolean resetIncrementalSearch;
	int fldId;
	/**
	 * Filled from the command in the constructor; searchString is later overwritten with the
	 * manager's full string and then shortened during the search.
	 */
	String searchString;
	LocateQueryEventCommand command;

	// -----------------------------------------------------------------------
	// Constructor
	// -----------------------------------------------------------------------
	public LocalDataViewCommandLocateInQuery(LocateQueryEventCommand command) {
		super(command);
		setUseFirstRecord(false);
        fldId=command.getFldId();
        searchString=command.getIncrmentalSearchString();
        setResetIncrementalSearch(command.getResetIncrementalSearch());
        this.command = command;
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		ReturnResultBase result = new GatewayResult();
		// keep the search string up-to date
		// in the local dataview manager
		if (getResetIncrementalSearch()) {
			// With reset set, the incoming string replaces the stored one, so "ab" stores "ab"; a
			// string starting with char 255 clears it instead.
			if (DotNetToJavaStringHelper.isNullOrEmpty(getSearchString())
					|| getSearchString().charAt(0) != ((char) 255))
				getLocalDataviewManager().setIncrementalLocateString(getSearchString());
			else
				// a search string starting with 255 resets the string to empty
				getLocalDataviewManager().setIncrementalLocateString("");
		} else {
			// a search string starting with 255 removes the last character
			if (!(DotNetToJavaStringHelper.isNullOrEmpty(getSearchString())
					|| getSearchString().charAt(0) != ((char) 255))) {
				// Without reset, a leading char 255 removes one character, so "abc" becomes "ab",
				// and it leaves an empty stored string unchanged; any other input is appended.
				if (getLocalDataviewManager().getIncrementalLocateString().length() > 0) {
					int endIndex = getLocalDataviewManager().getIncrementalLocateString().length() - 1;
					getLocalDataviewManager()
							.setIncrementalLocateString(
									getLocalDataviewManager().getIncrementalLocateString().substring(0, endIndex));
				}
			} else
				getLocalDataviewManager().setIncrementalLocateString(
						getLocalDataviewManager().getIncrementalLocateString() + getSearchString());
		}
		// From here on the search works on the full stored string, not on the fragment in the
		// command.
		setSearchString(getLocalDataviewManager().getIncrementalLocateString());

		// Each pass runs a full incremental locate. For "abc" with no match, the passes try "abc",
		// then "ab", then "a", and stop at the first one that yields a position.
		do {
			calculateStartPositionFromLocateInstructions(getSearchString());
			if (startPosition != null)
				// means result was found - this can also be 0 if no such
				// instructions exist
				break;
			setSearchString(getSearchString().substring(0, getSearchString().length() - 1));
		} while (!DotNetToJavaStringHelper.isNullOrEmpty(getSearchString()));

		// A null position means no prefix matched, so the empty GatewayResult is returned and the
		// stored string stays as updated above.
		if (startPosition != null) {
			result = super.execute();
			// Stores only the prefix that matched, so the next keystroke extends that prefix
			// rather than the characters that were dropped.
			getLocalDataviewManager().setIncrementalLocateString(getSearchString());
			setCursorOffset(this.searchString);
		}
		return result;
	}

	private void setCursorOffset(String searchString) {
		// if we have alpha or unicode attribute we return the
		// length of the search string to position cursor on the
		// first character that does not equal it

		StorageAttribute_Class.StorageAttribute sa = getTaskViews().getFields().get(fldId)
				.getStorageAttribute();
		if (sa == StorageAttribute_Class.StorageAttribute.ALPHA
				|| sa == StorageAttribute_Class.StorageAttribute.UNICODE)
			getTask().locateQuery.Offset(searchString.length());

	}

	/**
	 * Delegates to a fresh incremental-locate command that shares this command's dataview and
	 * local managers, and copies its result start position into startPosition; null means nothing
	 * matched.
	 */
	private void calculateStartPositionFromLocateInstructions(String searchString) throws Exception {

		LocalDataViewCommandIncrementalLocate localDataViewCommandLocate = new LocalDataViewCommandIncrementalLocate(
				getCommand(), searchString);
		localDataViewCommandLocate.setDataviewManager(getLocalDataviewManager());
		localDataViewCommandLocate.setLocalManager(getLocalManager());

		localDataViewCommandLocate.execute(); // will set the resultStartPosition

		startPosition = localDataViewCommandLocate.getResultStartPosition();
	}
}
