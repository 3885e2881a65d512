/*
 * Maps an XML element, through Simple XML annotations, whose attributes kind, no, severity and
 * until and whose child elements text and link become string fields. Every mapping except link is
 * required, so a missing one fails deserialization; values stay unparsed strings and are filled in
 * reflectively, with getters only.
 */
package com.galsario.fulong.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class FulongInfoXML {
    @Attribute(name="kind"     ) private  String kind     ;
    @Element( name="link",  required = false) private  String link     ;
    @Attribute(name="no"       ) private  String no       ;
    @Attribute(name="severity" ) private  String severity ;
    @Element(name="text"       ) private  String text     ;
    @Attribute(name="until"    ) private  String until    ;

    public String getKind() {
        return kind;
    }

    public String getLink() {
        return link;
    }

    public String getNo() {
        return no;
    }

    public String getSeverity() {
        return severity;
    }

    public String getText() {
        return text;
    }

    public String getUntil() {
        return until;
    }
}
