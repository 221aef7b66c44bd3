/*
 * Android edit box that passes user editing to the runtime's event system instead of letting edits
 * stand on their own. A TextWatcher inspects each change. Field types with light validation get
 * invalid edits rolled back and real changes reported as CTRL_MODIFY. For other types, typed or
 * deleted text is undone on screen and sent to TextBoxHandler as key events. The
 * ignoreMagicTextProcessing flag is raised around the control's own writes so the watcher does not
 * act on them again. Focus, touch, keyboard and clipboard handling look up the MgControl in
 * ControlsMap to decide input type, focusability and keyboard visibility, and border or color
 * setters rebuild a state-based background drawable.
 */
package com.torrazo.controls;

import Controls.com.torrazo.support.ForegroundColorDefaultStrategy;
import Controls.com.torrazo.support.IBackground;
import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.IBorderFocus;
import Controls.com.torrazo.support.ICornerRadius;
import Controls.com.torrazo.support.IEventHandler;
import Controls.com.torrazo.support.IForeground;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.util.InternalInterface;
import com.torrazo.unipaas.GuiConstants;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.low.ControlsMap;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.HandlerBase;
import com.torrazo.unipaas.gui.low.MapData;
import com.torrazo.unipaas.gui.low.TagData;
import com.torrazo.unipaas.gui.low.TextBoxHandler;
import com.torrazo.unipaas.management.gui.FieldValidator;
import com.torrazo.util.Constants;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class;

import java.util.Calendar;

