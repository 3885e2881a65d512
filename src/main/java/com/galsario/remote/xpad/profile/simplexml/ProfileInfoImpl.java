/*
 * Binds a profile to and from an STProfile XML element with the Simple XML framework, through
 * annotated getter and setter pairs that share attribute and element names. For writing, the
 * instance wraps an existing ProfileInfo, and the getters read from it, turning each widget into
 * its Impl wrapper through wrapWidget. For reading, the no-argument constructor creates an empty
 * ProfileInfo, the framework calls the setters to fill it, and getProfileInfo then hands the
 * result back.
 */
package com.galsario.remote.xpad.profile.simplexml;

import com.galsario.remote.xpad.profile.dao.ButtonInfo;
import com.galsario.remote.xpad.profile.dao.DeviceInfo;
import com.galsario.remote.xpad.profile.dao.JoystickInfo;
import com.galsario.remote.xpad.profile.dao.NumericKeypadInfo;
import com.galsario.remote.xpad.profile.dao.ProfileInfo;
import com.galsario.remote.xpad.profile.dao.ScrollWheelInfo;
import com.galsario.remote.xpad.profile.dao.ScrollbarInfo;
import com.galsario.remote.xpad.profile.dao.TrackPointInfo;
import com.galsario.remote.xpad.profile.dao.WidgetInfo;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root(name = "STProfile")
public class ProfileInfoImpl {

    /**
     * Optional xsi attribute bound to a field so that documents carrying a schema location still
     * parse; nothing in this class reads it.
     */
    @Attribute(name = "noNamespaceSchemaLocation", required = false)
    @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance")
    private String noNamespaceSchemaLocation;

    /**
     * Setters write into mEditable and getters read from mData; in the default constructor both
     * are the same object, so values read back match what was parsed.
     */
    private final ProfileInfo mEditable;
    private final ProfileInfo mData;

    /**
     * Wraps an existing profile for writing; mEditable stays null here, so getProfileInfo returns
     * null for this instance.
     */
    public ProfileInfoImpl(ProfileInfo data) {
        mEditable = null;
        mData = data;
    }

    /**
     * The framework builds the instance with this constructor before calling the setters, which is
     * why it creates the profile they fill.
     */
    public ProfileInfoImpl() {
        mEditable = new ProfileInfo();
        mData = mEditable;
    }


    public static DeviceInfoImpl<?> wrapDevice(DeviceInfo deviceInfo) {
        throw new IllegalArgumentException("invalid device " + deviceInfo);
    }

    /**
     * Chooses the wrapper from the widget's device type and casts to the matching interface, so
     * the reported type must agree with the object's class or the cast fails; a device type with
     * no case throws IllegalArgumentException.
     */
    public static WidgetInfoImpl<?> wrapWidget(WidgetInfo widgetInfo) {
        switch (widgetInfo.getDeviceType()) {
            case BUTTON:
                return ButtonInfoImpl.wrap((ButtonInfo) widgetInfo);
            case JOYSTICK:
                return JoystickInfoImpl.wrap((JoystickInfo) widgetInfo);
            case TRACKPOINT:
                return TrackPointInfoImpl.wrap((TrackPointInfo) widgetInfo);
            case SCROLLBAR:
                return ScrollbarInfoImpl.wrap((ScrollbarInfo) widgetInfo);
            case SCROLLWHEEL:
                return ScrollWheelInfoImpl.wrap((ScrollWheelInfo) widgetInfo);
            case NUMERICKEYPAD:
                return NumericKeypadInfoImpl.wrap((NumericKeypadInfo) widgetInfo);
            default:
                throw new IllegalArgumentException("invalid widget: " + widgetInfo);

        }
    }

    @Attribute(name = "height", required = false)
    public int getHeight() {
        return mData.getHeight();
    }

    @Attribute(name = "name", required = false)
    public String getName() {
        return mData.getName();
    }

    /**
     * Returns the profile built by the setters.
     */
    public ProfileInfo getProfileInfo() {
        return mEditable;
    }

    @Attribute(name = "title", required = false)
    public String getTitle() {
        return mData.getTitle();
    }

    @Attribute(name = "version", required = false)
    public float getVersion() {
        return mData.getVersion();
    }

    /**
     * Each entry name is tied to one wrapper class: on writing, the framework picks the element
     * name from each item's class, and on reading it builds the class named by each element.
     */
    @ElementListUnion(value = {
            @ElementList(entry = "STButton", type = ButtonInfoImpl.class, inline = true, required = false),
            @ElementList(entry = "STJoystick", type = JoystickInfoImpl.class, inline = true, required = false),
            @ElementList(entry = "STScrollBar", type = ScrollbarInfoImpl.class, inline = true, required = false),
            @ElementList(entry = "STScrollWheel", type = ScrollWheelInfoImpl.class, inline = true, required = false),
            @ElementList(entry = "STNumericKeypad", type = NumericKeypadInfoImpl.class, inline = true, required = false),
            @ElementList(entry = "STTrackPoint", type = TrackPointInfoImpl.class, inline = true, required = false)
    })
    public List<WidgetInfoImpl<?>> getWidgetList() {
        // A new list is built on every call, so adding or removing items in it does not change the
        // profile.
        List<WidgetInfoImpl<?>> widgetInfoList = new ArrayList<>();
        for (WidgetInfo info : mData.getWidgetList()) {
            widgetInfoList.add(wrapWidget(info));
        }
        return widgetInfoList;
    }

    @Attribute(name = "width", required = false)
    public int getWidth() {
        return mData.getWidth();
    }

    @Commit
    public void commit() {

    }

    @Attribute(name = "height", required = false)
    public void setHeight(int height) {
        mEditable.setHeight(height);
    }

    @Attribute(name = "name", required = false)
    public void setName(String name) {
        this.mEditable.setName(name);
    }

    @Attribute(name = "title", required = false)
    public void setTitle(String title) {
        mEditable.setTitle(title);
    }

    @Attribute(name = "version", required = false)
    public void setVersion(float version) {
        mEditable.setVersion(version);
    }

    /**
     * Receives the widget elements the framework collected, hands each one's get() result to
     * addDevice in list order.
     */
    @ElementListUnion(value = {
            @ElementList(entry = "STButton", type = ButtonInfoImpl.class, inline = true, required = false),
            @ElementList(entry = "STJoystick", type = JoystickInfoImpl.class, inline = true, required = false),
            @ElementList(entry = "STScrollBar", type = ScrollbarInfoImpl.class, inline = true, required = false),
            @ElementList(entry = "STScrollWheel", type = ScrollWheelInfoImpl.class, inline = true, required = false),
            @ElementList(entry = "STNumericKeypad", type = NumericKeypadInfoImpl.class, inline = true, required = false),
            @ElementList(entry = "STTrackPoint", type = TrackPointInfoImpl.class, inline = true, required = false)
    })
    public void setWidgetList(List<? extends WidgetInfoImpl<?>> widgetList) {
        for (WidgetInfoImpl<?> info : widgetList) {
            this.mEditable.addDevice(info.get());
        }
    }

    @Attribute(name = "width", required = false)
    public void setWidth(int width) {
        mEditable.setWidth(width);
    }
}
