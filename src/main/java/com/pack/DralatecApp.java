/*
 * Application subclass that runs once when the process starts. It stores itself as the static
 * singleton and installs a UEHandler as the default handler for uncaught exceptions. It also
 * initializes the store controller with PokerStoreAssets. The need2Exit flag starts false and is
 * set to true by UEHandler just before it kills the process. The static context starts as the
 * application context and can be replaced through setExternalContext.
 */
package com.pack;

import android.app.Application;
import android.content.Context;

import com.dralatec.store.StoreController;

/**
 * Class extends from Application, so that I can init a Application object and keep it run for the whole execution duration.
 * 
 * */

public class DralatecApp extends Application {
	private UEHandler ueHandler;
	private boolean need2Exit;
	
    @Override
    public void onCreate() {
    	super.onCreate();
    	mInstance = this;
    	need2Exit = false;
    	ueHandler = new UEHandler(this);
    	context = getApplicationContext();
	    Thread.setDefaultUncaughtExceptionHandler(ueHandler);
    	StoreController.getInstance().initialize(new PokerStoreAssets(), "YOUR_PUBLIC_KEY","YOUR_SECRET");
    }
    public void setNeed2Exit(boolean need2Exit){
    	this.need2Exit = need2Exit;
    }
	public boolean need2Exit(){
		return this.need2Exit;
	}
    public static DralatecApp getInstance() {
        return mInstance;
    }
    public static DralatecApp instance() {
        return mInstance;
    }
    
    private static DralatecApp mInstance;    
    private static Context context;
    public static void setExternalContext(Context oContext)
    {
    	context = oContext;
    }
    
    public static Context getAppContext() {
    	return DralatecApp.context;	
    }
}
