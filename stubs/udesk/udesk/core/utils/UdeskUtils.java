/*
 * Stand-in for the Udesk SDK's udesk.core.utils.UdeskUtils (the SDK is served by no registry):
 * own code written from the app's callers, with only the members they call.
 */
package udesk.core.utils;

import android.content.Context;
import android.widget.Toast;

public class UdeskUtils {

    public static void showToast(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
