/*
 * Wraps a Facebook LikeView inside a full-screen RelativeLayout overlay on the located activity,
 * driven by a caller that is not on the UI thread. View work is posted to the UI thread, and the
 * constructor, show, hide and updateLayout then block the caller on a shared lock until the UI
 * runnable clears waitingForLock and notifies. Position changes from setOrigin become margins once
 * show has set canShow. The view's measured size flows back through onGlobalLayout into width and
 * height and then to the native internalViewSizeChanged callback.
 */
package com.gallador.cocoskit.nativeui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.facebook.widget.LikeView;
import com.gallador.ogk.ActivityLocator;

@SuppressLint("NewApi")
public class FBLikeButtonAndroid implements ViewTreeObserver.OnGlobalLayoutListener {

	private final static String LOG_TAG = "FBLikeButtonAndroid_java";

    /**
     * Implemented in native code and called from onGlobalLayout after width and height are
     * refreshed, so the native side reads the new size.
     */
    native public void internalViewSizeChanged();

    private Activity mActivity;
    private LikeView internalControl;
    /**
     * Size in pixels, truncated from setSize; onGlobalLayout overwrites it with the measured size
     * of the view.
     */
    public int width = 0;
    public int height = 0;
    /**
     * Applied by updateLayout as the left and top margins inside the overlay.
     */
    public int xPos = 0;
    public int yPos = 0;
	
    public FBLikeButtonAndroid() {
    	mActivity = ActivityLocator.getActivity();
    	
    	// Block until the view has been created on the UI thread
    	
        mActivity.runOnUiThread( new Runnable() {
            @Override
            public void run()
            {
            		// The lock is held while the views are created, so the waiting constructor
            		// wakes only after m_layout and internalControl exist.
            		synchronized (lock) {
            			// Create the internal view
            			internalControl = new LikeView( mActivity );
            			internalControl.setOnErrorListener( new LikeView.OnErrorListener(){
            				public void onError(Bundle errorBundle){
            					Log.d( LOG_TAG, LOG_TAG + " error: " + errorBundle.toString() );
            				}
            			} );
            			
            			m_layout = new RelativeLayout( mActivity );
            			// The overlay fills the content area, so margins are measured from its
            			// top-left corner.
            			mActivity.addContentView( m_layout, new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT ) );
            			waitingForLock = false;
            			lock.notify();
            		}
            }
        } );
        
