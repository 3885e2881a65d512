/*
 * Keeps per-account local copies of profile XML files and PNG thumbnails, and builds profile
 * commands for the remote session. setup has to run first: it fills the static folder fields that
 * readBytes, writeFile and listFileNames depend on, stores the change callback and builds the list
 * request. Names go to the profiles folder by ".xml" and to the thumbs folder by ".png", and any
 * name resolving outside its folder is refused. isSupported can mark the server unsupported, after
 * which preload and deleteProfile do nothing; registerListener attaches a ProfileListReceiver to
 * incoming data messages under one fixed key.
 */
package com.galsario.remote.xpad.bar;

import android.content.Context;

import com.galsario.remote.AppComponent;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.bean.SessionDataBean;
import com.galsario.remote.security.HashUtils;
import com.galsario.remote.session.channel.SessionChannel;
import com.galsario.remote.session.receiver.DataMessageReceiver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProfileStorage
{
    private static final Logger LOG = LoggerFactory.getLogger("ST-Xpad");
    /**
     * This is what isSupported returns for a server that is new enough; setEnabled changes it.
     */
    private static boolean                enabled      = true;
    /**
     * Only isSupported sets this, and nothing here clears it, so once true it stays true.
     */
    private static boolean                unsupported  = false;
    private static File                   profilesDir;
    private static String                 thumbsPath;
    private static Listener               listener     = null;

    private static String  profilesPath;

    /**
     * A single fixed key, so unregisterListener removes exactly what registerListener added on the
     * same receiver.
     */
    private static final String messageKey = SessionDataBean.packIds(0,252);

    public interface Listener {
        void onReady();
        void onChanged();
    }

    /**
     * Reads the profile and its thumbnail, whose name comes from swapping ".xml" for ".png"; a
     * missing file just yields null.
     */
    static void preload(String filename){

        if(unsupported){
            return;
        }
        byte[] file = readBytes(filename);
        if(file != null){

        }
        byte[] thumb = readBytes(filename.replace(".xml", ".png"));
        if(thumb != null){

        }
    }

    /**
     * Sends one delete command for the XML name and a second for the thumbnail name; replace swaps
     * every ".xml", so "a.xml" becomes "a.png".
     */
    static void deleteProfile(String filename, SessionChannel sessionChannel){

        if(unsupported){
            return;
        }

        sendDeleteRequest(filename, sessionChannel);
        String thumbName = filename.replace(".xml", ".png");
        sendDeleteRequest(thumbName, sessionChannel);

    }

    /**
     * Assigns the folders and path strings that later reads, writes and listings use, and replaces
     * any earlier callback.
     */
    public static void setup(Context context, Listener cb) {

        File root = getAccountDir(context);
        profilesDir = new File(root.getAbsolutePath()+File.separator+"profiles");
        profilesPath = profilesDir.getAbsolutePath();
        final File newThumbsDir = new File(root.getAbsolutePath() + File.separator + "thumbs");
        thumbsPath = newThumbsDir.getAbsolutePath();
        listener = cb;
        requestProfileList();
    }

    /**
     * Uses the same account-folder rule as ProfileManager.getAccountDir, but a hashing error is
     * dropped without logging.
     */
    private static File getAccountDir(Context context){
        String csgDirName = "";
        AppComponent app = (AppComponent)context.getApplicationContext();
        String accountName = app.getAccount().loginName;

        try {
            csgDirName += HashUtils.hexDigest((accountName + "CSG").getBytes());
        } catch (Exception e) {

        }

        File csgPath = context.getDir("csg", context.MODE_PRIVATE);
        return new File(csgPath.getAbsolutePath() + File.separator + csgDirName);
    }

    /**
     * Lists only plain files of the profiles folder and skips subfolders; the order is whatever
     * listFiles returns, which is not guaranteed.
     */
    static ArrayList<String> listFileNames(){

        ArrayList<String> result = new ArrayList<>();
        File[] files = profilesDir.listFiles();
        for(File file:files){
            if(!file.isDirectory()){
                result.add(file.getName());
            }
        }
        return result;
    }

    @Deprecated
    public static boolean isSupported(ServerInfoBean beaninfo){
        // At or above this version the enabled flag is returned; below it the storage is marked
        // unsupported.
        if(beaninfo.version >= 33751296){
            return enabled;
        }
        unsupported = true;
        return false;
    }

    private static byte[] readBytes( String filename){
        File targetFile = null;
        try {
            // The extension is matched case-insensitively, so "A.XML" is read from profiles; other
            // extensions leave targetFile null.
            if (filename.toLowerCase(Locale.US).endsWith(".xml")) {
                targetFile = resolveInside(profilesPath, filename);
            } else if (filename.toLowerCase(Locale.US).endsWith(".png")) {
                targetFile = resolveInside(thumbsPath, filename);
            }


            if (targetFile != null) {
                // length() gives 0 for a missing file; opening it below then throws, and the catch
                // turns that into null.
                long longLen = targetFile.length();
                // A file larger than an int can index cannot fit in one array, so null is
                // returned.
                if (longLen > Integer.MAX_VALUE)
                    return null;
                int len = (int) longLen;

                byte[] data = new byte[len];

                FileInputStream inputStream = new FileInputStream(targetFile);
                int offset = 0;
                try {
                    // read may return fewer bytes than requested, so the loop continues until the
                    // whole length is filled or the stream ends.
                    while (offset < len) {
                        int count;

                        count = inputStream.read(data, offset, len - offset);

                        if (count < 0)
                            break;
                        offset += count;
                    }
                } finally {
                    inputStream.close();
                }

                // A file that shrank during reading leaves offset short, and the partial data is
                // dropped.
                if (offset < len)
                    return null;

                return data;
            }
        }catch (Exception e){

        }

        // Reached for other extensions and after any caught failure, including a name refused by
        // resolveInside.
        return null;
    }

    /**
     * Both paths are canonicalized and the target must start with the folder path plus a
     * separator, e.g. "../x.xml" resolves to the parent and is refused, and a sibling "profiles2"
     * cannot pass for "profiles".
     */
    private static File resolveInside(String basePath, String filename) throws IOException {
        File baseDir = new File(basePath).getCanonicalFile();
        File target = new File(basePath + File.separator + filename).getCanonicalFile();
        // Adds a separator unless the canonical folder already ends with one, as a filesystem root
        // does.
        String prefix = baseDir.getPath().endsWith(File.separator)
                ? baseDir.getPath() : baseDir.getPath() + File.separator;
        if (!target.getPath().startsWith(prefix)) {
            throw new IOException("File name outside of folder: " + filename);
        }
        return target;
    }

    public static void registerListener(DataMessageReceiver dataMessageReceiver){
        if(dataMessageReceiver != null) {
            // This local shadows the static Listener field; it is a data message receiver, not the
            // setup callback.
            ProfileListReceiver listener = new ProfileListReceiver();
            dataMessageReceiver.addListener(messageKey, listener);
        }
    }

    static void notifyChanged() {
        // The field is read once, so the null check and the call use the same reference even if
        // setup replaces it meanwhile.
        Listener cb = listener;
        if (cb != null)
            cb.onChanged();
    }

    /**
     * The extension is matched case-sensitively here, unlike in readBytes; any other name writes
     * nothing.
     */
    static void writeFile(String filename, byte[] data) {

        FileOutputStream outputStream = null;
        try {
            // Copies the array in 5 KB chunks; an empty array still creates or truncates the
            // target as an empty file.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
            if (filename.endsWith(".xml")) {
                outputStream = new FileOutputStream(resolveInside(profilesPath, filename));
            } else if (filename.endsWith(".png")) {
                outputStream = new FileOutputStream(resolveInside(thumbsPath, filename));
            }

            if (outputStream != null) {
                byte[] userBytes = new byte[5*1024];
                int bytesRead;

                while ((bytesRead = inputStream.read(userBytes)) != -1) {
                    outputStream.write(userBytes, 0, bytesRead);
                }

                outputStream.flush();
                inputStream.close();
            }
        } catch (Exception e) {
            // Errors, including a name outside its folder, are logged as warnings and not
            // rethrown.
            LOG.warn("Exception:\n",e);
        }  finally {
            // Closing in finally releases the file even when writing fails; close errors are
            // ignored.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    //do nothing
                }
            }
        }
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Carries the file name in res, as bytes in the platform default charset.
     */
    static void requestProfileFile(String filename){
        SessionCmdBean cmdBean = new SessionCmdBean();
        cmdBean.setPluginId((short) 0);
        // Message type, request type and sub-request are enum ordinals, so reordering those
        // ProtocolConstants enums changes the values placed in commands.
        cmdBean.setMsgType((short) ProtocolConstants.DesktopCommandType.CMD_DESKTOP_TYPE_CLIENT_REQUEST.ordinal());
        cmdBean.setWparam(ProtocolConstants.RequestType.CLIENT_REQ_TYPE_PROFILE.ordinal());
        cmdBean.setLparam(ProtocolConstants.ProfileRequest.CLIENT_REQ_PROFILE_FILE.ordinal());
        cmdBean.setRes(filename.getBytes());
    }

    /**
     * Uses the same header as a file request, but with the list sub-request and no name.
     */
    private static void requestProfileList(){
        SessionCmdBean cmdBean = new SessionCmdBean();
        cmdBean.setPluginId((short) 0);
        cmdBean.setMsgType((short) ProtocolConstants.DesktopCommandType.CMD_DESKTOP_TYPE_CLIENT_REQUEST.ordinal());
        cmdBean.setWparam(ProtocolConstants.RequestType.CLIENT_REQ_TYPE_PROFILE.ordinal());
        cmdBean.setLparam(ProtocolConstants.ProfileRequest.CLIENT_REQ_PROFILE_LIST.ordinal());
    }

    private static void sendDeleteRequest(String filename, SessionChannel sessionChannel){
        SessionCmdBean cmdBean = new SessionCmdBean();
        cmdBean.setPluginId((short) 0);
        cmdBean.setMsgType((short) ProtocolConstants.DesktopCommandType.CMD_DESKTOP_TYPE_CLIENT_REQUEST.ordinal());
        cmdBean.setWparam(ProtocolConstants.RequestType.CLIENT_REQ_TYPE_PROFILE.ordinal());
        cmdBean.setLparam(ProtocolConstants.ProfileRequest.CLIENT_REQ_PROFILE_DELETE.ordinal());
        cmdBean.setRes(filename.getBytes());

        // Sent through the session channel supplied by the caller.
        sessionChannel.sendCommand(cmdBean);

    }

    /**
     * Reads each listed name through readBytes; a null or empty list reads nothing.
     */
    static void preloadAll(ArrayList<String> list){
        if(list != null){
            if(list.size()!=0){
                for(String filename: list){
                    byte[] data = readBytes(filename);
                    if(data != null){

                    }
                }
            }
        }
    }

    /**
     * A null receiver is ignored; otherwise the entry under the shared key is removed.
     */
    public static void unregisterListener(DataMessageReceiver dataMessageReceiver) {
        if(dataMessageReceiver != null) {
            dataMessageReceiver.removeListener(messageKey);
        }
    }
}
