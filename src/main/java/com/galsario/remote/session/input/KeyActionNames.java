package com.galsario.remote.session.input;

import android.util.SparseArray;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

public class KeyActionNames
{

    /**
     * Returns the name of the event's action.
     *
     * @param event KeyEvent instance.
     * @return Action name, or an empty string if unknown.
     */
	public static String describeAction(@Nullable KeyEvent event)
    {
        if (event == null)
        {
            return "";
        }

        // The map is rebuilt on every call.
        SparseArray<String> actions = new SparseArray<String>();
        actions.append(KeyEvent.ACTION_DOWN, "DOWN");
        actions.append(KeyEvent.ACTION_UP, "UP");
        actions.append(KeyEvent.ACTION_MULTIPLE, "MULTIPLE");

        String str = "";
        try
        {
            // valueAt takes an index, not a key; it gives the right name because ACTION_DOWN,
            // ACTION_UP and ACTION_MULTIPLE are 0, 1 and 2 and are appended in that order. An
            // ArrayIndexOutOfBoundsException leaves str as the empty string.
            str = actions.valueAt(event.getAction());
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
        }

        return str;
    }

}
