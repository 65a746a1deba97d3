/*
 * Callback fired when the user confirms a purchase in the dialog.
 */
package com.lannoria.mmwx;

public interface IMMDialogCallback {

	public void onFinish();

}
