/*
 * Describes one profile file by name, full file path, thumbnail path and built-in flag, and
 * carries a thumbnail Bitmap and a parsed ProfileInfo that are attached later through chainable
 * setters. A description string built from the name and flag alone serves as identity for
 * isSameItem, contentHash and toString. exportToExternal copies the profile file to external
 * storage.
 */
package com.galsario.remote.xpad.bar;

import android.graphics.Bitmap;
import android.os.Environment;

import com.galsario.remote.utils.ObjectUtils;
import com.galsario.remote.xpad.profile.dao.ProfileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProfileItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final Logger LOG = LoggerFactory.getLogger("ST-XPad");

    public         final String   fileName;
    public         final String   filePath;
    public  final String   thumbPath;
    public        final boolean  builtin;
    private final String description;

    private Bitmap      thumbnail;
    private ProfileInfo profileInfo;

    /**
     * builtinFolder is used for both built-in and user items. The thumbnail takes the part before
     * ".xml" plus ".png", e.g. "01_Office_(Win).xml" becomes "01_Office_(Win).png". The dot in
     * ".xml" is matched literally.
     */
    protected ProfileItem(String fileName, boolean isBuiltin, String builtinFolder, String thumbFolder){
        this.fileName = fileName;
        this.builtin  = isBuiltin;
        // The description holds only the built-in flag and file name, so the thumbnail and
        // ProfileInfo never affect identity or hash.
        this.description = "Profile { isBuiltin:" + isBuiltin + ", fileName:'" + fileName + "'}";
        this.profileInfo = null;
        if(isBuiltin) {
            filePath = builtinFolder + File.separator + fileName;
            // A name without ".xml" keeps its whole text, e.g. "notes" gives thumbnail
            // "notes.png".
            thumbPath = thumbFolder + File.separator + fileName.split("\\.xml")[0]+".png";
        }else {
            filePath = builtinFolder + File.separator + fileName;
            thumbPath = thumbFolder + File.separator + fileName.split("\\.xml")[0]+".png";
        }
    }

    public long contentHash() {
        // Widens the int hash of the description, so two items with equal name and flag always
        // share this value.
        return description.hashCode();
    }

    public ProfileInfo getProfileInfo(){
        return profileInfo;
    }

    public Bitmap getThumbnail(){
        return thumbnail;
    }

    /**
     * Equal descriptions mean the same name and built-in flag; a null other is never the same.
     */
    public boolean isSameItem(ProfileItem other) {
        if (other == null)
            return false;
        return ObjectUtils.equals(description, other.description);
    }

    @Deprecated
    public String exportToExternal(){
		// Stays null when external storage is not mounted or the copy throws; otherwise it becomes
		// the copy's path in the storage root under the same file name.
		String path = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String extenalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            try (FileInputStream inputStream = new FileInputStream(filePath);
                 FileOutputStream outputStream = new FileOutputStream(extenalPath+ File.separator+fileName)){
                // Copies in 5 KB chunks until read reports end of stream with -1.
                byte[] userBytes = new byte[5*1024];
                int bytesRead;

                while ((bytesRead = inputStream.read(userBytes)) != -1) {
                    outputStream.write(userBytes, 0, bytesRead);
                }

                outputStream.flush();
                path = extenalPath + File.separator + fileName;
            } catch (Exception e) {
                LOG.error("ProfileManager:saveProfileToExternal exception:\n", e);
            }
        }
        return path;
    }

    public ProfileItem setProfileInfo(ProfileInfo profile){
        this.profileInfo = profile;
        // Returning this lets the setters be chained, e.g.
        // item.setProfileInfo(info).setThumbnail(bitmap).
        return this;
    }

    public ProfileItem setThumbnail(Bitmap thumb){
        this.thumbnail = thumb;
        return this;
    }

    @Override
    public String toString() {
        StringBuffer sb=new StringBuffer();
        sb.append(this.description);
        return sb.toString();
    }

}
