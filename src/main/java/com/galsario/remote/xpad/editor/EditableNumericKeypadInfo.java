/*
 * Editable numeric keypad model that copies or creates a NumericKeypadInfo and adds a public text
 * field, set through setText.
 */
package com.galsario.remote.xpad.editor;

import com.galsario.remote.xpad.profile.dao.NumericKeypadInfo;

public class EditableNumericKeypadInfo extends NumericKeypadInfo {
    public String text;
    public EditableNumericKeypadInfo(NumericKeypadInfo i){
        super(i);
    }
    public EditableNumericKeypadInfo(){
        super();
    }
    public void setText(String s){
        text = s;
    }

}
