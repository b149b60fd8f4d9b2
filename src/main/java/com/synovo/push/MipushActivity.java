/*
 * Routes a tapped push notification to a screen. onCreate loads a layout, keeps this activity as
 * the context and copies the saved token into Config; onMessage parses the intent's body extra as
 * JSON into a UMessage and chooses a target from its extra map. Every path starts one activity,
 * then finishes this one.
 */
package com.synovo.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.synovo.lb.R;
import com.synovo.lb.config.Config;
import com.synovo.lb.module.main.MainActivity;
import com.synovo.lb.module.newOrder.OrderDetailNewActivity;
import com.synovo.publicmodel.utils.AppPreference;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MipushActivity extends UmengNotifyClickActivity {
    private static String TAG = MipushActivity.class.getName();
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mipush);
        context = this;
        Config.setsToken(AppPreference.getToken(this));
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        Log.d(TAG, body);
        JSONObject jsonObject;
        try {
            // A body that is not valid JSON throws JSONException, which the catch below turns into
            // opening the main screen.
            jsonObject = new JSONObject(body);
            UMessage msg = new UMessage(jsonObject);
            // messageType "2" opens the order detail, anything else opens the main screen
            if ("2".equals(msg.extra.get("messageType"))) {
                Intent intent2 = new Intent(context, OrderDetailNewActivity.class);
                // The order id comes from the payload's orderDetailsId extra and reaches the
                // detail screen as the id extra.
                intent2.putExtra("id", msg.extra.get("orderDetailsId"));
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
                // Finishing after the start keeps this click-handling screen off the back stack.
                finish();
            } else {
                Intent intent2 = new Intent(context, MainActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Intent intent2 = new Intent(context, MainActivity.class);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent2);
            finish();
        }
    }
}
