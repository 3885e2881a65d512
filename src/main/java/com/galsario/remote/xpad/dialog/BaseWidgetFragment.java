/*
 * Abstract fragment base that holds the shared state for a widget editor: the root view, a
 * ResourceIdResolver built from the given context, the WidgetInfo being edited, a state that
 * starts at DEFAULT, a callback, and an optional Handler and Button. Subclasses build their UI in
 * initWidget. setWidgetInfoAndNotify runs the onWidgetInfoChanged hook only when asked to.
 * sendUpdateMessage posts message 507 only after setHandler has supplied a handler. onDestroy
 * drops most references.
 */
package com.galsario.remote.xpad.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.galsario.remote.xpad.ResourceIdResolver;
import com.galsario.remote.xpad.profile.dao.WidgetInfo;

public abstract class BaseWidgetFragment extends Fragment {
    protected View rootView;
    protected ResourceIdResolver xpadManager;
    protected WidgetInfo widgetInfo;
    protected int state;
    public final static int NONE = -1;
    public final static int DEFAULT = 0;
    protected WidgetCallback listener;
    protected int type;
    protected Handler handler;
    protected Button button;
    protected int maxLength;
    public interface WidgetCallback {
        void onSelected(int state);
        void onDismiss();
    }
    public BaseWidgetFragment(View root, int type, WidgetCallback listener, Context context){
        this.rootView = root;
        this.type = type;
        this.state = DEFAULT;
        this.listener = listener;
        this.xpadManager = new ResourceIdResolver(context);
        this.widgetInfo = null;
        // Defaults to 5 until a subclass calls setMaxLength.
        this.maxLength = 5;
        this.button=null;
        this.handler = null;
    }

    protected abstract void initWidget(Context context);
    protected void setButton(Button button){
        this.button = button;
    }
    protected void setMaxLength(int m){
        maxLength = m;
    }
    protected void onWidgetInfoChanged(){
    }
    protected WidgetInfo getWidgetInfo(){
        return this.widgetInfo;
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        rootView = null;
        xpadManager = null;
        widgetInfo = null;
        listener = null;
        System.gc();
    }

    protected void setWidgetInfo(WidgetInfo widgetInfo){
        this.widgetInfo = widgetInfo;
    }
    /**
     * Unlike setWidgetInfo, this can also run the onWidgetInfoChanged hook, and it does so only
     * when notify is true.
     */
    protected void setWidgetInfoAndNotify(WidgetInfo widgetInfo, boolean notify){
        this.widgetInfo = widgetInfo;
        if(notify)
            onWidgetInfoChanged();
    }

    public int getState(){
        return state;
    }
    public int getType(){
        return type;
    }

    /**
     * The base allows every apply; subclasses override this to block it.
     */
    protected boolean canApply(){
        return true;
    }

    protected void sendUpdateMessage(){
        // The handler is null from the constructor until setHandler is called, so before that no
        // update message is sent.
        if(handler!=null) {
            Message msg = handler.obtainMessage(507);
            handler.sendMessage(msg);
        }
    }
    public void setHandler(Handler handler){
        this.handler = handler;
    }
    public void setListener(WidgetCallback listener){
        this.listener = listener;
    }
}
