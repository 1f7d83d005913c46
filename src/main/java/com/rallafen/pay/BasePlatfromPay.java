/*
 * Default payment-platform base class whose methods are mostly empty hooks for a platform-specific
 * subclass to override: SDK setup, starting a purchase, product queries, activity results and
 * result reporting. Only sPay does work here, setting the shared isPay flag and logging. Of the
 * other methods that return a value, getPlatform returns a fixed name, isInitError reports no
 * error and sOnActivityResult reports the result as handled.
 */
package com.rallafen.pay;

import android.content.Intent;

import com.seltenix.frame.utils.Log;

import org.json.JSONException;

/*
 * 各platform平台的接口抽象类
 */
public class BasePlatfromPay 
{
	/**
	 * Static, so one value is shared by every instance and subclass; sPay sets it to true and
	 * nothing in this class resets it.
	 */
	static public boolean isPay = false;
	public BasePlatfromPay()
	{
	}
	/**
	 * Subclasses override this to name their platform; the base returns a fixed value.
	 */
	public String getPlatform()
	{
		return "facebook";
	}
			
	/** 初始化支付服务平台SDK */
	public void sInitSDK(String... operationType){} 
		
	/** Platform, 判断初始化SDK是否出现错误*/
	public boolean isInitError(){ return false; }
	
	/** 开始支付 */
	public void sPay(String sProductID, String sConsumeStreamID){
		// A subclass that overrides sPay without calling super leaves this flag unchanged.
		isPay = true;
		Log.e("测试 spay","111111111111111");
	}
	
	public void sAddQueryProductID(String sProductID, float fPrice, String sTitle, String sDescription){} 
	
	/** 启动查询处理 */
	public void sQueryPayment(){}
		
	/** Platform 提供的生命周期处理函数 */
	public void sOnDestroy(){}
	
	/** Platform, 支付结果处理 */
	public boolean sOnActivityResult(int requestCode, int resultCode, Intent data){ return true; }
	 
	/**
	 * 1. 当SDK初始化成功时调用本函数
	 */
	public void InitSuccess(){}
		
	/**
	 * 1. 当SDK初始化失败时调用本函数
	 * @param sMessage : 错误信息
	 * @param iErrorCode : 错误代码
	 */
	public void InitFailed(String sMessage, int iErrorCode){}
	/** 
	 *  1. 支付成功调用本函数
	 *  2. 传递支付成功后的相关数据
	 */
	public void paySuccess(String sProductId,String sConsumeStreamId,String sUserID,String sOrderId,String sPurchaseData,String sSignature)
	{
	}
	
	/** 
	 *  1. 支付失败调用本函数
	 *  2. 传递支付失败后的相关数据
	 */
	public void payFailed(String sErrorMsg,int iErrorCode)
	{
	}
	
	/** 
	 *  1. 支付取消支付失败调用本函数
	 *  2. 传递支付取消支付后的相关数据
	 */
	public void payCancel(String sErrorMsg)
	{
	}
	
	/**
	 * 通知结果的回传函数, 查询失败
	 */
	public void QueryPaymentFailed(String sErrorMsg, int iErrorCode)
	{
	}
	
	/**
	 * 通知结果的回传函数, 查询成功
	 */
	public void QueryPaymentSuccess()
	{
	}
	
	/**
	 * 1. 商品查询结果通知
	 */
	public void NotifySkuDetails(String sProductId, String sPrice, String sTitle, String sDescription)
	{
		
	}
	
	/**
	 * 1. 通知App服务器校验交易
	 */
	public void doVerifyPurchaseSuccess(String sPurchaseData, String sSignature, String sProductId, String sOrderId, String sConsumeStreamId)
		throws JSONException
	{
		
	}
	
	public void restorePayment()
	{
		
	}
	
	/** 设置监听器 */
	public void SetGooglePlayListener(PayListener googlePlayListener)
	{
		
	}
	
}
