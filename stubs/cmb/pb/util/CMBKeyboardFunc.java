/*
 * Stand-in for the China Merchants Bank SDK's cmb.pb.util.CMBKeyboardFunc (its safe keyboard for the bank's pay
 * page): no link is one of the bank's keyboard calls here, so the page handles every link itself.
 */
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

public class CMBKeyboardFunc {

    public CMBKeyboardFunc(Activity activity) {
    }

    public boolean HandleUrlCall(WebView webView, String url) {
        return false;
    }
}
