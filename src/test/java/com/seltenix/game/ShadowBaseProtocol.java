/*
 * Robolectric swaps each static callback of BaseProtocol for the method of the same name here. In
 * tests that load this shadow, each answer the Java side would hand to the native game goes to
 * Game.receive as the callback's name followed by its arguments in declared order. Tests read the
 * record back as text such as "OnPayFailedCallBack(busy text, -3)" and pick entries by the part
 * before the first parenthesis. Each name string must therefore match its method exactly.
 */
package com.seltenix.game;

import com.seltenix.onlinegeneral.BaseProtocol;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The game's native callbacks of BaseProtocol: each is printed and kept by {@link Game}. */
@Implements(BaseProtocol.class)
public class ShadowBaseProtocol {
    /**
     * With no arguments the record reads "OnInitSuccessCallBack()", which the init test compares
     * verbatim.
     */
    @Implementation
    protected static void OnInitSuccessCallBack() {
        Game.receive("OnInitSuccessCallBack");
    }

    @Implementation
    protected static void OnInitErrorCallBack(String msg, int error) {
        Game.receive("OnInitErrorCallBack", msg, error);
    }

    @Implementation
    protected static void OnLoginSuccessCallBack(int type, String user, String token) {
        Game.receive("OnLoginSuccessCallBack", type, user, token);
    }

    @Implementation
    protected static void OnLoginFailedCallBack(int errorcode, String errorMsg, int loginType) {
        Game.receive("OnLoginFailedCallBack", errorcode, errorMsg, loginType);
    }

    @Implementation
    protected static void OnLoginCancelCallBack(int errorcode, String msg) {
        Game.receive("OnLoginCancelCallBack", errorcode, msg);
    }

    @Implementation
    protected static void OnPaySuccessCallBack(String purchaseData, String signature, String productid, String orderId, String paystreamId, String gametoken) {
        // Arguments are recorded by position, not by name: the payment tests see sku, stream id,
        // an empty value, order id, purchase JSON and signature in this order.
        // GooglePlayHelperTest.buy slices them out of the text by their places, so reordering the
        // arguments here would break it.
        Game.receive("OnPaySuccessCallBack", purchaseData, signature, productid, orderId, paystreamId, gametoken);
    }

    @Implementation
    protected static void OnPayFailedCallBack(String productId, int code) {
        Game.receive("OnPayFailedCallBack", productId, code);
    }

    @Implementation
    protected static void OnPayCancelCallBack(String productId) {
        Game.receive("OnPayCancelCallBack", productId);
    }

    @Implementation
    protected static void OnQueryPaymentSuccessCallBack() {
        Game.receive("OnQueryPaymentSuccessCallBack");
    }

    @Implementation
    protected static void OnQueryPaymentFailedCallBack(String msg, int code) {
        Game.receive("OnQueryPaymentFailedCallBack", msg, code);
    }

    @Implementation
    protected static void OnConsumeSuccess(String itemCode, String transactionId, String paystreamId) {
        Game.receive("OnConsumeSuccess", itemCode, transactionId, paystreamId);
    }

    @Implementation
    protected static void OnConsumeError(int code, String itemCode) {
        // Code comes first, then the item text: the consume tests expect records such as
        // "OnConsumeError(8, ...)" and "OnConsumeError(-1, ...)".
        Game.receive("OnConsumeError", code, itemCode);
    }

    @Implementation
    protected static void OnNotifySkuDetailsCallBack(String productID, String price, String title, String description) {
        Game.receive("OnNotifySkuDetailsCallBack", productID, price, title, description);
    }

    @Implementation
    protected static void OnRequestFriendsErrorCallBack(String msg, int code) {
        Game.receive("OnRequestFriendsErrorCallBack", msg, code);
    }

    @Implementation
    protected static void OnRequestFriendsSuccessCallBack(String friendsInfo) {
        Game.receive("OnRequestFriendsSuccessCallBack", friendsInfo);
    }

    @Implementation
    protected static void OnRestorePaymentSuccessCallBack() {
        Game.receive("OnRestorePaymentSuccessCallBack");
    }

    @Implementation
    protected static void OnRestorePaymentFailedCallBack(String msg, int code) {
        Game.receive("OnRestorePaymentFailedCallBack", msg, code);
    }
}
