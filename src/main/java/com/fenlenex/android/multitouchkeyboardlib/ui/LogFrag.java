/*
 * A list fragment that shows log strings through an ArrayAdapter, which callers can supply or read
 * back.
 */
package com.fenlenex.android.multitouchkeyboardlib.ui;

import android.app.ListFragment;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.fenlenex.android.multitouchkeyboardlib.R;

public class LogFrag extends ListFragment {

    ArrayAdapter<String> adapter = null;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is created only if none was set, so one given through setAdapter beforehand,
        // or kept from an earlier creation, is reused.
        if (adapter == null) {
            adapter = new ArrayAdapter<String>(getActivity(), R.layout.log_item, R.id.info);
        }

        setListAdapter(adapter);
    }

    public ArrayAdapter<String> getAdapter() {
        return adapter;
    }

    /**
     * Only stores the field; the list shows the new adapter the next time onActivityCreated runs.
     */
    public void setAdapter(ArrayAdapter<String> adapter) {
        this.adapter = adapter;
    }
}
