/*
 * Asks the user to pick the left or right variant of one modifier key, Ctrl, Shift or Alt, with
 * two radio buttons inside an AlertDialog. The constructor maps a resource id to the modifier and
 * takes the initial side. onCreate inflates the layout, then sets the title, the radio labels and
 * the buttons from the modifier, and checks the initial radio. Only the positive button writes the
 * checked side back, and callers read it through isLeftSelected after the dialog closes.
 */
package com.galsario.remote.xpad.dialog;

import com.galsario.remote.pcp.v2.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.StyleRes;

import com.galsario.remote.xpad.editor.EditableButtonInfo;


public class ModifierKeyDialog extends AlertDialog implements android.content.DialogInterface.OnClickListener, RadioGroup.OnCheckedChangeListener{

    private RadioGroup radioGroup;
    private RadioButton leftRadio;
    private RadioButton rightRadio;
    private View contentView;
    public enum ModifierSide {
        LEFT, RIGHT, EITHER
    }
    public  enum ModifierKey {CTRL, SHIFT, ALT};
    public int modifierId;
    private ModifierKey modifier;
    /**
     * Holds the initial side, and after a positive click the side the user chose.
     */
    private boolean leftSelected;

    public ModifierKeyDialog(Context context, int modifierId, boolean leftSelected) {
        super(context, R.style.ModifierDialogTheme);
        this.modifierId = modifierId;
        this.leftSelected = leftSelected;
        // Only the three modifier ids set modifier; any other id leaves it null.
        if(modifierId == R.id.modifier_ctrl)
        {
            modifier = ModifierKey.CTRL;
        }
        else if (modifierId == R.id.modifier_shift)
        {
            modifier = ModifierKey.SHIFT;
        }
        else if (modifierId == R.id.modifier_alt)
        {
            modifier = ModifierKey.ALT;
        }
    }

    public ModifierKeyDialog(Context context, @StyleRes int themeResId, int modifierId, boolean leftSelected){
        // Same as the other constructor, but with a theme chosen by the caller.
        super(context, themeResId);
        this.modifierId = modifierId;
        this.leftSelected = leftSelected;
        if(modifierId == R.id.modifier_ctrl)
        {
            modifier = ModifierKey.CTRL;
        }
        else if (modifierId == R.id.modifier_shift)
        {
            modifier = ModifierKey.SHIFT;
        }
        else if (modifierId == R.id.modifier_alt)
        {
            modifier = ModifierKey.ALT;
        }
    }

    private void setupViews()
    {
        // contentView must already be inflated, so this runs only from onCreate after the inflate.
        leftRadio = (RadioButton)contentView.findViewById(R.id.radio_left);
        rightRadio = (RadioButton)contentView.findViewById(R.id.radio_right);
        // Each label is the side string from resources, a space, then the modifier name, for
        // example the modifier_left text followed by " Ctrl".
        leftRadio.setText(getContext().getString(R.string.modifier_left) + " " + modifierLabel(modifier));
        rightRadio.setText(getContext().getString(R.string.modifier_right) + " " +  modifierLabel(modifier));
        radioGroup = (RadioGroup)contentView.findViewById(R.id.radio_group_side);
        radioGroup.setOnCheckedChangeListener(this);
        // Both buttons route to onClick below.
        setButton(BUTTON_POSITIVE, getContext().getString(R.string.dialog_positive), this);
        setButton(BUTTON_NEGATIVE, getContext().getString(R.string.dialog_negative), this);
        // The listener is already set, so checking the initial radio also fires onCheckedChanged.
        if(leftSelected)
        {
            leftRadio.setChecked(true);
        }
        else
        {
            rightRadio.setChecked(true);
        }
    }

    private String modifierLabel(ModifierKey modifier)
    {
        String modifierLabel;
        switch (modifier)
        {

            case CTRL:
                modifierLabel = "Ctrl";
                break;
            case SHIFT:
                modifierLabel = "Shift";
                break;
            case ALT:
                modifierLabel = "Alt";
                break;
            default:
                modifierLabel = null;
        }
        return modifierLabel;
    }

    public void bindEditor(EditableButtonInfo editor) {

    }

    public boolean isLeftSelected()
    {
        return leftSelected;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Checks are accepted but change nothing; the choice is read from leftRadio only when the
        // positive button is pressed. Any other id, including -1 when the group is cleared,
        // throws.
        if(checkedId == R.id.radio_left)
        {

        }
        else if (checkedId == R.id.radio_right)
        {

        }
        else
        {
            throw new IllegalArgumentException("unexpected radio id: "+checkedId);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button keeps the earlier leftSelected.
        if(BUTTON_POSITIVE == which)
        {
            leftSelected = leftRadio.isChecked();
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // View, title and buttons are set before super.onCreate because AlertDialog builds its
        // layout from them there.
        contentView = getLayoutInflater().inflate(R.layout.modifier_key_dialog, null);
        setView(contentView);
        setTitle(String.format(getContext().getString(R.string.modifier_dialog_title), "[" + modifierLabel(modifier) + "]"));
        setupViews();
        super.onCreate(savedInstanceState);
    }
}
