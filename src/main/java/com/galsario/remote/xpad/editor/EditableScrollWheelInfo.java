/*
 * Editable scroll wheel model that adds a public text field and setters that write the inherited
 * mWorkType and mSensitivity fields directly, without range checks.
 */
package com.galsario.remote.xpad.editor;

import com.galsario.remote.xpad.profile.dao.ScrollWheelInfo;

public class EditableScrollWheelInfo extends ScrollWheelInfo {
    public String text;
    public EditableScrollWheelInfo(ScrollWheelInfo info)
    {
        super(info);
    }
    public EditableScrollWheelInfo(){
        super();
    }
    public void setText(String s){
        text = s;
    }
    public void setWorkType(int type){
        mWorkType = type;
    }
    public void setSensitivity(float o){
        mSensitivity = o;
    }

}
