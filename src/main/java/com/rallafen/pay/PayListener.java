/*
 * Callback contract through which a payment platform reports outcomes to its caller:
 * initialization, purchase success, cancel and failure, payment queries, product details,
 * consumption and restored purchases. The success and restore callbacks carry the same six values:
 * package, product id, consume stream id, order id, purchase data and signature.
 */
package com.rallafen.pay;

public interface PayListener 
{
	/** 初始化Google Play 服务成功后需要调用此类函数 */
	public void OnInitSuccessCallBack();
	
	/** 初始化Google Play 服务失败后需要调用此类函数 */
	public void OnInitFailedCallBack(String sMessage,int errorcode);
	
	/** 支付成功调用本函数 */
	public void OnPaySuccessCallBack(String packageName,String productID,String sConsumeStreamID, String sOrderID, String purchaseData, String signature);
	
	/** 支付取消调用本函数 */
	public void OnPayCancelCallBack(String msg);
	
	/** 支付失败调用本函数 */
	public void OnPayFailedCallBack(String sMessage,int errorcode);
	
	/** 查询成功调用本函数 */
	public void OnQueryPaymentSuccessCallBack();
	
	/** 查询失败调用本函数 */
	public void OnQueryPaymentFailedCallBack(String message,int errorcode);
	
	/** 商品查询结果 */
	public void OnNotifySkuDetailsCallBack(String sSku, String sPrice, String sTitle, String sDescription);
	
	//消耗失败
	public void onConsumeError(int code, String sRecepitId);
	
	//消耗成功
	public void onConsumeSuccess(String packageName, String productID, String sRecepitId);
	
	//修复后的回调
	public void onRestore(String packageName,String productID,String sConsumeStreamID, String sOrderID, String purchaseData, String signature);
}
