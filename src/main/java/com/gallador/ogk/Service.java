/*
 * Base class for components that receive activity lifecycle callbacks from ServicesManager; every
 * hook is an empty default, so subclasses override only what they need.
 */
package com.gallador.ogk;

import android.content.Intent;
import android.os.Bundle;

public class Service {

	public void init() { }
	public void onCreate(Bundle savedInstanceState) { }
	public void onStart() { }
	public void onResume() { }
	public void onStop() { }
	public void onDestroy() { }
	public void onPause() { }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
	public void onSaveInstanceState(Bundle outState) { }

}
