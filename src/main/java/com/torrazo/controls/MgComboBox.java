/*
 * A combo box built on the support-library spinner that keeps its selected index in its own
 * Position field instead of the base spinner's selection. An inner ArrayAdapter draws the text
 * shown in the closed spinner. It blanks that text while nothing is selected and applies the
 * disabled gray, the foreground colour and the font. The border, corner and background setters all
 * go through backgroundChanged, which builds a CustomBackgroundDrawable. A user selection requests
 * focus on the current form, sends got-focus, and for modifiable, parkable controls goes through
 * ManualSetSelection to fire SELECTED_INDEX_CHANGED. While attached, the control observes its
 * EmptyWindow's configuration observable and closes the drop-down on each notification.
 */
package com.torrazo.controls;

import Controls.com.torrazo.support.ConfigurationObservable;
import Controls.com.torrazo.support.IBackground;
import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.ICornerRadius;
import Controls.com.torrazo.support.IEventHandler;
import Controls.com.torrazo.support.IForeground;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirara.java.elemnts.Font;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.low.ComboHandler;
import com.torrazo.unipaas.gui.low.ControlsMap;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.HandlerBase;
import com.torrazo.unipaas.gui.low.MapData;
import com.torrazo.util.Constants;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Observable;
import java.util.Observer;

