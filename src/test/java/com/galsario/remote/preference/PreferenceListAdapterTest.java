/*
 * Checks PreferenceListAdapter's click handling when two items share the key
 * SP_KEY_IME_PREDICTION, one storing false and one storing true. With true stored beforehand, a
 * click on row 0 must call the listener with false and write false to the default shared
 * preferences.
 */
package com.galsario.remote.preference;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.galsario.remote.bean.PreferenceItem;
import com.galsario.remote.pcp.v2.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceListAdapterTest {

    /** Tapping the suggestions-off row while suggestions are on tells the listener they are off. */
    @Test
    public void tappingTheOffRowReportsTheValueItStores() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the stored true is in place before the adapter is built.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("SP_KEY_IME_PREDICTION", true).commit();
        PreferenceListAdapter adapter = new PreferenceListAdapter(context, R.layout.preference_list_item, Arrays.asList(
                new PreferenceItem("SP_KEY_IME_PREDICTION", R.string.prediction_inactive, 0, false, R.drawable.ic_prediction_inactive),
                new PreferenceItem("SP_KEY_IME_PREDICTION", R.string.prediction_active, 0, true, R.drawable.ic_prediction_active)));
        List<Object> told = new ArrayList<>();
        adapter.setOnPreferenceChangedListener((key, value) -> told.add(value));

        // A null convertView and a null parent make the adapter inflate a new row for position 0,
        // the item that stores false.
        View offRow = adapter.getView(0, null, null);
        // The parent view and the id are unused here. Position 0 selects the off item.
        adapter.onItemClick(null, offRow, 0, 0);

        // Exactly one call is expected, and its value is the boxed false.
        assertEquals(Arrays.asList((Object) false), told);
        // getBoolean defaults to true here, so a false result shows that the click wrote the
        // value.
        assertEquals(false, PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SP_KEY_IME_PREDICTION", true));
    }
}
