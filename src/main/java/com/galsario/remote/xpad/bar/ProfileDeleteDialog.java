package com.galsario.remote.xpad.bar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import res.ResourceIds;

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

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        setTitle( String.format( getContext().getString( ResourceIds.RString.deleteProfileTitle ), requestType.getProfileInfo() == null ? "" : "\"" + requestType.getProfileInfo().getTitle() + "\"" ) );
        setIcon( ResourceIds.DrawableIds.deleteProfileIcon );

        setButton( BUTTON_POSITIVE, getContext().getString( ResourceIds.RString.deleteProfileConfirm ), this );
        setButton( BUTTON_NEGATIVE, getContext().getString( ResourceIds.RString.deleteProfileCancel ), this );

        setCanceledOnTouchOutside( true );

        super.onCreate( savedInstanceState );
    }

    public interface ConfirmListener
    {

        public void onConfirm();

        public void onCancel();
    }

}
