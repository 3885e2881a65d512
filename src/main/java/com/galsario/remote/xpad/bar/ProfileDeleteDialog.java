/*
 * Asks the user to confirm deleting a profile and reports the answer to a ConfirmListener. The
 * title is filled from a string resource with the profile's quoted title, or with an empty string
 * when the ProfileItem has no profile info. The positive button dismisses the dialog and calls
 * onConfirm. The negative button, the back key and a touch outside all end in cancel, which
 * dismisses and calls onCancel.
 */
package com.galsario.remote.xpad.bar;

import com.galsario.remote.pcp.v2.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;


public class ProfileDeleteDialog extends AlertDialog implements DialogInterface.OnClickListener
{

    private ConfirmListener listener;
    private ProfileItem requestType;
    
    public ProfileDeleteDialog( Context context, ProfileItem requestType )
    {
        super( context );
        
        this.requestType = requestType;

    }
    
    public void setListener( ConfirmListener listener )
    {
        this.listener = listener;
    }

    @Override
    public void cancel()
    {
        super.cancel();
        dismiss();
        if( listener != null )
            listener.onCancel();

    }

    @Override
    public void onClick( DialogInterface dialog, int which )
    {

        switch( which )
        {
            case BUTTON_POSITIVE:

                dismiss();
                if( listener != null )
                    listener.onConfirm();

                break;

            case BUTTON_NEGATIVE:

                cancel();
                break;

        }

    }

    /**
     * Title, icon and buttons are set before super.onCreate because AlertDialog builds its content
     * views there.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        setTitle( String.format( getContext().getString( R.string.deleteProfileTitle ), requestType.getProfileInfo() == null ? "" : "\"" + requestType.getProfileInfo().getTitle() + "\"" ) );
        setIcon( R.drawable.deleteProfileIcon );

        setButton( BUTTON_POSITIVE, getContext().getString( R.string.deleteProfileConfirm ), this );
        setButton( BUTTON_NEGATIVE, getContext().getString( R.string.deleteProfileCancel ), this );

        setCanceledOnTouchOutside( true );

        super.onCreate( savedInstanceState );
    }

    public interface ConfirmListener
    {

        public void onConfirm();

        public void onCancel();
    }

}
