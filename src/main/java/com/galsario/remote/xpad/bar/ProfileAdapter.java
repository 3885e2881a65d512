/*
 * Extends the Android Adapter with adding, removing and binding of ProfileItem entries.
 */
package com.galsario.remote.xpad.bar;

import android.widget.Adapter;

public interface ProfileAdapter extends Adapter
{
    public void addItem(ProfileItem item);
    public void bind(Object profiles, int osType);
    public void removeItem(ProfileItem item);
}
