/*
 * Maps a root element that must contain exactly one info child, read as FulongInfoXML.
 */
package com.galsario.fulong.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class FulongNotificationXML {
    @Element(name="info"   ) private FulongInfoXML  info;

    public FulongInfoXML getInfo() {
        return info;
    }
}
