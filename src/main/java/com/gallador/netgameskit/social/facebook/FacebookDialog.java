/*
 * Shows a Facebook web dialog whose parameters arrive as parallel key and value arrays, then
 * reports to native code whether it succeeded. show() packs the pairs into a Bundle and posts
 * construction to the UI thread. There the dialog is built from the active session if it is open,
 * otherwise from the app ID. When the dialog closes, DialogListener judges success from the
 * returned keys and queues the native callback on the GL thread.
 */
package com.gallador.netgameskit.social.facebook;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.gallador.cocoskit.OutplayActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class FacebookDialog
{
    private static final String LOG_TAG                       = "FacebookDialog_java";

    
    /**
     * DialogListener listener for calling dialog as user clicks a button
     * in the dialog window
     */
    static class DialogListener implements WebDialog.OnCompleteListener
    {
        private DialogListener()
        {
        }
        
        @Override
        public void onComplete(final Bundle values, final FacebookException attError)
        {
            // Succeeds only with no error and a sent request or post id.
            boolean isSucessful = false;
            
            if (attError == null && values != null)
            {
                for (String key : values.keySet())
                {
                    // Substring match, so a returned key such as "request" or "post_id" counts,
                    // while a bundle holding neither stays false.
                    if (key.contains("request") || key.contains("post_id") || key.contains("postId"))
                    {
                        isSucessful = true;
                        break;
                    }
                }
            }
            
            // Copied into a final local so the anonymous Runnable can capture it.
            final boolean callResult = isSucessful;
            // Runs the native callback on the GL thread rather than on the UI thread where
            // onComplete arrives.
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    FacebookDialog.onDialogCompletes(callResult);
                }// run
            });// queueEvent
        }// onComplete
        
    }// DialogListener
    
    
    
    static public native void onDialogCompletes(boolean callResult);
    
    static public void show(final String attAction, String[] attInParameters, String[] attInKeys, int attParametersNumber)
    {   
        // Both arrays must hold at least attParametersNumber entries or indexing throws; a
        // repeated key keeps its last value.
        final Bundle parameterBundle = new Bundle(attParametersNumber);
        
        for (int i = 0; i < attParametersNumber; i++)
        {
            parameterBundle.putString(attInKeys[i], attInParameters[i]);
        }
        
        // Set after the caller's pairs, so it replaces any caller-supplied "frictionless".
        parameterBundle.putString("frictionless", "1");
        
        final Context context = OutplayActivity.getContext();
        final DialogListener listener    = new DialogListener();

        // show() returns before the dialog is built or shown.
        OutplayActivity.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                WebDialog dialog = null;
                
                if(Session.getActiveSession() == null || !Session.getActiveSession().isOpened())
                {
                    final String facebookID = FacebookService.getFacebookAppID();
                    
                    dialog = (new WebDialog.Builder(context, facebookID, attAction, parameterBundle)).setOnCompleteListener(listener).build();
                }
                else
                {
                    dialog = (new WebDialog.Builder(OutplayActivity.getActivity(), Session.getActiveSession(), attAction, parameterBundle)).setOnCompleteListener(listener).build();
                }
                
                dialog.show();
            }
        });
    }// show
    
    
}// class FacebookDialog
