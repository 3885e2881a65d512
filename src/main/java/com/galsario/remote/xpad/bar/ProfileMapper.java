/*
 * Converts profile data in both directions between streams and ProfileInfo objects.
 */
package com.galsario.remote.xpad.bar;

import com.galsario.remote.xpad.profile.dao.ProfileInfo;

import java.io.InputStream;
import java.io.OutputStream;

public interface ProfileMapper
{
    public ProfileInfo read(InputStream source);
    public boolean write(ProfileInfo profile, OutputStream output);
}
