/*
 * Locates and creates per-account profile and thumbnail folders inside the app's private "csg"
 * directory, naming each account folder by a hex digest of the login name plus "CSG". The
 * constructor creates these folders and publishes their paths in static fields, so the most
 * recently constructed manager decides what getProfilePaths returns for all callers. Deprecated
 * static helpers move files from older private folders into this layout, passing XML through
 * ProfileUpgrader, and record completion with an "upgraded" marker file that needsUpgrade and
 * setNeedUpgrade check and change. It also holds the shared static list of profile bar items and
 * picks default names and folder pairs by OS type.
 */
package com.galsario.remote.xpad.bar;

import android.content.Context;
import android.util.DisplayMetrics;

import com.galsario.remote.AppComponent;
import com.galsario.remote.security.HashUtils;
import com.galsario.remote.utils.SessionStateUtils;
import com.galsario.remote.utils.ViewUtils;
import com.galsario.remote.xpad.profile.upgrade.ProfileUpgrader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProfileManager
{
    private static final Logger LOG = LoggerFactory.getLogger("ST-XPad");

    static final String WIN_PROFILE_DIR = "profiles/win";
    static final String MAC_PROFILE_DIR = "profiles/mac";
    static final String WIN_THUMB_DIR   = "thumbs/win";
    static final String MAC_THUMB_DIR   = "thumbs/mac";

    private final String profilesDirName = "profiles";
    private final String thumbsDirName = "thumbs";

    /**
     * Per-instance counter, so every new ProfileManager starts its generated names again at
     * Profile1.
     */
    private int profileCounter = 0;

    /**
     * Static, so all instances share the paths last assigned by a constructor.
     */
    private static String  thumbsPath;
    private static String  profilesPath;

    private final ProfileRepository profileStore;

    private static final String DEFAULT_WIN_FILE_NAME  = "01_Office_(Win).xml";
    private static final String DEFAULT_MAC_FILE_NAME = "01_Office_(Mac).xml";
    /** The profiles that the profile bar lists (XpadProfileAdapter's items), which the shortcut list shows. */
    static ArrayList<ProfileItem> profileItems = new ArrayList<>();


    /**
     * osType 3 selects the Mac default file; any other value, unknown ones included, selects the
     * Windows default.
     */
    static String getDefaultFileName(int osType){
        if (3 == osType){
            return DEFAULT_MAC_FILE_NAME;
        }
        return DEFAULT_WIN_FILE_NAME;
    }

    /**
     * Hands out the live shared list rather than a copy, so changes made by a caller are seen
     * everywhere.
     */
    public static ArrayList<ProfileItem> getProfileItems() {
        return profileItems;
    }

    /**
     * Returns the profile folder as key and the thumbnail folder as value: the Mac pair when
     * isReadyState is true, the Windows pair otherwise.
     */
    public Map.Entry<String, String> getDirectoryNames(int osType) {
        if (SessionStateUtils.isReadyState(osType)) {
            return new AbstractMap.SimpleEntry(MAC_PROFILE_DIR, MAC_THUMB_DIR);
        }
        else {
            return new AbstractMap.SimpleEntry(WIN_PROFILE_DIR, WIN_THUMB_DIR);
        }
    }

    /**
     * Pre-increments, so the first call gives "Profile1" and the second "Profile2"; Locale.US
     * keeps the digits ASCII under any device locale.
     */
    public String getNewProfileName() {
        return String.format(Locale.US, "Profile%d", ++profileCounter);
    }

    /**
     * Key is the profiles path and value the thumbs path; both are null until some ProfileManager
     * has been constructed.
     */
    public Map.Entry<String,String> getProfilePaths() {
        return new AbstractMap.SimpleEntry(profilesPath, thumbsPath);
    }

    public ProfileRepository getProfileStore() {
        return profileStore;
    }

    @Deprecated
    private static void copyFolder(Context context,String oldPath, String newPath) {

        try {
            /*
             * xml files are read from the old path and written to the new path through the upgrader,
             * so they are not copied directly
             */
            ProfileUpgrader upgrader = new ProfileUpgrader();
            // An exception from opening a stream or from the upgrader leaves this loop through the
            // outer catch, so the remaining entries of this folder are then not copied.
            String[] names = (new File(oldPath)).list();
            for (int i = 0; i < names.length; i++) {
                File temp;
                // Adds a separator only when the old path lacks a trailing one, so no doubled
                // separator appears.
                if(oldPath.endsWith(File.separator)){
                    temp=new File(oldPath + names[i]);
                } else {
                    temp=new File(oldPath + File.separator+ names[i]);
                }

                if (temp.isFile()) {
                    File testFile = new File(newPath + File.separator + temp.getName().toString());
                    try (FileInputStream input = new FileInputStream(temp);
                         FileOutputStream output = new FileOutputStream(testFile)) {
                        if(temp.getName().endsWith(".xml")){
                            // The upgrader receives the current screen width and height converted
                            // from pixels to dp, read again for each XML file.
                            DisplayMetrics dm = context.getResources().getDisplayMetrics();
                            upgrader.setScreenWidth(ViewUtils.pxToDp(dm,dm.widthPixels));
                            upgrader.setScreenHeight(ViewUtils.pxToDp(dm, dm.heightPixels));
                            upgrader.upgrade(input, output);
                        }else {
                            // Other files are copied byte for byte in 1 KB chunks; a failure here
                            // is logged, the output is still flushed and the next entry is
                            // processed.
                            byte[] b = new byte[1024];
                            int len;
                            try {
                                while ((len = input.read(b)) > 0) {
                                    output.write(b, 0, len);
                                }
                            } catch (Exception e) {
                                LOG.error("ProfileManager:copyFolder exception:\n", e);
                            }
                        }
                        output.flush();
                    }
                }

                // Subfolders are walked recursively with the same rules.
                if (temp.isDirectory()) {
                    copyFolder(context,oldPath+File.separator + names[i], newPath+File.separator + names[i]);
                }
            }
        } catch (Exception e) {
            LOG.error("ProfileManager:copyFolder exception:\n", e);

        }

    }

    @Deprecated
    public static void migrateLegacyFolders(Context context) {
        // Context.getDir creates these legacy folders if they are absent, so they exist when
        // listed below.
        File profileDir = context.getDir("profiles", context.MODE_PRIVATE);
        File thumbsDir = context.getDir("thumbs", context.MODE_PRIVATE);

        File csgDir = getAccountDir(context);
        File newProfileDir = new File(csgDir.getAbsolutePath()+ File.separator+ "profiles");
        File newThumbsDir = new File(csgDir.getAbsolutePath() + File.separator + "thumbs");

        // mkdir makes only one level, so the account folder has to exist before its profiles and
        // thumbs children are made.
        if(!csgDir.exists()){
            csgDir.mkdir();
        }

        if(!newProfileDir.exists()){
            newProfileDir.mkdir();
        }

        if(!newThumbsDir.exists()){
            newThumbsDir.mkdir();
        }

        // Copying runs only when the legacy profiles folder has entries; thumbnails are copied
        // before profiles.
        if(profileDir.list().length!=0){
            copyFolder(context, thumbsDir.getAbsolutePath(), newThumbsDir.getAbsolutePath());
            copyFolder(context, profileDir.getAbsolutePath(), newProfileDir.getAbsolutePath());
        }
        // The marker is written even when nothing was copied, so needsUpgrade reports false
        // afterwards.
        setNeedUpgrade(context, false);;
    }

    /**
     * If hashing throws, the error is logged and no digest is appended to the folder name.
     */
    static File getAccountDir(Context context){
        AppComponent app = (AppComponent)context.getApplicationContext();
        String accountName = app.getAccount().loginName;

        String csgDirName = "";
        try {
            // getBytes uses the platform default charset, so for non-ASCII login names the folder
            // name depends on that charset.
            csgDirName += HashUtils.hexDigest((accountName + "CSG").getBytes());
        } catch (Exception e) {
            LOG.error("ProfileManager:getAccountDir exception:\n", e);
        }

        // getDir returns the private "csg" folder, creating it if needed; each account gets one
        // subfolder under it.
        File csgPath = context.getDir("csg", context.MODE_PRIVATE);
        return new File(csgPath.getAbsolutePath() + File.separator + csgDirName);
    }

    public ProfileManager(Context context) {
        // The static paths are set before any folder is made, so they hold even when creation
        // below fails.
        File csgPath = getAccountDir(context);
        final File newProfileDir = new File(csgPath.getAbsolutePath() + File.separator + profilesDirName);
        profilesPath = newProfileDir.getAbsolutePath();
        final File newThumbsDir = new File(csgPath.getAbsolutePath() + File.separator + thumbsDirName);
        thumbsPath = newThumbsDir.getAbsolutePath();

        profileStore = new ProfileFileStore(context);

        try{
            // The parent is created first because mkdir makes no parents; failures other than a
            // SecurityException pass unreported, since mkdir just returns false.
            if(!csgPath.exists()){
                csgPath.mkdir();
            }

            if(!newProfileDir.exists()){
                newProfileDir.mkdir();
            }

            if(!newThumbsDir.exists()){
                newThumbsDir.mkdir();
            }
        } catch (SecurityException ex){
            LOG.error("ProfileManager can't create the CSG root folder:\n", ex);
        }
    }

    @Deprecated
    public static boolean needsUpgrade (Context context){
        final File newProfileDir = getAccountDir(context);
        final File newProfilePath = new File(newProfileDir.getAbsolutePath()+ File.separator+ "upgraded");
        return (!newProfileDir.exists() || !newProfilePath.exists());
    }

    @Deprecated
    public static void setNeedUpgrade(Context context, boolean upgrade){
        final File newProfileDir = getAccountDir(context);
        final File newProfilePath = new File(newProfileDir.getAbsolutePath()+ File.separator+ "upgraded");
        if(upgrade){
            if(!newProfilePath.delete()){
                LOG.warn("Delete upgrade file:{} failed", newProfilePath);
            }
        }else {
            try{
                if(!newProfilePath.createNewFile()){
                    LOG.warn("Create new upgrade file:{} failed", newProfilePath);
                }
            }catch (IOException e){
                LOG.error("ProfileManager:setNeedUpgrade exception:\n", e);
            }

        }
    }
}
