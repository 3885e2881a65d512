package com.galsario.remote.xpad.profile.upgrade;

import com.galsario.remote.xpad.bar.ProfileXmlMapper;
import com.galsario.remote.xpad.profile.dao.ProfileInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Rewrites a profile of an older version in the current form. A profile saved without a pad size
 * gets the size of this screen, so its widgets keep their places.
 */
public class ProfileUpgrader {
    private int screenWidth;
    private int screenHeight;

    public void setScreenWidth(int widthDp) {
        screenWidth = widthDp;
    }

    public void setScreenHeight(int heightDp) {
        screenHeight = heightDp;
    }

    public void upgrade(InputStream in, OutputStream out) throws IOException {
        ProfileXmlMapper mapper = new ProfileXmlMapper();
        ProfileInfo profile = mapper.read(in);
        if (profile == null) {
            throw new IOException("invalid game profile");
        }
        if (profile.getWidth() == 0 || profile.getHeight() == 0) {
            profile.setWidth(screenWidth);
            profile.setHeight(screenHeight);
        }
        if (!mapper.write(profile, out)) {
            throw new IOException("game profile not written");
        }
    }
}
