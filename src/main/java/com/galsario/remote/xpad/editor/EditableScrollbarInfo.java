/*
 * Editable scrollbar model, built fresh or copied from a ScrollbarInfo, with a public text field
 * and setters that write the inherited work type and sensitivity directly.
 */
package com.galsario.remote.xpad.editor;

import com.galsario.remote.xpad.profile.dao.ScrollbarInfo;

public class EditableScrollbarInfo extends ScrollbarInfo {
    public String text;
    public EditableScrollbarInfo()
    {
        super();
    }
    public EditableScrollbarInfo(ScrollbarInfo info) {
        super(info);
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
