/*
 * Reads and writes profiles as XML with the Simple XML framework, using the ProfileInfoImpl
 * wrapper in both directions. Both methods catch every exception and log it, then report failure
 * as null from read or false from write.
 */
package com.galsario.remote.xpad.bar;

import com.galsario.remote.xpad.profile.dao.ProfileInfo;
import com.galsario.remote.xpad.profile.simplexml.ProfileInfoImpl;
import com.galsario.remote.xpad.profile.simplexml.Transforms;

import java.io.InputStream;
import java.io.OutputStream;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.RegistryMatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProfileXmlMapper implements ProfileMapper
{
    private final static Logger LOG = LoggerFactory.getLogger("ST-XPad");
    /**
     * Routes long values through Transforms.LongTransform; the binding is made in the constructor
     * before the Persister is built, so every read and write uses it.
     */
    private final RegistryMatcher matcher = new RegistryMatcher();
    private final Serializer serializer;
    public ProfileXmlMapper(){
        matcher.bind(long.class,new Transforms.LongTransform());
        serializer = new Persister(matcher);
    }

    @Override
    public ProfileInfo read(InputStream in) {
        try {
            // Parses into ProfileInfoImpl, then unwraps the ProfileInfo it holds.
            return serializer.read(ProfileInfoImpl.class, in).getProfileInfo();
        } catch (Exception ex){
            LOG.error("SimpleXMLMapperImpl::unmarshal invalid game profile", ex);
            return null;
        }
    }

    @Override
    public boolean write(ProfileInfo profileInfo, OutputStream out) {
        // Wraps the given ProfileInfo in ProfileInfoImpl, the type the serializer writes.
        ProfileInfoImpl profile = new ProfileInfoImpl(profileInfo);
        try{
            serializer.write(profile, out);
            return true;
        }catch (Exception e){
            LOG.error("SimpleXMLMapperImpl::marshal invalid game profile", e);
            return false;
        }
    }
}
