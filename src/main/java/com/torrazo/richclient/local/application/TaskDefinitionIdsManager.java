package com.torrazo.richclient.local.application;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.sources.ApplicationSourcesManager;
import com.torrazo.unipaas.management.tasks.TaskDefinitionId;
import com.torrazo.util.Xml.XmlParser;

import java.util.Hashtable;
import java.util.List;

import junit.framework.Assert;

public class TaskDefinitionIdsManager {
	// list of all offlineable tasks
	private static final Hashtable<TaskDefinitionId, TaskDefinitionIdInfo> _TaskDefinitionIdsCache = new Hashtable<TaskDefinitionId, TaskDefinitionIdInfo>();

	/**
	 * Information required of an offlineable task
	 */
	private class TaskDefinitionIdInfo {
		private String m_defaultTagList;

		public String DefaultTagList() {
			return m_defaultTagList;
		}

		public void DefaultTagList(String value) {
			m_defaultTagList = value;
		}

		private String m_xmlId;

		public String XmlId() {
			return m_xmlId;
		}

		public void XmlId(String value) {
			m_xmlId = value;
		}

		private int m_executionRightIdx;

		public int ExecutionRightIdx() {
			return m_executionRightIdx;
		}

		public void ExecutionRightIdx(int value) {
			m_executionRightIdx = value;
		}

		public TaskDefinitionIdInfo(String xmlId, String defaultTagList,
				int executionRightIdx) {
			this.XmlId(xmlId);
			this.DefaultTagList(defaultTagList);
			this.ExecutionRightIdx(executionRightIdx);
		}
	}

	/**
	 * Add the given task definition to the table of offlineable task
	 * definitions and read its source
	 * 
	 * @param taskDefinitionId
	 * @param xmlId
	 * @param defaultTagList
	 * @param executionRightIdx
	 * @throws Exception
	 */
	public void addTaskDefinitionId(TaskDefinitionId taskDefinitionId,
			String xmlId, String defaultTagList, int executionRightIdx)
			throws Exception {
		synchronized (_TaskDefinitionIdsCache) {
			// create a TaskDefinitionId id Record and insert it to the
			// Hashtable
			TaskDefinitionIdInfo taskDefinitionIdInfo = new TaskDefinitionIdInfo(
					xmlId, defaultTagList, executionRightIdx);
			_TaskDefinitionIdsCache.put(taskDefinitionId, taskDefinitionIdInfo);
			ApplicationSourcesManager.getInstance().readSource(xmlId, false);
		}
	}

	/**
	 * parse the array of all offlineable tasks definitions.
	 * 
	 * @param tagName
	 * @throws Exception
	 */
	public void fillFromUrl(String tagName) throws Exception {
		XmlParser parser = ClientManager.getInstance().getParser();
		String XMLdata = parser.getXMLdata();
		// find the end of the current tag
		int endContext = parser.getXMLdata().indexOf("/>",
				parser.getCurrIndex());
		// if there are additional definition, parse them
		if (endContext != -1 && endContext < XMLdata.length()) {
			// skip past the tag name
			String tagAndAttributes = parser.getXMLsubstring(endContext);
			parser.add2CurrIndex(tagAndAttributes.indexOf(tagName)
					+ tagName.length());
			List<String> tokensVector = XmlParser.getTokens(
					parser.getXMLsubstring(endContext), "\"");
			Assert.assertTrue(tokensVector.get(0).equals("val"));
			String cachedTaskDefinitionIdsUrl = tokensVector.get(1);

			byte[] buf = ApplicationSourcesManager.getInstance().readSource(
					cachedTaskDefinitionIdsUrl, true);

			if (tagName.equals("taskDefinitionIdsUrl")) {
				// populate the TaskDefinitionIds: taskDefinitionId, xmlId,
				// defaultTagList, executionRightIdx
				ClientManager.getInstance().getLocalManager()
						.getApplicationDefinitions()
						.getTaskDefinitionIdsManager().fillFrom(buf);
			}
			// place the currentIndex at the next tag
			endContext = XMLdata.indexOf("<", endContext);
			if (endContext != -1) {
				parser.setCurrIndex(endContext);
			}
		}
	}

	/**
	 * Get xml id for a given taskDefinitionId(ctlIdx & defInternal) used to
	 * generate Json InputMessage during offlineExec.
	 * 
	 * @param taskDefinitionId
	 * @return
	 */

