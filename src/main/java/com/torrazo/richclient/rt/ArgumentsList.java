/*
 * Holds an ordered list of Argument objects built from one of several sources: a copy of another
 * list, evaluated expression values, a '$'-separated string, parallel attribute/value/null-flag
 * parameters, main-program variable names, or a comma-separated string. It writes them back out as
 * '$'-joined XML text or a comma-joined URL fragment. The backing list may be null; getSize treats
 * that as empty and getArg returns null for any out-of-range index, so readers go through these
 * two methods. The fill methods replace the list, while add appends and creates the list on first
 * use.
 */
package com.torrazo.richclient.rt;

import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class ArgumentsList {

  private String refreshOnString;
  
  public String getRefreshOnString() {
    return refreshOnString;
  }

  public void setRefreshOnString(String refreshOnString) {
    this.refreshOnString = refreshOnString;
  }

  private List<Argument> _list;

  /**
   * A null source leaves the list null, so the copy reports size 0; otherwise each argument is
   * copied through Argument's copy constructor.
   */
  public ArgumentsList(ArgumentsList srcArgs) throws Exception {
    if (srcArgs == null) {
      _list = null;
    } else {
      _list = new ArrayList<Argument>();
      for (int i=0; i<srcArgs.getSize(); i++)
      {
        _list.add(new Argument(srcArgs.getArg(i)));
      }
    }
  }
  
  public ArgumentsList(GuiExpressionEvaluator.ExpVal Exp_params[]) {
    int argCnt = Exp_params.length;
    // An empty array leaves the list null rather than empty; getSize reports 0 in both cases.
    if (argCnt == 0) {
      _list = null;
    } else {
      _list = new ArrayList<Argument>();
      for (int i=0; i<argCnt; i++) {
        _list.add(new Argument(Exp_params[i]));
      }
    }
  }

  public ArgumentsList(Argument argument) {
    this();
    add(argument);
  }
  
  public void fillList(String valueStr, Task srcTask) {
    // Splitting on '$' matches the separator buildXML writes, and each token is parsed by
    // Argument.fillData against srcTask.
    String[] sTok = StrUtil.tokenize(valueStr, "$");
    int size = sTok.length;
    _list = new ArrayList<Argument>();
    for (int i = 0; i < size; i++) {
      Argument arg = new Argument();
      arg.fillData(sTok[i], srcTask);
      _list.add(arg);
    }
  }

  public ArgumentsList() {
    super();
  }
  
  /**
   * Argument i takes its storage attribute from attrs.charAt(i) and is null when nulls.charAt(i)
   * is anything but '0'; with size 2, attrs "AN" and nulls "01", the first is non-null and the
   * second null, so attrs, vals and nulls each need at least size entries.
   */
  public void buildListFromParams(int size, String attrs, String[] vals, String nulls) {
    _list = new ArrayList<Argument>();
    for (int i = 0; i < size; i++) {
      Argument arg = new Argument();
      arg.fillDataByParams(StorageAttribute.forValue(attrs.charAt(i)), vals[i], nulls.charAt(i) != '0');
      _list.add(arg);
    }
  }

  /**
   * Appends the arguments to the message, separated by '$'
   * @param message the message to append to
   */
  public void buildXML(StringBuilder message) {
    for (int i = 0; i < getSize(); i++) {
      if(i>0)//if not the first
        message.append('$');
      _list.get(i).buildXML(message);
    }
  }

  /**
   * Returns the size of Arguments List
   * @return 
   */
  public int getSize() {
    return (_list == null) ? 0 : _list.size();
  }

  /**
   * return Argument by index (argument indexes begin with zero)
   * @param idx
   * @return 
   */
  public Argument getArg(int idx) {
    return (idx < 0 || idx >= getSize()) ? null : _list.get(idx);
  }

  /**
   * Returns null for an out-of-range index, otherwise the argument's value converted to expType
   * and expSize.
   */
  public String getArgValue(int idx, StorageAttribute expType, int expSize)  throws Exception {
    Argument arg = getArg(idx);
    if (arg == null)
      return null;
    
    return arg.getValue(expType, expSize);
  }

  
  public String toURL(boolean makePrintable) throws Exception {
    StringBuilder htmlArgs = new StringBuilder();
    // Arguments are joined with ',' and no leading or trailing separator, and makePrintable is
    // passed through to each argument.
    for(int i=0; i< getSize(); i++)
    {
      if(i>0)//if not first
        htmlArgs.append(",");
      //arguments as first parameters of Hyperlink
      _list.get(i).toURL(htmlArgs, makePrintable);
    }

    return htmlArgs.toString();
  }

  public void fillListByMainProgVars(ArrayList<String> mainProgVars, int ctlIdx) throws Exception {

    if (mainProgVars == null) {
      _list = null;
    } 
    else {
      _list = new ArrayList<Argument>();
      // The main-program task is looked up once for ctlIdx, and every variable name is resolved
      // against that same task.
      Task mainProgTask=MGDataCollection.getInstance().GetMainProgByCtlIdx(ctlIdx);
      for (int i = 0; i < mainProgVars.size(); i++) {
        Argument arg = new Argument();
        arg.fillDataByMainProgVars(mainProgVars.get(i), mainProgTask);
        _list.add(arg);
      }
    }
  }

  public void fillListFromString(String argsString){
    //argsString may contain a comma (',') inside an argument value
    //the comma is escaped with a backslash, so use this regular expression to find real separations
    String[] st = argsString.split("(?<!\\\\),");
    _list = new ArrayList<Argument>();
    Argument argument;
    for (int i = 0; i < st.length; i++) {
      argument = new Argument();
      argument.fillFromString(st[i]);
      _list.add(argument);
    }
  }

  public void add(Argument argument) {
    if (_list == null)
      _list = new ArrayList<Argument>();

    _list.add(argument);
  }
}
