package com.galsario.remote.xpad.bar;

import static org.junit.Assert.assertEquals;

import com.galsario.remote.xpad.profile.dao.ButtonInfo;
import com.galsario.remote.xpad.profile.dao.ProfileInfo;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProfileFileStoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savedProfileIsListedAndLoadsBack() throws Exception {
        String profiles = folder.newFolder("profiles").getPath();
        String thumbs = folder.newFolder("thumbs").getPath();
        ProfileFileStore store = new ProfileFileStore(RuntimeEnvironment.getApplication());
        ProfileInfo profile = new ProfileInfo(800, 480);
        profile.setTitle("Racing");
        profile.addDevice(new ButtonInfo().setSize(60));

        ProfileItem created = store.createItemFromProfile(profile, null, profiles, thumbs);

        List<ProfileItem> listed = store.loadFavoriteItems(profiles, thumbs);
        assertEquals(1, listed.size());
        assertEquals(created.fileName, listed.get(0).fileName);
        ProfileInfo loaded = store.getProfileInfo(listed.get(0));
        assertEquals("Racing", loaded.getTitle());
        assertEquals(60, loaded.getWidgetList().get(0).getWidth());
    }
}
