/*
 * The seek bar counts steps, not values: binding turns the stored value into progress as (value -
 * minValue) / increment, and a drag turns progress back into minValue + progress * increment.
 * Apart from the constructor, every change goes through setValue, which updates the field, the
 * stored int and the summary together so they stay in step.
 */
package com.fenlenex.android.multitouchkeyboardlib.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.fenlenex.android.multitouchkeyboardlib.R;

/**
 * A preference that stores an int, chosen with a seek bar from min_value to max_value in steps of
 * increment. Its value is shown as the summary.
 */
public class SeekPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

	private final int minValue;
	private final int maxValue;
	private final int increment;
	private int value;

	public SeekPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekPreference);
		minValue = a.getInt(R.styleable.SeekPreference_min_value, 0);
		maxValue = a.getInt(R.styleable.SeekPreference_max_value, 100);
		// Kept at 1 or more, so the divisions in onBindView never divide by zero and a zero or
		// negative attribute still gives steps of 1.
		increment = Math.max(1, a.getInt(R.styleable.SeekPreference_increment, 1));
		a.recycle();
		// Also the fallback for getPersistedInt when nothing has been stored yet.
		value = minValue;
		setWidgetLayoutResource(R.layout.seek_preference);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// A preference declared without a default value starts at minValue.
		return a.getInt(index, minValue);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// Both branches go through setValue, so a default is written to storage and shown as the
		// summary straight away.
		setValue(restorePersistedValue ? getPersistedInt(value) : (Integer) defaultValue);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek_preference);
		// With min 0, max 100 and increment 5, the bar has 20 steps and progress 7 means 35;
		// integer division drops any partial last step.
		seekBar.setMax((maxValue - minValue) / increment);
		seekBar.setProgress((value - minValue) / increment);
		seekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int newValue = minValue + progress * increment;
		// Progress set by onBindView has fromUser false and is not written back; a listener that
		// returns false vetoes the new value.
		if (fromUser && callChangeListener(newValue)) {
			setValue(newValue);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	private void setValue(int newValue) {
		value = newValue;
		persistInt(newValue);
		setSummary(String.valueOf(newValue));
	}
}
