package com.seltenix.onlinegeneral.test;

/**
 * A Java caller's receiver of the platform's login and pay results, handed in through
 * SetJavaListener; while it is set, these results go to it instead of the game.
 */
public interface TestListener {
	/**
	 * While a listener is set, each result goes to it in place of the game. A method that does
	 * nothing therefore drops that result.
	 */
	void OnLoginSuccessCallBack(int iPlatformType, String sUserID, String sLoginToken);

	void OnLoginFailedCallBack(int iPlatformType, String sErrorMsg, int iErrorCode);

	void OnPaySuccessCallBack(String sProductId, String sConsumeStreamId, String sUserID, String sOrderId, String sPurchaseData, String sSignature);

	void OnPayFailedCallBack(String sErrorMsg, int iErrorCode);
}
