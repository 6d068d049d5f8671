/*
 * Callbacks to the game: pay results from plugins, exchange codes from the input dialog, exit
 * confirmation and more.
 */
package com.lormenia.support;

public interface SupportInterface {

	void onResult(boolean success, int errorcode);

	void onLogin(boolean success, int errCode);

	void onLogout();

	void onExchangeCode(String code);

	void onUsbDeviceConnected(String usbId);

	void onApplicaitonExitConfirm(boolean exit);
}
