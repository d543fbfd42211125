/*
 * Hosts the touch test layout with the action bar's Up button shown; choosing Up finishes the
 * activity, and other menu items go to the default handling.
 */
package com.fenlenex.android.multitouchkeyboardlib.tutorial;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.fenlenex.android.multitouchkeyboardlib.R;

/**Activity testing the functionality of the system recognition pointers.
 */
public class TouchTesterActivity extends Activity
    {
    @Override
    public void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touch_test_activity);

        ActionBar actionBar = getActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
        {
        boolean result = false;
        switch(item.getItemId())
            {
        // Up closes this activity rather than starting any other one.
        case android.R.id.home:
            finish();
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
            }

        return(result);
        }
    }