public class MgTextBox extends AppCompatEditText implements IBorder, IBorderFocus, ICornerRadius, 
                                                       IBackground, IForeground, IEventHandler {

  /**
   * Created lazily by getDateTimePickerManager; setPureValue resets its selected date only once it
   * exists.
   */
  private DateTimePickerManager dateTimePickerManager;
  private EditDialogManager editPickerManager;

  /**
   * When true, onFocusChanged logs "***" instead of the text.
   */
  public boolean isPasswordEdit = false;
  /**
   * Set during an insertion in afterTextChanged to the index of the first inserted character.
   */
  public int g_CursorPos;
  /**
   * Last non-zero type passed to setInputType. onFocusChanged restores it when the control becomes
   * editable again, and setReadOnly toggles a flag on it.
   */
  private int m_InputType;
  private boolean shouldUseDateTimePicker;
  private boolean editDialogEnabled;
  /**
   * Set by IME Next/Previous or Tab. On the next focus gain it triggers CTRL_STEP_IN and is then
   * cleared.
   */
  private boolean nextPressed;
  public int BackColor, ForeColor;
  private boolean isReturnKeySet;
  /**
   * Raw value as given to setImeOptions, without the forced no-extract flag; onKeyDown passes it
   * to onEditorAction for Enter.
   */
  private int imeOptions;

  /**
   * Bottom padding applied only when SingleLine(false) runs.
   */
  private int multiLinePaddingBottom;
  /**
   * Captured in initialize before any custom drawable is set, so it can be restored when a system
   * background color is chosen.
   */
  private Drawable originalBackground;

  private boolean IgnoreMagicLongClick;

  /*
   * When a text is marked (mainly with long press) and we don't want to handle selection.
   */
  private boolean ignoreMagicTextProcessing;
  /**
   * initialize sets this to true, so onSelectionChanged then caches the selection only while
   * ignoreMagicTextProcessing is false.
   */
  private boolean ignoreMagicSelectionHandling;
  private boolean editDialogOpened = false;
  /*
   * Combined with the raiseKeyboardOnFocus value that comes from the EmptyWindow.
   */
  public boolean shouldRaiseKeyboard = true;

  private boolean isKeyboardTypeSet = false;

  boolean EventInProgress = false;
  boolean IgnoreSetFocus = false;
  boolean FirstTime = false;

  /**
   * Every constructor ends in initialize, so the watcher and defaults are installed whichever way
   * the view is created.
   */
  public MgTextBox(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize();
  }

  public MgTextBox(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  public MgTextBox(Context context) {
    super(context);
    initialize();
  }

  public boolean getEditDialogEnabled() {
    return editDialogEnabled;
  }

  public void setEditDialogEnabled(boolean editDialogEnabled) {
    this.editDialogEnabled = editDialogEnabled;
  }

  public boolean getEditDialogOpened() {
    return editDialogOpened;
  }

  public void setEditDialogOpened(boolean editDialogOpened) {
    this.editDialogOpened = editDialogOpened;
  }

  public boolean getNextPressed() {
    return nextPressed;
  }

  public void setNextPressed(boolean nextPressed) {
    this.nextPressed = nextPressed;
  }

  public boolean getIsReturnKeySet() {
    return isReturnKeySet;
  }

  public void setIsReturnKeySet(boolean isReturnKeySet) {
    this.isReturnKeySet = isReturnKeySet;
  }

  public boolean getIsKeyboardTypeSet() {
    return isKeyboardTypeSet;
  }

  public void setIsKeyboardTypeSet(boolean isKeyboardTypeSet) {
    this.isKeyboardTypeSet = isKeyboardTypeSet;
  }

  public int GetInputType() {
    return m_InputType;
  }

  /**
   * Re-applies multi-line mode and its padding after every type change. A zero type (TYPE_NULL,
   * used while not editable) is applied but not stored, so m_InputType keeps the editable type,
   * e.g. TYPE_CLASS_TEXT, for restoring later.
   */
  @Override
  public void setInputType(int type) {
    super.setInputType(type);
    if (!SingleLine)
      SingleLine(false);

    if (type != 0)
      m_InputType = type;
  }

  /**
   * Cached selection, bounded by the text length. Copy and cut use it, and rollbacks through
   * setText restore it.
   */
  private int SelectionStart, SelectionEnd;

  public void SelStart(int value) {
    SelectionStart = value;
  }

  public int SelStart() {
    return SelectionStart;
  }

  public int SelEnd() {
    return SelectionEnd;
  }

  public void SelEnd(int value) {
    SelectionEnd = value;
  }

  @Override
  protected void onSelectionChanged(int selStart, int selEnd) {
    super.onSelectionChanged(selStart, selEnd);
    // Cache update is skipped only when both ignore flags are set, which keeps programmatic writes
    // from overwriting the user's selection.
    if (!ignoreMagicTextProcessing || !ignoreMagicSelectionHandling) {
      SelectionStart = Math.min(selStart, length());
      SelectionEnd = Math.min(selEnd, length());
    }
  }

  /**
   * Marks the write as programmatic so the watcher does not turn it into key events. Only trailing
   * spaces are trimmed, e.g. "ab  " becomes "ab". The flag is left false afterwards, whatever it
   * was before, and text must be non-null.
   */
  @Override
  public void setText(CharSequence text, TextView.BufferType type) {
    setIgnoreMagicTextProcessing(true);
    // Trailing spaces are trimmed before the text is set.
    String trimmedString = text.toString();
    trimmedString = DotNetToJavaStringHelper.trimEnd(trimmedString, ' ');
    super.setText(trimmedString, type);
    setIgnoreMagicTextProcessing(false);
  }

  private boolean SingleLine;

  public String getPureValue() {
    return pureValue;
  }

  private String pureValue;

  /**
   * A new field value invalidates the date held by the picker, if one was created.
   */
  public void setPureValue(String fieldValue) {
    this.pureValue = fieldValue;
    if (dateTimePickerManager != null) {
      dateTimePickerManager.resetSelectedDate();
    }
  }

  public DateTimePickerManager getDateTimePickerManager() {
    if (dateTimePickerManager == null) {
      dateTimePickerManager = new DateTimePickerManager(this);
    }
    return dateTimePickerManager;
  }

  /**
   * Turning the picker off gives date and time fields the datetime keyboard instead. Turning it on
   * does not change the input type.
   */
  public void setUseDateTimePicker(boolean isUseDateTimePicker) {
    this.shouldUseDateTimePicker = isUseDateTimePicker;
    if (!isUseDateTimePicker) {
      StorageAttribute_Class.StorageAttribute dataType = FieldValidator.getCtrlDataType(this);
      if (isDateOrTime(dataType)) {
        setInputType(InputType.TYPE_CLASS_DATETIME);
      }
    }
  }

  /**
   * One manager is kept per box; later calls only swap its reference control.
   */
  public EditDialogManager getEditDialogManager(Object referenceControl) {
    if (editPickerManager == null)
      editPickerManager = new EditDialogManager(referenceControl);
    else {
      editPickerManager.setReferenceTextCtrl(referenceControl);
    }
    return editPickerManager;
  }

  public boolean isUseDateTimePicker() {
    return shouldUseDateTimePicker;
  }

  /**
   * Multi-line mode keeps the left and right padding but forces a top padding of 3 and the stored
   * bottom padding. Single-line mode leaves padding unchanged.
   */
  public void SingleLine(boolean value) {
    SingleLine = value;
    setSingleLine(SingleLine);

    // set the top padding to 3 when multiline is set
    if (!value) {
      int padLeft = getPaddingLeft();
      int padRight = getPaddingRight();

      setPadding(padLeft, 3, padRight, multiLinePaddingBottom);
    }
  }

  public boolean SingleLine() {
    return SingleLine;
  }

  public void setIgnoreMagicTextProcessing(boolean Value) {
    this.ignoreMagicTextProcessing = Value;
  }

  public boolean getIgnoreMagicTextProcessing() {
    return ignoreMagicTextProcessing;
  }

  public void setIgnoreMagicSelectionHandling(boolean newSkipSelection) {
    this.ignoreMagicSelectionHandling = newSkipSelection;
  }

  /**
   * Shared watcher state flows as follows: beforeTextChanged snapshots LastString, onTextChanged
   * records NewString, and afterTextChanged compares them to classify the edit as validated,
   * inserted or deleted.
   */
  TextWatcher Wathcer = new TextWatcher() {
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      NewString = s.toString();
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      // Runs before every change, including programmatic ones, so the form can be marked as in
      // edit.
      disableUIBlockingDialogIfNeeded();
      
      // The snapshot is taken only for user edits, so the control's own writes never replace the
      // rollback target.
      if (!ignoreMagicTextProcessing)
        LastString = s.toString();
    }

    public void afterTextChanged(Editable s) {
      // Without a tag the box is not yet bound, and the TagData cast below would fail.
      if (MgTextBox.this.getTag() == null)
        return;
   
      //light Field Validation:
      if ((!ignoreMagicTextProcessing) && FieldValidator.controlIsValidForLightValidation(FieldValidator.getCtrlDataType(MgTextBox.this)) ){
          // An invalid value replaces the whole buffer with the snapshot. The flag stops the
          // nested watcher callbacks from re-snapshotting or re-validating.
          boolean isValid = FieldValidator.lightFieldValidation(MgTextBox.this, s.toString());
          if (!isValid) {
            setIgnoreMagicTextProcessing(true);
            s.replace(0, s.toString().length(), LastString);
            setIgnoreMagicTextProcessing(false);
            
          }
          // After a rollback the text equals the snapshot, so no event is raised. Example: "12"
          // becomes "12a", is rejected and restored to "12", and no CTRL_MODIFY is sent.
          if (LastString != null && ! s.toString().equals(LastString))// check if the value changed
            TextBoxHandler.getInstance().handleEvent(HandlerBase.EventType.CTRL_MODIFY, GetSelf(), null);
      } else if (s.toString().length() > 0) {
        if (getSelectionStart() == 0) {
          SelectionStart = 0;
        }
        // In this mode the edit stays as typed; only a synthetic KEY_DOWN with KEYCODE_1 is sent
        // and the snapshot is cleared.
        if (((TagData) getTag()).IgnoreKeyDown()) {
          KeyEvent EventToSend = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
          TextBoxHandler.getInstance().handleEvent(HandlerBase.EventType.KEY_DOWN, GetSelf(), EventToSend);
          setIgnoreMagicTextProcessing(false);
          LastString = "";
        } else if ((!ignoreMagicTextProcessing) && NewString.length() > LastString.length()) {
          setIgnoreMagicTextProcessing(true);
          g_CursorPos = getSelectionStart();
          int AmountSelected = getSelectionEnd() - getSelectionStart();
          if (AmountSelected == 0)
            AmountSelected++;
          // The caret sits after the inserted character, so stepping back one points at it.
          if (g_CursorPos > 0)
            g_CursorPos--;

          StringToCheck = s.toString().substring(g_CursorPos, g_CursorPos + AmountSelected);
          if (Math.abs(s.toString().length() - LastString.length()) > 0) {
            if (s.toString().length() > 0) {
              // Plain text is restored in place in the Editable. Other types go through setText,
              // which replaces the buffer, so the cached selection is saved and reapplied.
              if (m_InputType == InputType.TYPE_CLASS_TEXT) {
                s.replace(0, s.toString().length(), LastString);                
              }
              else {
                LastSelectionStart = SelectionStart;
                LastSelectionEnd = SelectionEnd;
                setText(LastString);
                SelectionStart = LastSelectionStart;
                SelectionEnd = LastSelectionEnd;
                setSelection(SelectionStart, SelectionEnd);                                
              }
            }
            setIgnoreMagicTextProcessing(false);
            if (StringToCheck.length() > 0) {
              // Builds a character-string KeyEvent carrying the inserted text. It is stored in the
              // shared EventToSend field, not a local.
              EventToSend = new KeyEvent(Calendar.getInstance().getTimeInMillis(), StringToCheck,
                  1, 0);
              TextBoxHandler.getInstance().handleEvent(HandlerBase.EventType.KEY_PRESS, GetSelf(),
                  EventToSend);
            } else {
              setIgnoreMagicTextProcessing(false);
              LastString = "";
            }
          } else {
            setIgnoreMagicTextProcessing(false);
            LastString = "";
          }
        } else if ((!ignoreMagicTextProcessing) && NewString.length() < LastString.length()) {
          setIgnoreMagicTextProcessing(true);
          if (LastString != null && s.toString() != null) {
            if (m_InputType == InputType.TYPE_CLASS_TEXT) {
              s.replace(0, s.toString().length(), LastString);              
            }
            else {
              LastSelectionStart = SelectionStart;
              LastSelectionEnd = SelectionEnd;
              setText(LastString);
              SelectionStart = LastSelectionStart;
              SelectionEnd = LastSelectionEnd;              
              setSelection(SelectionStart, SelectionEnd);                
            }
          }
          setIgnoreMagicTextProcessing(false);
          LastString = "";
          KeyEvent EventToSend = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
          TextBoxHandler.getInstance().handleEvent(HandlerBase.EventType.KEY_DOWN, GetSelf(), EventToSend);
        }
      } else {
        // Empty text resets the cached selection to 0..0.
        SelectionStart = 0;
        SelectionEnd = 0;
      }
    }
  };

  /**
   * Fields shared between the watcher callbacks and the rollback steps.
   */
  int LastSelectionEnd;
  int LastSelectionStart;
  CharSequence LastData;
  String LastString;
  String NewString;
  String StringToCheck;
  KeyEvent EventToSend = null;

  public int GetHashCode() {
    return hashCode();
  }

  public MgTextBox GetSelf() {
    return this;
  }

  /**
   * The clipboard is not read here; a paste action is queued for the runtime when the control is
   * not modifiable or is parkable. Failures are only printed.
   */
  private void DoMyPaste() {

    ControlsMap controlsMap = ControlsMap.getInstance();
    MapData mapData = controlsMap.getMapData(this);
    MgControl ctrl = (MgControl) mapData.getControl();
    try {
      // check if control is modifiable and parkable,to make sure to perform action only when
      // appropriate
      if ((!ctrl.isModifiable() || ctrl.IsParkable(false))) {
        ClientManager.getInstance().EventsManager()
            .addInternalEvent(ctrl, InternalInterface.MG_ACT_CLIP_PASTE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Copies the cached selection, with min/max so a reversed selection works, under the same
   * condition as paste. An empty selection copies "".
   */
  private void DoMyCopy() {
    ControlsMap controlsMap = ControlsMap.getInstance();
    MapData mapData = controlsMap.getMapData(this);
    MgControl ctrl = (MgControl) mapData.getControl();

    try {
      ClipboardManager clipboard = (ClipboardManager) CoreApplication.getInstance().getSystemService(
          (Context.CLIPBOARD_SERVICE));
      // check if control is modifiable and parkable,to make sure to perform action only when
      // appropriate

      if ((!ctrl.isModifiable() || ctrl.IsParkable(false))) {
        String TextToTake = getText().toString().substring(Math.min(SelectionStart, SelectionEnd),
            Math.max(SelectionStart, SelectionEnd));
        clipboard.setText(TextToTake);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Requires the control to be both modifiable and parkable. Example: "hello world" with selection
   * 0..6 puts "hello " on the clipboard and leaves "world". The setText call is flagged, so no key
   * events follow.
   */
  private void DoMyCut() {
    ControlsMap controlsMap = ControlsMap.getInstance();
    MapData mapData = controlsMap.getMapData(this);
    MgControl ctrl = (MgControl) mapData.getControl();

    try {
      ClipboardManager clipboard = (ClipboardManager) CoreApplication.getInstance().getSystemService(
          (Context.CLIPBOARD_SERVICE));
      // check if control is modifiable and parkable,to make sure to perform action only when
      // appropriate
      if ((ctrl.isModifiable() && ctrl.IsParkable(false))) {
        int start = Math.min(SelectionStart, SelectionEnd), end = Math.max(SelectionStart, SelectionEnd);
        String TextToTake = getText().toString().substring(start, end);
        clipboard.setText(TextToTake);

        String TextToPut = getText().toString().substring(0, start) + getText().toString().substring(end);
        setText(TextToPut);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean onTextContextMenuItem(int id) {
    boolean ans = true;
    // Paste, copy and cut are always reported as handled, even when their condition blocks the
    // action; other ids go to the default handling.
    if (id == android.R.id.paste) {
      DoMyPaste();
    } else if (id == android.R.id.copy) {
      DoMyCopy();
    } else if (id == android.R.id.cut) {
      DoMyCut();
    } else {
      ans = super.onTextContextMenuItem(id);
    }

    return ans;
  }

  /**
   * Set in onCreateActionMode and cast back to ActionMode by removeActionMode.
   */
  public Object actionMode;

  /**
   * Order matters here. The watcher is attached before any text arrives, the background is
   * captured before custom drawables replace it, and the foreground strategy is created before
   * OriginalForgroundColor delegates to it. setImeOptions goes through the override so the
   * imeOptions field is filled.
   */
  private void initialize() {

    setEditDialogEnabled(false);
    addTextChangedListener(Wathcer);
    setIgnoreMagicTextProcessing(false);

    setIgnoreMagicSelectionHandling(true);
    this.shouldUseDateTimePicker = true;

    originalBackground = getBackground();

    //we don't want the cursor (of text selection) to be seen on read mode.
    setCursorVisible(false);
    // Custom selection action modes exist only from API 11.
    if (Build.VERSION.SDK_INT >= 11) {
      setSelectionActionModeCallback();
    }
    foregroundColorDefaultStrategy = new ForegroundColorDefaultStrategy(this, null);
    OriginalForgroundColor(getTextColors());
    setImeOptions(getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
  }

  /**
   * Does not call the default editor action. It marks the form as no longer in edit, shows the
   * spinner when the form is disabled, and reports the action code. Next/Previous arm a step-in
   * for the next focus; any other action lowers the keyboard.
   */
  @Override
  public void onEditorAction(int actionCode) {

    CoreApplication.getInstance().getFilter().setFormInEdit(false);
    if (!CoreApplication.getInstance().getFilter().getIsFormEnabled()) {
      CoreApplication.getInstance().getFilter().invokeSpinner (true, 0L);
    }
    TextBoxHandler.getInstance().handleEvent(HandlerBase.EventType.RETURN_KEY_PRESSED, this, actionCode);
    
    if ((actionCode == EditorInfo.IME_ACTION_NEXT)  || (actionCode == EditorInfo.IME_ACTION_PREVIOUS))
      setNextPressed(true);
    // After hitting enter we close the virtual keyboard
    else 
      GuiUtils.forceLowerKeyboard(this);
  }

  @Override
  protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    super.onFocusChanged(focused, direction, previouslyFocusedRect);

    Logger.getInstance().writeDevToLog(
        "MgTextBox::onFocusChanged  focused=%b text=%s", focused, isPasswordEdit ? "***" : getText());

    // The caret shows only while focused.
    setCursorVisible(focused);
    ControlsMap controlsMap = ControlsMap.getInstance();
    MapData mapData = controlsMap.getMapData(this);
    boolean isModifiable = true;
    
    if (mapData != null) {
      try {
      MgControl ctrl = (MgControl) mapData.getControl();
      isModifiable = ctrl.isModifiable();
      int inputType;
      boolean isParkable = ctrl.isParkable(false, true, true);
    
      // Editable controls get the stored input type and the caret moves to the end on focus gain.
      // Others get TYPE_NULL, so no text input is offered.
      if (isModifiable && isParkable) {
      /*
       * The input type is set only when it differs from the current one.
       */
        inputType = m_InputType;
        if (focused) {
          // Set caret position to the end
          setSelection(length());
        }
      }
      else {
        inputType = InputType.TYPE_NULL;
      }
      
      // Setting the type only on change avoids re-applying the type and padding on every focus
      // event.
      if (getInputType() != inputType) {
        setInputType(inputType);
      }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }

    // The context must be an EmptyWindow. Once the result is false it stays false until the public
    // field is set again.
    shouldRaiseKeyboard = ((EmptyWindow)getContext()).raiseKeyboardOnFocus && shouldRaiseKeyboard;
    if (focused && shouldRaiseKeyboard) {
      // The keyboard is raised only for modifiable plain editing; edit dialogs and date/time
      // pickers have it lowered.
      if (isModifiable && !getEditDialogEnabled() && !isDateTimePicker()) {
        GuiUtils.forceRaiseKeyboard(this);
      } else {
        GuiUtils.forceLowerKeyboard(this);
      }
      if (getNextPressed()) {
          TextBoxHandler.getInstance().handleEvent(
            HandlerBase.EventType.CTRL_STEP_IN, GetSelf(), null);
          setNextPressed(false);
        }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled;
    
  // When the tag forbids Enter, the stored IME options value is passed as the action code. With
  // IME_ACTION_NEXT set there, Enter acts like Next.
  if (keyCode == KeyEvent.KEYCODE_ENTER && !((TagData) this.getTag()).EditTextAcceptReturn) {
      onEditorAction(imeOptions);
      handled = true;
    } else {
      // Tab queues a runtime KEY_TAB keydown and arms the step-in flag, then still falls through
      // to the default key handling.
      if (keyCode == KeyEvent.KEYCODE_TAB) {
        setNextPressed(true);

        ControlsMap controlsMap = ControlsMap.getInstance();
        MapData mapData = controlsMap.getMapData(this);
        MgControl ctrl = (MgControl) mapData.getControl();
        try {
          com.torrazo.richclient.ClientManager.getInstance().EventsManager()
              .AddKeyboardEvent(null, ctrl, GuiEnums.Modifiers.MODIFIER_NONE, 
                  GuiConstants.KEY_TAB, 0, 0, null, null, false, "-1",
                  InternalInterface.MG_ACT_CTRL_KEYDOWN);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    
      handled = super.onKeyDown(keyCode, event);
    }

    return handled;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Swallows the Enter release that onKeyDown already consumed.
    if (keyCode == KeyEvent.KEYCODE_ENTER && !((TagData) this.getTag()).EditTextAcceptReturn) {
      return true;
    }
    
    return super.onKeyUp(keyCode, event);
  }

  /*
   * MgTextBox specific extension properties
   */
  boolean borderVisible = true;

  public boolean BorderVisible() {
    return this.borderVisible;
  }

  public void BorderVisible(boolean value) {
    this.borderVisible = value;
    
    // update the background for this control
    backgroundChanged();
  }

  // border focus properties
  MgColor borderFocusColor;
  public MgColor BorderFocusColor() {
    return this.borderFocusColor;
  }

  public void BorderFocusColor(MgColor value) {
    this.borderFocusColor = value;
    // update the background for this control
    backgroundChanged();
  }

  int borderFocusWidth = 0;
  /**
   * Zero when the border is hidden; backgroundChanged then falls back to BorderWidth.
   */
  public int BorderFocusWidth() {
    return BorderVisible() ? borderFocusWidth : 0;
  }

  public void BorderFocusWidth(int value) {
    this.borderFocusWidth = value;
    // update the background for this control
    backgroundChanged();
  }

  int cornerRadius = 2; // (default is 2)
  public int CornerRadius() {
    return this.cornerRadius;
  }

  public void CornerRadius(int value) {
    this.cornerRadius = value;
    // update the background for this control
    backgroundChanged();
  }

  MgColor borderColor;
  /**
   * Lazily defaults to the constant border color, so this getter never returns null.
   */
  public MgColor BorderColor() {
    if (borderColor == null)
      borderColor = new MgColor(Constants.DEFAULT_BORDER_COLOR);
    return borderColor;
  }

  public void BorderColor(MgColor value) {
    this.borderColor = value;
    // update the background for this control
    backgroundChanged();
  }

  int borderWidth = 1;
  /**
   * A hidden border reports width 0, so both drawable states draw no border.
   */
  public int BorderWidth() {
    if (!BorderVisible())
      return 0;

    return borderWidth;
  }

  public void BorderWidth(int value) {
    this.borderWidth = value;
    // update the background for this control
    backgroundChanged();
  }

  MgColor backgroundColor;
  public MgColor BackgroundColor() {
    return backgroundColor;
  }

  /**
   * Null is ignored. A system color clears backgroundColor and restores the original drawable,
   * which turns backgroundChanged, and with it every border setter, into a no-op until a
   * non-system color is set.
   */
  public void BackgroundColor(MgColor value) {
    if (value == null)
      return;
    
    if (value.getIsSystemColor()) {
      backgroundColor = null;
      setBackgroundDrawable(OriginalBackground());
    }
    else {
      backgroundColor = value;
      // update the background for this control
      backgroundChanged();
    }
  }

  /**
   * Rebuilds the whole background from the current properties. The focus color is made opaque
   * through Color.rgb, and a zero focus width falls back to the normal border width.
   */
  public void backgroundChanged() {
    if (BackgroundColor() == null)
      return;

    int mainColor = GuiUtils.mgColor2Color(BackgroundColor(), GuiUtils.supportTransparency(this));
    int borderColor = GuiUtils.mgColor2Color(BorderColor(), 
        GuiUtils.supportTransparency(this));
    MgColor mgBorderFocusColor = BorderFocusColor();
    final int borderFocusColor = (mgBorderFocusColor != null) ? 
        Color.rgb(mgBorderFocusColor.getRed(), mgBorderFocusColor.getGreen(), mgBorderFocusColor.getBlue()) : 
          borderColor;
    int borderFocusWidth = BorderFocusWidth();
    borderFocusWidth = (borderFocusWidth == 0) ? BorderWidth() : borderFocusWidth;

    StateListDrawable textboxStates = new StateListDrawable();
    
    // StateListDrawable uses the first matching state, so pressed and focused come before the
    // empty catch-all state.
    textboxStates.addState(new int[] { android.R.attr.state_pressed }, 
        new CustomBackgroundDrawable(mainColor, 
            BackgroundColor().getAlpha(),
            borderFocusColor, CornerRadius(), 
            borderFocusWidth, this));
    textboxStates.addState(new int[] { android.R.attr.state_focused }, 
        new CustomBackgroundDrawable(mainColor, 
            BackgroundColor().getAlpha(),
            borderFocusColor, CornerRadius(), 
            borderFocusWidth, this));
    textboxStates.addState(new int[] { }, 
        new CustomBackgroundDrawable(mainColor, 
            BackgroundColor().getAlpha(), 
            borderColor, CornerRadius(), 
            BorderWidth(), this));
    textboxStates.setAlpha(BackgroundColor().getAlpha());
    setBackgroundDrawable(textboxStates);
  }

  // Returns true for Date and Time fields
  public static boolean isDateOrTime(StorageAttribute_Class.StorageAttribute dataType) {
    boolean ret = false;
    // dataType must be non-null; switching on a null enum throws NullPointerException.
    switch (dataType) {
    case DATE:
    case TIME:
      ret = true;
      break;
    }
    return ret;
  }
  
  /**
   * All four IForeground methods delegate to this strategy, which initialize creates.
   */
  ForegroundColorDefaultStrategy foregroundColorDefaultStrategy;

  @Override
  public MgColor ForegroundColor() {
    return foregroundColorDefaultStrategy.ForegroundColor();
  }

  @Override
  public void ForegroundColor(MgColor value) {
    foregroundColorDefaultStrategy.ForegroundColor(value);
  }

  @Override
  public ColorStateList OriginalForgroundColor() {
    return foregroundColorDefaultStrategy.OriginalForgroundColor();
  }

  @Override
  public void OriginalForgroundColor(ColorStateList originalForgroundColor) {
    foregroundColorDefaultStrategy.OriginalForgroundColor(originalForgroundColor);
  }
  
  public void setMultiLinePaddingBottom(int paddingBottom) {
    this.multiLinePaddingBottom = paddingBottom;
  }
  
  public boolean IgnoreMagicLongClick() {
    return IgnoreMagicLongClick;
  }

  public void IgnoreMagicLongClick(boolean value) {
    IgnoreMagicLongClick = value;
  }

  public Drawable OriginalBackground() {
    return originalBackground;
  }

  /**
   * Only adds or removes TYPE_TEXT_FLAG_NO_SUGGESTIONS on the stored type before applying it.
   */
  public void setReadOnly(boolean isReadOnly) {
    if (isReadOnly) {
      setInputType(m_InputType | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    } else {
      setInputType(m_InputType & ~InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }
  }

  @Override
  @SuppressLint("ClickableViewAccessibility")
  /*
   * when a control is not parkable, clicking on it should not raise the keyboard in addition, when
   * a control is NOT modifiable, the keyboard should be lowered if it was raised
   */
  public boolean onTouchEvent(MotionEvent event) {
    // Default touch handling runs first. Focusability is then synced with parkability, and a
    // non-parkable control reports the touch as unhandled. The control must be registered in
    // ControlsMap.
    boolean result = super.onTouchEvent(event);
    ControlsMap controlsMap = ControlsMap.getInstance();
    MapData mapData = controlsMap.getMapData(this);
    MgControl ctrl = (MgControl) mapData.getControl();
    try {
      boolean isParkable = ctrl.isParkable(false, true, true);
      setFocusable(isParkable);
      setFocusableInTouchMode(isParkable);
      
      if (!ctrl.isModifiable()) {
        GuiUtils.forceLowerKeyboard(this);
      }
      
      if (!isParkable) {
        result = false;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  @Override
  public boolean onCheckIsTextEditor() {
    // Reports a text editor only when no picker or edit dialog replaces typing and the control is
    // modifiable.
    return !isDateTimePicker() && 
           !getEditDialogEnabled() && 
           modifiableEditDialog();
  }
  
  /**
   * With an edit dialog enabled the result is false. Otherwise the control's modifiability
   * decides, and a missing map entry or a failed lookup yields true.
   */
  private boolean modifiableEditDialog() {
    boolean ret = false;
    MapData mapData = ControlsMap.getInstance().getMapData(this);
    if (!getEditDialogEnabled()) {
      if (mapData != null) {
        try {
          return ((MgControl) mapData.getControl()).isModifiable();
        } catch (Exception e) {
         e.printStackTrace();
        }  
      }
        ret = true;
      }
    return ret;
  }

  private boolean isDateTimePicker(){
    return isDateOrTime(FieldValidator.getCtrlDataType(this)) && isUseDateTimePicker();
  }
  
  /*
   * The following override code should prevent the control from being moved within the visible view
   * (scrolled by the Android OS)
   */
  @Override
  public boolean requestRectangleOnScreen(Rect rectangle) {
    // Editor-tagged boxes decline the request, so the system does not scroll them into view.
    return ((TagData)this.getTag()).IsEditor() ? false : super.requestRectangleOnScreen(rectangle);
  }

  @Override
  public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
    // Non-parkable controls return true without taking focus; a failed lookup counts as parkable.
    boolean result = true;
    boolean isParkable = true;
    try {
      ControlsMap controlsMap = ControlsMap.getInstance();
      MapData mapData = controlsMap.getMapData(this);
      isParkable = ((MgControl) mapData.getControl()).isParkable(false, true, true);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    if (isParkable) {
      result = super.requestFocus(direction, previouslyFocusedRect);
    }

    return result;
  }
  
  
  @TargetApi(Build.VERSION_CODES.HONEYCOMB) 
  private void removeActionMode(){
    ((ActionMode)actionMode).finish();
  }
  
  @TargetApi(Build.VERSION_CODES.HONEYCOMB) 
  private void setSelectionActionModeCallback() {
    // Creating the mode records it and returns true so the mode starts. Prepare and item-click
    // return false, leaving the menu and its items to the default handling.
    this.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
      @Override
      public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
      }

      @Override
      public void onDestroyActionMode(ActionMode mode) {
      }

      @Override
      public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        actionMode = mode;
        return true;
      }

      @Override
      public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
      }
    });
  }
  
  /**
   * Marks the form as in edit only for a control outside any table whose field is virtual and
   * whose task is interactive.
   */
  private void disableUIBlockingDialogIfNeeded() {
    ControlsMap controlsMap = ControlsMap.getInstance();
    MapData mapData = controlsMap.getMapData(GetSelf());
    if (mapData != null) {
      MgControl ctrl = (MgControl) mapData.getControl();
      MgControl table = ctrl.getParentTable();
      
      if (table == null && ((Field) ctrl.getField()) != null && 
          ((Field)ctrl.getField()).IsVirtual() && 
          ctrl.getTask().isInteractive()) {
        CoreApplication.getInstance().getFilter().setFormInEdit(true);
      }
    }
  }
  
  @Override
  public void setImeOptions(int imeOptions){
    this.imeOptions = imeOptions;
    // The raw value is kept, but the no-extract flag is always added so the full-screen extract
    // editor is not used.
    super.setImeOptions(imeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
  }
}