public class MgComboBox extends AppCompatSpinner implements IBorder,
		ICornerRadius, IBackground, IForeground, IEventHandler, Observer {

	public String[] String_Array;
	/**
	 * -1 means no selection. getSelectedItemPosition reports this value, and the adapter checks it
	 * to decide whether to blank the displayed text.
	 */
	int Position = -1;
	Font font = null;
	public boolean ShouldPerformClick = false;
	/**
	 * Set when focus is requested without notification, so the next SetFocus(true) skips the
	 * got-focus call once and then clears the flag.
	 */
	boolean IgnoreSetFocus = false;
	int cornerRadius = 2;
	int borderWidth = 1;
	MgColor backgroundColor;
	MgColor borderColor;

	/**
	 * Held only while Position is -1. The first rendering of a real selection copies its text here
	 * and then releases it.
	 */
	TextView spinnerTextView; // will be the text displayed on the spinner (it's an internal TextView using Adapter getView)

	// the foreground color of the text in the spinner.
	private MgColor foreGroundColor;

	// the original text colors of the spinner.
	private ColorStateList originalForgroundColor;

	// The default background of the spinner.
	private Drawable originalBackground;

	private boolean IgnoreMagicLongClick;

	public SpinnerAdapter Data;

	public MgComboBox(Context context) {
		super(context);
		Data = new SpinnerAdapter(context,
				android.R.layout.simple_spinner_item);
		Data.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Captured before any custom drawable is set, so that choosing a system background colour
		// can restore it.
		originalBackground = getBackground();
	}

	@Override
	public int getSelectedItemPosition() {
		// Returns the stored field, not the base spinner's state. It is -1 until
		// ManualSetSelection records an index.
		return Position;
	}

	/**
	 * Replaces the whole list: any existing items are cleared and each argument is appended in
	 * order, duplicates included. With no arguments the list ends up empty.
	 */
	public void AddRange(String... StringArray) {
		if (Data.getCount() > 0)
			Data.clear();

		for (String Item : StringArray)
			Data.add(Item);

		setAdapter(Data);
		// Calls the base implementation so that reloading items does not run the override's focus
		// and change-notification steps.
		super.setSelection(Position);
	}

	/*
	 * Sets the selected index manually; Magic is notified of the change only when both Redraw and onClick are set
	 */
	public void ManualSetSelection(int newPos, boolean Redraw, boolean onClick) {
		// Passing the index already stored does nothing: no notification and no redraw.
		if (Position != newPos) {
			Position = newPos;

			// The handler is notified only when both flags are true. For example,
			// ManualSetSelection(2, true, false) stores 2 and redraws but sends no event.
			if (Redraw && onClick)
				try {
					ComboHandler.getInstance().handleEvent(
							HandlerBase.EventType.SELECTED_INDEX_CHANGED, this,
							null);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}

			// Makes the adapter run getView again, so the blanking and the colours follow the new
			// Position.
			Data.notifyDataSetChanged();
		}
	}

	public void setFont(Font font) {
		this.font = font;
		Data.notifyDataSetChanged();
	}

	/**
	 * Notifies Magic about got focus, or requests focus without notifying it
	 */
	public void SetFocus(boolean NotifyMagic) throws Exception {

		// With true, got-focus is sent unless a programmatic request set IgnoreSetFocus, and the
		// flag is always cleared afterwards. With false, the flag is set first and focus is
		// requested without notification.
		if (NotifyMagic) {
			if (!IgnoreSetFocus) {
				// notify Magic about got focus
				ComboHandler.getInstance().GotFocusHandler(this, null);
			}
			IgnoreSetFocus = false;
		} else {
			IgnoreSetFocus = true;
			this.requestFocus();
		}
	}

	/**
	 * ICornerRadius implementation
	 */
	@Override
	public int CornerRadius() {
		return cornerRadius;
	}

	@Override
	public void CornerRadius(int value) {
		cornerRadius = value;
		backgroundChanged();
	}

	/**
	 * IBorder implementation
	 */
	@Override
	public MgColor BorderColor() {

		// Created lazily from the default constant, so this getter never returns null.
		if (borderColor == null)
			borderColor = new MgColor(Constants.DEFAULT_BORDER_COLOR);

		return borderColor;
	}

	@Override
	public void BorderColor(MgColor value) {
		borderColor = value;
		backgroundChanged();
	}

	@Override
	public int BorderWidth() {
		return borderWidth;
	}

	@Override
	public void BorderWidth(int value) {
		borderWidth = value;
		backgroundChanged();
	}

	@Override
	public boolean BorderVisible() {
		return true;
	}

	/**
	 * Ignored, because BorderVisible always reports true.
	 */
	@Override
	public void BorderVisible(boolean value) {

	}

	/**
	 * IBackground implementation
	 */
	@Override
	public MgColor BackgroundColor() {
		return backgroundColor;
	}

	/**
	 * set the background color.
	 * 
	 * @param value
	 *            the new color
	 */
	@Override
	public void BackgroundColor(MgColor value) {
		// A null value is ignored. A system colour clears the custom colour and restores the
		// background captured in the constructor.
		if (value != null) {
			if (value.getIsSystemColor()) {
				backgroundColor = null;
				GuiUtils.setBackground(this, OriginalBackground());
			} else {
				backgroundColor = value;
				backgroundChanged();
			}
		}
	}

	@Override
	public void backgroundChanged() {

		// Nothing is rebuilt without a custom background colour, so border and corner changes show
		// only after a non-system background colour has been set.
		if (BackgroundColor() != null) {

			int borderColor = GuiUtils.mgColor2Color(BorderColor(),
					GuiUtils.supportTransparency(this));
			int backgroundColor = GuiUtils.mgColor2Color(BackgroundColor(),
					GuiUtils.supportTransparency(this));

			GuiUtils.setBackground(this, new CustomBackgroundDrawable(
					backgroundColor, BackgroundColor().getAlpha(),
					borderColor, CornerRadius(), BorderWidth(), this));
		}
	}

	@Override
	public MgColor ForegroundColor() {
		return foreGroundColor;
	}

	@Override
	public void ForegroundColor(MgColor value) {
		foreGroundColor = value;
		Data.notifyDataSetChanged();
	}

	@Override
	public ColorStateList OriginalForgroundColor() {
		return originalForgroundColor;
	}

	@Override
	public void OriginalForgroundColor(ColorStateList originalForgroundColor) {
		this.originalForgroundColor = originalForgroundColor;
	}

	@Override
	public Drawable OriginalBackground() {
		return originalBackground;
	}

	/**
	 * Renders the item view shown in the closed spinner, which is a TextView from the
	 * simple_spinner_item layout, and reads the outer control's state to style it.
	 */
	private class SpinnerAdapter extends ArrayAdapter<String> {
		public SpinnerAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// In this case, view is the TextView returned by inherited getView method
			// (the text view displayed in the Spinner, not in the dropdown menu)
			View view = super.getView(position, convertView, parent);
			TextView textVIew = ((TextView) view);
			// The first rendered view's colours become the default used when no foreground colour
			// is set.
			if (originalForgroundColor == null)
				OriginalForgroundColor(textVIew.getTextColors());
			// With no selection, the text is blanked and the view is remembered. A later rendering
			// with a real Position copies that row's text into the remembered view and releases
			// it.
			if (Position == -1) {
				spinnerTextView = textVIew;
				spinnerTextView.setText("");
				OriginalForgroundColor(spinnerTextView.getTextColors());

			} else if (spinnerTextView != null) {
				spinnerTextView.setText(((TextView) view).getText());
				spinnerTextView = null;
			}

			// change font color according to parent enable
			if (!parent.isEnabled())
				textVIew.setTextColor(Color.GRAY);
			else {
				// A null foreground restores the original colours. A system foreground leaves the
				// view's current colour unchanged.
				if (ForegroundColor() == null)
					textVIew.setTextColor(originalForgroundColor);
				else {
					if (!ForegroundColor().getIsSystemColor())
						((TextView) view).setTextColor(Color.argb(
								ForegroundColor().getAlpha(),
								ForegroundColor().getRed(),
								ForegroundColor().getGreen(),
								ForegroundColor().getBlue()));
				}
			}

			// Text size is applied in pixels.
			if (font != null) {
				((TextView) view).setTypeface(font.typeface());
				((TextView) view).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, font.TextSize());
			}

			((TextView) view).setSingleLine(false);
			return view;
		}
	}

	// Implementation for IEventHandler - LongClick
	@Override
	public boolean IgnoreMagicLongClick() {
		return IgnoreMagicLongClick;
	}

	@Override
	public void IgnoreMagicLongClick(boolean value) {
		IgnoreMagicLongClick = value;
	}

	@Override
	public void setSelection(int position) {
		// Order matters here: the base spinner moves, focus goes to the current form and then to
		// this control, and only then is the index change reported.
		super.setSelection(position);
		
		// give focus to the current form first
		CoreApplication.getInstance().g_Forms.get(CoreApplication.getInstance().g_FormNumber).requestFocus();
		
		try {
			SetFocus(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// notify Magic about changing index
		ControlsMap controlsMap = ControlsMap.getInstance();
		// Looks up the logic-side control mapped to this view, so the change can be checked
		// against its state.
		MapData mapData = controlsMap.getMapData((View)this);
		MgControl ctrl = (MgControl) mapData.getControl();
		
		try {
			// If the control is not modifiable or not parkable, the base spinner has already moved
			// but Position and the handler are left unchanged.
			if (ctrl.isModifiable() && ctrl.isParkable(false, false)) {
				ManualSetSelection(position, true, true);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Dismisses the spinner's drop-down popup through reflection on the superclass field "mPopup".
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void dismissDialog() {
		// Reads the private field "mPopup" of the direct superclass and calls its public dismiss()
		// method. Any reflection failure is only printed.
		try {
			Field field = (this.getClass().getSuperclass())
					.getDeclaredField("mPopup");
			field.setAccessible(true);

			// the popup object of the spinner
			Object popup = field.get(this);

			// Method we'll call
			java.lang.reflect.Method method = popup.getClass().getMethod(
					"dismiss");

			// Call the method
			method.invoke(popup);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Matches the TargetApi on dismissDialog. Other Observable sources are ignored.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			if (observable instanceof ConfigurationObservable) {
				dismissDialog();
			}
		}
	}

	/**
	 * The context must be an EmptyWindow, or the cast fails. Registration here is paired with
	 * removal in onDetachedFromWindow.
	 */
	@Override
	protected void onAttachedToWindow() {

		((EmptyWindow) this.getContext()).configurationObservable.addObserver(this);
		super.onAttachedToWindow();

	}

	@Override
	protected void onDetachedFromWindow() {

		((EmptyWindow) this.getContext()).configurationObservable.deleteObserver(this);
		super.onDetachedFromWindow();
	}
}
