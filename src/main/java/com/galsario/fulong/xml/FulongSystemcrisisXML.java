/*
 * Reads a root element named systemcrisis with the inherited info mapping.
 */
package com.galsario.fulong.xml;

import org.simpleframework.xml.Root;

@Root(name="systemcrisis")
public class FulongSystemcrisisXML extends FulongNotificationXML {
}
