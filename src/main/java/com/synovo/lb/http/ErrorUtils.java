/*
 * Turns server error codes into a forced return to login. Any of the five token codes starts
 * LoginActivity and finishes the calling activity, and every other code is ignored.
 */
package com.synovo.lb.http;

import android.app.Activity;
import android.content.Intent;

import com.synovo.lb.module.login.LoginActivity;

public class ErrorUtils {
    public static final String TOKEN_ERROR = "0x00000108";
    public static final String TOKEN_ERROR1 = "0x00000109";
    public static final String TOKEN_ERROR2 = "0x00000110";
    public static final String TOKEN_ERROR3 = "0x00000111";
    public static final String TOKEN_ERROR4 = "0x00000112";


    /**
     * errorCode must not be null, because a Java switch on a null String throws
     * NullPointerException.
     */
    public static void errorCode(Activity activity, String errorCode) {
        switch (errorCode) {
            case TOKEN_ERROR:
            case TOKEN_ERROR1:
            case TOKEN_ERROR2:
            case TOKEN_ERROR3:
            case TOKEN_ERROR4:
                Intent mIntent = new Intent(activity.getApplicationContext(), LoginActivity.class);
                // CLEAR_TOP removes the activities above an existing LoginActivity in the task
                // instead of stacking a new one on top.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(mIntent);
                // The current activity is finished after the login screen starts, so back
                // navigation does not return to it.
                activity.finish();
                break;


        }
    }


}
