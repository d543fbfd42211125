/*
 * Shows the current and the highest number of fingers reported by the MultiTouchTestView in its
 * layout. The text views are found in onCreateView and the test view in onActivityCreated, where
 * the fragment registers itself as listener. It registers again in onResume and unregisters in
 * onPause, so counts reach it only while it is resumed.
 */
package com.fenlenex.android.multitouchkeyboardlib.tutorial;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlenex.android.multitouchkeyboardlib.R;

public class TouchTesterFragment extends Fragment implements MultiTouchTestView.TouchTestListener
    {
    private MultiTouchTestView testView = null;
    private TextView maxCount = null;
    private TextView currentCount = null;

    /**
     * Highest count seen during this fragment's life, never lowered; e.g. counts 1, 3, 2 leave it
     * at 3.
     */
    private int maxPointerCount = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
        {
        View frag = inflater.inflate(R.layout.touch_test_frag, container, false);

        maxCount = (TextView)frag.findViewById(R.id.pointer_max_count);
        currentCount = (TextView)frag.findViewById(R.id.pointer_current_count);
        
        return(frag);
        }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
        {
        super.onActivityCreated(savedInstanceState);

        maxCount.setText(String.valueOf(maxPointerCount));
        currentCount.setText("0");
        
        // The test view is looked up here, after the fragment's view exists.
        testView = (MultiTouchTestView)getView().findViewById(R.id.touch_test);
        testView.setListener(this);
        }

    @Override
    public void onPause()
        {
        super.onPause();
        // testView is null until onActivityCreated has run.
        if(testView != null)
            testView.setListener(null);
        }

    @Override
    public void onResume()
        {
        super.onResume();
        if(testView != null)
            testView.setListener(this);
        }

    @Override
    public void pointerCountChanged(int pointerCount)
        {
        // The maximum only rises, so the current count can drop below the shown maximum.
        if(pointerCount > maxPointerCount)
            maxPointerCount = pointerCount;
        currentCount.setText(String.valueOf(pointerCount));
        maxCount.setText(String.valueOf(maxPointerCount));
        }
    }
