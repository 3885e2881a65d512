/*
 * Fetches profile files one at a time, driven by incoming data messages. A list command carries
 * NUL-separated file names: names not stored locally become the pending list, each with a .png
 * sibling, and local files absent from the received list go to ProfileStorage.preloadAll. A file
 * or delete command writes its payload under a plain file name and drops that name from the
 * pending list. After each command the first pending name is requested, or
 * ProfileStorage.notifyChanged is called once nothing is pending.
 */
package com.galsario.remote.xpad.bar;

import com.galsario.remote.bean.SessionDataBean;
import com.galsario.remote.bean.SessionMessage;
import com.galsario.remote.session.receiver.DataMessageReceiver;
import com.galsario.remote.utils.ByteUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

class ProfileListReceiver implements DataMessageReceiver.DataListener
{

    /**
     * Names still to fetch; null before any list command and after an empty list.
     */
    public ArrayList<String> profileNames;
    private final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger( "ST-Xpad" );

    private void processProfileCommand( byte[] message, int length, String filename )
    {

        // Command type sits at byte 76, payload length at byte 80 and the payload from byte 84. A
        // buffer shorter than 84 + payloadLength throws here, and onData logs the exception.
        int commandType = ByteUtils.readInt( message, 76 );
        int payloadLength = ByteUtils.readInt( message, 80 );

        byte[] payload = new byte[payloadLength];

        for(int i = 0; i < payloadLength; i++)
            payload[i] = message[i + 84];

        switch( commandType )
        {
            case ProtocolConstants.CMD_LIST:

                ArrayList<String> receivedNames = parseNameList( payload, payloadLength );

                ProfileStorage.preloadAll( filterNewProfiles(
                    ProfileStorage.listFileNames(), receivedNames ) );

                profileNames = filterNewProfiles(
                    receivedNames, ProfileStorage.listFileNames() );

                break;
            case ProtocolConstants.CMD_FILE:
            case ProtocolConstants.CMD_DELETE:

                    if( isPlainFileName( filename ) )
                        ProfileStorage.writeFile( filename, payload );
                    else
                        log.warn( "Ignoring profile file with path components: {}", filename );

                    // Drop the received file from the pending list
                    Iterator<String> iter = profileNames.iterator();

                    while( iter.hasNext() )
                    {
                        if( iter.next().equals( filename ) )
                        {
                            iter.remove();
                            break;
                        }
                    }

        }

        if( profileNames != null )
        {

            // Only the first pending name is requested; it leaves the list when its file arrives,
            // and that command then requests the next one.
            Iterator<String> iter = profileNames.iterator();

            if( iter.hasNext() )
            {
                final String filepath = iter.next();

                ProfileStorage.requestProfileFile( filepath );

            } else
            {

                ProfileStorage.notifyChanged();

            }

        } else
        {

            ProfileStorage.notifyChanged();

        }

    }

    /**
     * Accepts only a bare name. It rejects null, empty, ".", "..", any backslash, and anything
     * File.getName would shorten, such as a name containing '/'.
     */
    private static boolean isPlainFileName( String name )
    {
        return name != null && name.length() != 0
            && !name.equals( "." ) && !name.equals( ".." )
            && name.indexOf( '\\' ) < 0
            && new File( name ).getName().equals( name );
    }

    /**
     * Bytes are copied to the same index in word, so a name ending before index i starts at i -
     * len. Empty runs are skipped, and a name with no NUL after it is dropped; for example, the
     * bytes 'a','b',0,0,'c' yield only "ab".
     */
    private ArrayList<String> parseNameList( byte[] data, int length )
    {
        ArrayList<String> list = new ArrayList<String>();
        final byte[] word = new byte[length];

        int len = 0;

        for(int i = 0; i < length; i++)
        {
            if( data[i] != 0 )
            {
                word[i] = data[i];
                len++;
            } else
            {
                if( len == 0 ) continue;

                list.add( ByteUtils.nullTerminatedToStringRange( word, i - len, len ) );

                len = 0;

            }
        }

        return list;
    }

    /**
     * Returns null for a null or empty received list. Example: received [a.xml, b.xml] against
     * existing [a.xml] gives [b.xml, b.png].
     */
    private ArrayList<String> filterNewProfiles( ArrayList<String> receivedNames,
                                                ArrayList<String> existingNames )
    {
        ArrayList<String> newNames = new ArrayList<String>();
        boolean contains;
        if( receivedNames == null || receivedNames.size() == 0 ) return null;

        for(String name : receivedNames)
        {
            contains = false;

            if( existingNames != null && existingNames.size() != 0 )
            {

                for(String name2 : existingNames)
                {
                    if( name.equals( name2 ) )
                    {
                        contains = true;
                        break;
                    }
                }

            }

            if( !contains )
            {
                newNames.add( name );
                newNames.add( name.replace( ".xml", ".png" ) );
            }
        }

        return newNames;
    }

    @Override
    public void onData( SessionDataBean data )
    {

        try
        {
            int datasize = data.getDatasize();
            byte[] tmp = data.getData();

            // The file name is decoded from the whole data buffer before the buffer is cut to
            // datasize.
            String filename = new String( tmp, "UTF-8" );
            tmp = Arrays.copyOf( tmp, datasize );
            processProfileCommand( tmp, datasize, filename );

        } catch( Exception ex )
        {
            log.warn( "Exception:\n", ex );
        }

    }

    @Override
    public void onMessage( SessionMessage message )
    {

    }

}
