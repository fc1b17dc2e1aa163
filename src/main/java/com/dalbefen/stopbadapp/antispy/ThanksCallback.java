/*
 * Callback run when a row's thanks button is clicked.
 */
package com.dalbefen.stopbadapp.antispy;

public interface ThanksCallback {

	void onThanksClicked();
	
}