        // The loop checks the flag again, so a notify that fires before the wait starts, or a
        // spurious wakeup, is handled; an interrupt ends the wait early and is only printed.
        synchronized(lock) {
        	try {
				while (waitingForLock) {
					lock.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
    }

    public void init() {
    	// Dont do anything here
    }

    public void show() {
    	// Lets later setOrigin and setSize calls apply their layout; hide does not reset it.
    	canShow = true;
        // The flag is set before posting, so the wait below blocks until this runnable has run.
        waitingForLock = true;
        final FBLikeButtonAndroid layoutListener = this;
        mActivity.runOnUiThread( new Runnable() {
            @Override
            public void run()
            {
            	synchronized (lock) {
                	// The view is added only when it is detached, so repeated show calls neither
                	// add it twice nor register the listener twice.
                	if ( internalControl.getParent() == null ) {
                		internalControl.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                		RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams( android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT );
                		m_layout.addView(internalControl, layout_params);
                		// It starts invisible, and updateLayout makes it visible once a position
                		// is applied.
                		internalControl.setVisibility(View.INVISIBLE);
              	}
        			waitingForLock = false;
        			lock.notify();
                }
            }
        } );
        
        synchronized(lock) {
        	try {
				while (waitingForLock) {
					lock.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
    }

    public void hide() {
    	waitingForLock = true;
    	final FBLikeButtonAndroid layoutListener = this;
    	mActivity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
            	synchronized (lock) {
            		// The listener is removed before the view is detached, so size callbacks stop
            		// while it is hidden; show registers it again.
            		internalControl.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            		m_layout.removeView(internalControl);
            		waitingForLock = false;
            		lock.notify();
            	}
            }
        } );
               
        synchronized(lock) {
        	try {
				while (waitingForLock) {
					lock.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
    }

    /**
     * Removes the whole overlay, and the LikeView with it, without waiting for the UI thread.
     */
    public void cleanup() {
        mActivity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                ViewGroup activityLayout = (ViewGroup) mActivity.findViewById(android.R.id.content);
		         // Children are matched by identity; if the overlay is absent, nothing is removed.
		         for (int i = 0; i < activityLayout.getChildCount(); i++) {
		  	        if (activityLayout.getChildAt(i) == m_layout) {
		  	          activityLayout.removeViewAt(i);
		  	          break;
		  	        }
		          }
            }
          } );
    }

    private boolean canShow = false;

	private RelativeLayout m_layout;
    
    /**
     * Casting truncates toward zero, so 10.9 becomes 10; an unchanged integer position skips the
     * log and the blocking UI update.
     */
    public void setOrigin(float inX, float inY) {
    	int _x = (int)inX, _y = (int)inY;
    	if ( (_x != xPos)||(_y != yPos) ) {
    		Log.d( LOG_TAG, LOG_TAG + " setOrigin(" + _x + ", " + _y + ")"	);
    		this.xPos = _x;
    		this.yPos = _y;
    		updateLayout();
    	}
    }
    
    /**
     * The size is only recorded here; updateLayout does not apply it to the view.
     */
    public void setSize(float inW, float inH) {
    	int _w = (int)inW, _h = (int)inH;
    	if ( (_w != width)||(_h != height) ) {
    		Log.d( LOG_TAG, LOG_TAG + " setSize(" + _w + ", " + _h + ")"	);
    		this.width = _w;
    		this.height = _h;
    		updateLayout();
    	}
    }
    
    public float getWidth() {
        return width;
    }
    
    public float getHeight() {
        return height;
    }
    
    /**
     * Reflects only the visibility set by show (INVISIBLE) and updateLayout (VISIBLE), not whether
     * the view is attached.
     */
    public boolean isShown() {
    	return internalControl.getVisibility()==View.VISIBLE;
    }

    // FB like specific interface
    public void setObjectID(final String oid) {
    	// Posted without waiting, so the id is applied some time after this method returns.
    	mActivity.runOnUiThread( new Runnable() {
            @Override
            public void run()
            {
            	internalControl.setObjectId(oid);
            }
        } );
    }

    public void setObjectType(int type) {
    }

    /**
     * Indexes 0, 1 and 2 map to STANDARD, BOX_COUNT and BUTTON, and any other value falls back to
     * STANDARD; the view is called on the caller's thread.
     */
    public void setLikeControlStyle(int styleIndex) {
        LikeView.Style style;
        switch(styleIndex) {
        case 0: style = LikeView.Style.STANDARD; break;
        case 1: style = LikeView.Style.BOX_COUNT; break;
        case 2: style = LikeView.Style.BUTTON; break;
        default: style = LikeView.Style.STANDARD; break;
        }
        internalControl.setLikeViewStyle(style);
    }
    
    /**
     * Indexes 0, 1 and 2 map to INLINE, TOP and BOTTOM, and out-of-range values give BOTTOM.
     */
    public void setLikeControlAuxiliaryPosition(int positionIndex) {
        LikeView.AuxiliaryViewPosition position;
        switch(positionIndex) {
        case 0: position = LikeView.AuxiliaryViewPosition.INLINE; break;
        case 1: position = LikeView.AuxiliaryViewPosition.TOP; break;
        case 2: position = LikeView.AuxiliaryViewPosition.BOTTOM; break;
        default: position = LikeView.AuxiliaryViewPosition.BOTTOM; break;
        }
        if(internalControl != null)
            internalControl.setAuxiliaryViewPosition(position); 
    }

    public void setPreferredMaxLayoutWidth(float width) {
    }
    
    /**
     * Starts true so the constructor's wait blocks until the views exist; each later blocking
     * method sets it true again before posting.
     */
    private boolean waitingForLock = true;
    
    /**
     * Monitor for the handshake between the calling thread and the UI thread.
     */
    private Object lock = new Object();
    
    //ViewTreeObserver.OnGlobalLayoutListener
	@Override
	public void onGlobalLayout() {
    	// Runs on the UI thread on each layout pass while registered, and replaces any size stored
    	// by setSize.
    	width = internalControl.getWidth();
    	height = internalControl.getHeight();
		Log.d( LOG_TAG, LOG_TAG + " onGlobalLayout" + " (" + width + ", " + height + ")"	);
		internalViewSizeChanged();
	}

	private void updateLayout() {
		// Before show, origin and size changes are only stored; show does not apply them, so they
		// take effect on the next change after show.
		if( canShow ) {
			waitingForLock = true;
			mActivity.runOnUiThread( new Runnable() {
	           @Override
	           public void run() {
	        	   synchronized (lock) {
		        				// Relies on the RelativeLayout params that show attached with the
		        				// view.
		        				RelativeLayout.LayoutParams layout_params = (RelativeLayout.LayoutParams)internalControl.getLayoutParams();
		        				// The origin becomes the left and top margins; width and height
		        				// are not applied to the view here.
		        				layout_params.leftMargin = xPos;
		        				layout_params.topMargin = yPos;
		        				layout_params.bottomMargin = 0;
		        				layout_params.rightMargin = 0;
		        				
		        				internalControl.setVisibility(View.VISIBLE);
		        				internalControl.setLayoutParams(layout_params);
		        			
		        			waitingForLock = false;
		        			lock.notify();
	        		   	}
	              
	           }
			} );
			
			synchronized(lock) {
	        	try {
					while (waitingForLock) {
						lock.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	        }
		}
	}
}
