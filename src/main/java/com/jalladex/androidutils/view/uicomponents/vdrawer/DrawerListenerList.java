/*
 * Passes each onStart and onStop on to every Callback held in the list, so the drawer can hold one
 * Callback that stands for all its listeners.
 */
package com.jalladex.androidutils.view.uicomponents.vdrawer;

import app.callback.Callback;
import app.util.SynchronizedUniqueList;

class DrawerListenerList extends SynchronizedUniqueList<Callback> implements Callback{
	
	@Override
	public void onStart(){
		for(Callback c : getItems()){
			c.onStart();
		}
	}
	
	@Override
	public void onStop(){
		for(Callback c : getItems()){
			c.onStop();
		}
	}
	
}
