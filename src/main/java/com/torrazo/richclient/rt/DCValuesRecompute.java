package com.torrazo.richclient.rt;

import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.RecomputeId;
import com.torrazo.richclient.util.RecomputeIdFactory;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.unipaas.management.gui.MgControlBase;

/// <summary>
/// Class which contains the recompute unit for DCValues
/// </summary>
public class DCValuesRecompute {
  MgControlBase control;
  private RecomputeId unitId;

  public DCValuesRecompute(Task task, int ditIndex) {
    this.control = task.getForm().getCtrl(ditIndex);
    unitId = RecomputeIdFactory.getRecomputeId(control);
  }

  /// <summary>
  /// Recompute DCValues for the control of this unit and refresh its display
  /// if the recompute succeeded.
  /// </summary>
  /// <param name="task">The current RTP task</param>
  /// <param name="record">Record to which the control belongs to</param>
  /// <returns></returns>
  public final boolean recompute(Task task, Record record) throws Exception {
    // Construct recompute unit lists command for data view manager.
    IClientCommand dataViewCommand = CommandFactory.createRecomputeUnitDataViewCommand(task.getTaskTag(), unitId, record.getId());

    // The data view does the actual recompute
    ReturnResult result = task.getDataviewManager().execute(dataViewCommand);

    // Refresh the control if recompute was successful
    if (result.getSuccess()) {
      control.RefreshDisplay();
    }

    return result.getSuccess();
  }

}
