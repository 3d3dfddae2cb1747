/*
 * Stores a colour picked in a ColorPickerView dialog as an int preference. When the dialog is
 * built, the picker starts from the saved colour, or blue if none is saved. The listener copies
 * each picked colour into the field, and a positive close persists that field.
 */
package org.lanrarex.jellypaper.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import org.lanrarex.jellypaper.dialogs.views.ColorPickerView;

public class ColorDialogPreference extends DialogPreference
{
	private int color;
	private ColorPickerView.OnColorChangedListener listener = new ColorPickerView.OnColorChangedListener()
	{
		@Override
		public void colorChanged(int color)
		{
			ColorDialogPreference.this.color = color;
		}
	};

	public ColorDialogPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		if (positiveResult)
		{
			// A value of 0 is never saved, so picking fully transparent black leaves the stored
			// colour unchanged.
			if (color != 0)
			{
				persistInt(color);
			}
		}

		super.onDialogClosed(positiveResult);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
	{
		color = getPersistedInt(Color.BLUE);
		builder.setView(new ColorPickerView(getContext(), color, listener));
		super.onPrepareDialogBuilder(builder);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
	{
		super.onSetInitialValue(restoreValue, defaultValue);
	}
}