	public String getXmlId(TaskDefinitionId taskDefinitionId) {
		String xmlId = null;
		if (_TaskDefinitionIdsCache.containsKey(taskDefinitionId)) {

			TaskDefinitionIdInfo taskDefinitionIdInfo = _TaskDefinitionIdsCache
					.get(taskDefinitionId);

			xmlId = taskDefinitionIdInfo.XmlId();
		}

		return xmlId;
	}

	/**
	 * Get defaultTagList for a given taskDefinitionId(ctlIdx & defInternal)
	 * used to generate Json InputMessage during offlineExec.
	 * 
	 * @param taskDefinitionId
	 * @return
	 */
	public String getDefaultTagList(TaskDefinitionId taskDefinitionId) {
		TaskDefinitionIdInfo taskDefinitionIdInfo = _TaskDefinitionIdsCache
				.get(taskDefinitionId);
		return taskDefinitionIdInfo.DefaultTagList();
	}

	/**
	 * Get executionRightIdx for a given taskDefinitionId(ctlIdx &
	 * defInternal).
	 * 
	 * @param taskDefinitionId
	 * @return
	 */
	public int getExecutionRight(TaskDefinitionId taskDefinitionId) {
		Assert.assertTrue(this.isOfflineTask(taskDefinitionId));
		TaskDefinitionIdInfo taskDefinitionIdInfo = _TaskDefinitionIdsCache
				.get(taskDefinitionId);
		return taskDefinitionIdInfo.ExecutionRightIdx();
	}

	/**
	 * Rebuild the table of offlineable tasks from the given serialized table
	 * 
	 * @param taskUrlxml
	 * @throws Exception
	 */
	public void fillFrom(byte[] taskUrlxml) throws Exception {
		if (_TaskDefinitionIdsCache.size() > 0) {
			_TaskDefinitionIdsCache.clear();
		}

		if (taskUrlxml != null) {

			// prepare a new event handler for new TaskDefinitionId events
			TaskInfoTableSaxHandler.TaskInfoHandler newTaskDefinitionIdEventHandler = new TaskInfoTableSaxHandler.TaskInfoHandler() {

				@Override
				public void invoke(TaskDefinitionId taskDefinitionId,
						String xmlId, String defaultTagList,
						int executionRightIdx) throws Exception {
					// add to the Hashtable a new TaskDefinitionId Id
					addTaskDefinitionId(taskDefinitionId, xmlId,
							defaultTagList, executionRightIdx);
				}
			};

			TaskInfoTableSaxHandler handler = new TaskInfoTableSaxHandler(
					newTaskDefinitionIdEventHandler);
			handler.parse(taskUrlxml);
		}
	}

	/**
	 * Checks if the given task is offlineable.
	 * 
	 * @param taskId
	 * @return
	 */
	public boolean isOfflineTask(TaskDefinitionId taskId) {
		return _TaskDefinitionIdsCache.containsKey(taskId);
	}

	public TaskDefinitionId getMainPrgTaskDefinitionIdByCtlIdx(int ctlIdx) {
		TaskDefinitionId taskDefinitionId = null;
		for (TaskDefinitionId taskDefinitionKey : _TaskDefinitionIdsCache
				.keySet()) {
			if (taskDefinitionKey.getCtlIndex() == ctlIdx
					&& taskDefinitionKey.IsMainProgram()) {
				taskDefinitionId = taskDefinitionKey;
				break;
			}
		}
		return taskDefinitionId;
	}

	public boolean canExecuteTask(TaskDefinitionId taskDefinitionId) {
		boolean canExecute = true;
		if (taskDefinitionId.getIsProgram()) {
			int executionRightIdx = this.getExecutionRight(taskDefinitionId);
			if (executionRightIdx <= 0) {
				TaskDefinitionId mainPrgTaskDefinitionId = this
						.getMainPrgTaskDefinitionIdByCtlIdx(taskDefinitionId
								.getCtlIndex());
				executionRightIdx = this
						.getExecutionRight(mainPrgTaskDefinitionId);
			}

			if (executionRightIdx > 0) {
				canExecute = ClientManager
						.getInstance()
						.getUserRights()
						.getRight(taskDefinitionId.getCtlIndex(),
								executionRightIdx);
			}
		}
		return canExecute;
	}

}
