/*
 * Keeps one registry of Service objects and forwards each activity lifecycle callback to all of
 * them in registration order. Services are initialized as they are added and can be looked up by
 * class.
 */
package com.gallador.ogk;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class ServicesManager {
	private static ServicesManager instance = new ServicesManager();
	
	private ServicesManager() {	}
	
	private ArrayList<Service> services = new ArrayList<Service>();
	
	public static ServicesManager getInstance() {
		return instance;
	}
	
	@SuppressWarnings("unchecked")
	public <T extends Service> T getService(Class<T> type) {
		T out = null;
		for(Service s : services) {
			if(type.isInstance(s)) {
				out = (T) s;
				break;
			}
		}
		return out;
	}
	
	public void addService(Service service) {
		// init runs before the service joins the list, so it gets no lifecycle calls during init;
		// adding the same object twice lists it twice.
		service.init();
		services.add(service);
	}

	/**
	 * A service added after an event has been dispatched does not receive that event afterwards.
	 */
	public void onCreate(Bundle savedInstanceState) {
		for(Service service : services) {
			service.onCreate(savedInstanceState);
		}
	}
	
	public void onResume() {
		for(Service service : services) {
			service.onResume();
		}
	}

	public void onPause() {
		for(Service service : services) {
			service.onPause();
		}
	}
	
	public void onStop() {
		for(Service service : services) {
			service.onStop();
		}
	}

	public void onDestroy() {
		for(Service service : services) {
			service.onDestroy();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for(Service service : services) {
			service.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		for(Service service : services) {
			service.onSaveInstanceState(outState);
		}		
	}

	public void onStart() {
		for(Service service : services) {
			service.onStart();
		}
	}
}
