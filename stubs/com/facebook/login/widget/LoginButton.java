/*
 * Stand-in for the Facebook SDK's LoginButton (the sign-in service can't be reached here): a click
 * signs in, on the main looper as the sign-in screen would return, the user of the Graph data file
 * named by -Dfacebook.graph (see com.facebook.GraphData). The current AccessToken then gets a new
 * token, that user's id, the read permissions asked for and the web login's source, and the
 * result goes through the CallbackManager to the registered FacebookCallback: onSuccess with a
 * LoginResult, or onError when there is no user to sign in.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphData;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LoginButton extends Button {
    /** The request code of the sign-in's result. */
    public static final int REQUEST_CODE = 0xface;
    private static final String EXTRA_ERROR = "error";

    private List<String> readPermissions = new ArrayList<>();
    private CallbackManager callbackManager;

    public LoginButton(Context context) {
        super(context);
        setText("Log in with Facebook");
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        signIn();
                    }
                });
            }
        });
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = new ArrayList<>(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        ((CallbackManager.Impl) callbackManager).register(REQUEST_CODE, new CallbackManager.Impl.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
                } else if (data != null && data.hasExtra(EXTRA_ERROR)) {
                    callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    private void signIn() {
        int resultCode = Activity.RESULT_OK;
        Intent data = null;
        try {
            String userId = GraphData.user().getString("id");
            // Any 32-hex-character random token is accepted here, where the SDK's comes from the
            // sign-in server.
            String token = UUID.randomUUID().toString().replace("-", "");
            AccessToken.setCurrentAccessToken(new AccessToken(token, userId, readPermissions, AccessTokenSource.WEB_VIEW));
        } catch (Exception e) {
            resultCode = Activity.RESULT_CANCELED;
            data = new Intent().putExtra(EXTRA_ERROR, e.getMessage());
        }
        if (callbackManager != null) {
            callbackManager.onActivityResult(REQUEST_CODE, resultCode, data);
        }
    }
}
