/*
 * Hosts the VR home screen. It builds a HomeRenderer, turns key presses and Cardboard triggers
 * into renderer calls, and listens for storage mount, removal and media-scan broadcasts so the
 * renderer can refresh what it shows. Back either closes the activity or steps the renderer back,
 * depending on the renderer's static page type. Teardown destroys the renderer, unregisters the
 * receiver and ends the process.
 */
package com.dortenia.vr.explorer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dortenia.vr.explorer.model.PageType;
import com.dortenia.vr.explorer.renderer.HomeRenderer;
import com.dortenia.vr.explorer.utils.LogUtils;
import com.dortenia.vr.explorer.utils.StorageUtils;

import java.io.File;

import org.rajawali3d.vr.VRActivity;

public class HomeActivity extends VRActivity {
    private HomeRenderer mRenderer;
    private MyReceiver mReceiver;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRenderer = new HomeRenderer(this);
        setRenderer(mRenderer);
             
        // Screen taps are delivered as Cardboard triggers, so they reach onCardboardTrigger below
        // like the trigger button.
        setConvertTapIntoTrigger(true);
        IntentFilter inFilter = new IntentFilter();
        inFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
    	inFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
    	// Media broadcasts carry file: URIs, and a filter with a data scheme only matches intents
    	// whose data has that scheme, so all three actions need it.
    	inFilter.addDataScheme("file");
    	inFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
    	mReceiver = new MyReceiver();  
        registerReceiver(mReceiver, inFilter);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if(mRenderer != null)
		{
			mRenderer.onDestroy();
		}
    	if(mReceiver != null)
    	{
    	    unregisterReceiver(mReceiver);
    	}
        // Ends the whole process after cleanup, which also discards static state such as the
        // application instance and the renderer's page type.
        System.exit(0);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MOVE_HOME:
            	// reset head track
            	getCardboardView().resetHeadTracker();
                break; 
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            	 // call triger button action
                mRenderer.onCardboardTriger(this);
            	break;
            case KeyEvent.KEYCODE_BACK:
            	// SORT and STORAGE are the top-level pages, so back leaves the app there; deeper
            	// pages let the renderer go back one level.
            	if(PageType.SORT == HomeRenderer.mPageType || 
            			PageType.STORAGE == HomeRenderer.mPageType)
            	{
            		finish();
            	}
            	else
            	{
            		mRenderer.backPress();
            	}
            	break;
            default:
                // Keys not handled here fall through to the VR activity, and its result is
                // returned.
                result = super.onKeyDown(keyCode, event);
                break;
        }   
        
        return result;
        
    }
    
    @Override
    public void onCardboardTrigger() {
    	super.onCardboardTrigger();
    	// call triger button action
    	mRenderer.onCardboardTriger(this);
    }
    
    class MyReceiver extends BroadcastReceiver {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		String action = intent.getAction();
    		if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
    			LogUtils.logd("receiver flash mounted");
    			// A mount sends -1 as the storage index, while the removal branch below passes 1
    			// or 2.
    			mRenderer.sdcardMounted(true, -1);
    		} else if (Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {        	
    			// Slot 1 is checked as the SD card and slot 2 as USB storage; each is checked on
    			// its own, so one removal broadcast can report both as gone.
    			String[] path = StorageUtils.getStoragePath(context);
    			if(null == path[1] || !new File(path[1]).exists()) {
    				LogUtils.logd("receiver sdcard unmounted");
    				mRenderer.sdcardMounted(false, 1);
    			}
    			if(null == path[2] || !new File(path[2]).exists()) {
    				LogUtils.logd("receiver usb unmounted");
    				mRenderer.sdcardMounted(false, 2);
    			}
    		} else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
    			LogUtils.logd("receiver ACTION_MEDIA_SCANNER_FINISHED");
    			mRenderer.mediaRefresh();
    		}
    	}
    }
}
