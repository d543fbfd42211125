/*
 * The first page of the tutorial: a fixed layout plus an options menu in which only Next is
 * enabled, and choosing it asks the hosting activity to load the slides.
 */
package com.fenlenex.android.multitouchkeyboardlib.tutorial;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fenlenex.android.multitouchkeyboardlib.R;

/**
 * The page shown before the tutorial's slides. Next in the menu goes on to the slides; nothing
 * comes before it.
 */
public class TutorialIntroFrag extends Fragment
    {
    @Override
    public void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
        {
        return(inflater.inflate(R.layout.tutorial_intro_frag, container, false));
        }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
        {
        super.onPrepareOptionsMenu(menu);
        // Both items must exist in the menu the activity inflates, or findItem returns null.
        menu.findItem(R.id.menu_next).setEnabled(true);
        menu.findItem(R.id.menu_prev).setEnabled(false);
        }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
        {
        // Any other item gets the default handling; Next requires the host to be a
        // TutorialActivity, or the cast fails.
        if(item.getItemId() != R.id.menu_next)
            return(super.onOptionsItemSelected(item));
        ((TutorialActivity)getActivity()).loadTutorialFragment();
        return(true);
        }
    }
