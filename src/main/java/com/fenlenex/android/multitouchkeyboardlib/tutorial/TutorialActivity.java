/*
 * Shows one of two fragments in the tutorial_frag container: the intro fragment or the tutorial
 * fragment. The choice comes from a boolean preference that defaults to true, meaning show the
 * intro. onStop writes false once a non-intro fragment is showing, so later launches open the
 * tutorial fragment directly. The options menu opens TouchTesterActivity, and Up finishes the
 * activity.
 */
package com.fenlenex.android.multitouchkeyboardlib.tutorial;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.fenlenex.android.multitouchkeyboardlib.R;

/**Main activity to show the user the information about the app.
 */
public class TutorialActivity extends Activity
    {
    /**
     * Preference key; true means the intro fragment should be shown next time.
     */
    private static final String PREF_TUTORIAL_INTRO_FRAGMENT_LOADED = "PrefTutorialIntroFragmentLoaded";
    
    @Override
    public void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_activity);

        ActionBar actionBar = getActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        loadFragment();
        }

    @Override
    protected void onStart()
        {
        super.onStart();

        // Runs on every start; loadFragment changes nothing when the container already holds the
        // fragment type the preference asks for.
        loadFragment();
        }

    @Override
    protected void onStop()
        {
        super.onStop();

        // Saves which fragment is showing so that the next onCreate or onStart picks the same one.
        savePrefs();
        }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
        {
        MenuInflater menuInflater = getMenuInflater();

        menuInflater.inflate(R.menu.tutorial_menu, menu);
        return true;
        }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
        {
        boolean result = true;
        int itemId = item.getItemId();
        if(itemId == android.R.id.home)
            finish();
        else if(itemId == R.id.menu_touch_tester)
            {
            Intent intent = new Intent(this, TouchTesterActivity.class);

            startActivity(intent);
            }
        else
            result = super.onOptionsItemSelected(item);
        return(result);
        }

    private void loadFragment()
        {
        Fragment frag = getFragmentManager().findFragmentById(R.id.tutorial_frag);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean loadIntroFragment = prefs.getBoolean(PREF_TUTORIAL_INTRO_FRAGMENT_LOADED, true); 
        // Loads a fragment only when the container is empty or holds the other type, e.g. a true
        // preference with a TutorialFragment showing loads the intro.
        if(loadIntroFragment
                && (frag == null || !(frag instanceof TutorialIntroFrag)))
            loadTutorialIntroFragment();
        else if(!loadIntroFragment
                && (frag == null || !(frag instanceof TutorialFragment)))
            loadTutorialFragment();
        }

    private void savePrefs()
        {
        Fragment frag = getFragmentManager().findFragmentById(R.id.tutorial_frag);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        // An empty container counts as the intro not yet passed, so the preference stays true.
        if(frag != null && !(frag instanceof TutorialIntroFrag))
            editor.putBoolean(PREF_TUTORIAL_INTRO_FRAGMENT_LOADED, false);
        else
            editor.putBoolean(PREF_TUTORIAL_INTRO_FRAGMENT_LOADED, true);
        // commit writes the preference synchronously, before onStop returns.
        editor.commit();
        }

    public void loadTutorialFragment()
        {
        FragmentManager manager = getFragmentManager();
        Fragment current = manager.findFragmentById(R.id.tutorial_frag);
        Fragment newFrag = new TutorialFragment();
        FragmentTransaction transaction = manager.beginTransaction();

        // add is needed for an empty container; replace swaps out whatever fragment is there.
        if(current == null)
            transaction.add(R.id.tutorial_frag, newFrag);
        else
            transaction.replace(R.id.tutorial_frag, newFrag);
        transaction.commit();
        }

    public void loadTutorialIntroFragment()
        {
        FragmentManager manager = getFragmentManager();
        Fragment current = manager.findFragmentById(R.id.tutorial_frag);
        Fragment newFrag = new TutorialIntroFrag();
        FragmentTransaction transaction = manager.beginTransaction();

        // Same add-or-replace choice as loadTutorialFragment, here with the intro fragment.
        if(current == null)
            transaction.add(R.id.tutorial_frag, newFrag);
        else
            transaction.replace(R.id.tutorial_frag, newFrag);
        transaction.commit();
        }
    }
