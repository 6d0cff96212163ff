/*
 * Shows an AlertDialog built from the call's parameters and wires up to three buttons, each
 * reporting its click through its own DialogButtonListener. Invalid parameters or empty content
 * end the call with no dialog and no callback.
 */
package com.dalvivo.crowdsource.webview.bridge.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.dalvivo.crowdsource.webview.bridge.base.BridgeMethod;
import com.dalvivo.crowdsource.webview.bridge.base.ResultCallback;
import com.dalvivo.crowdsource.webview.utils.ParamValidator;

import java.util.List;
import java.util.Map;

class DialogMethod implements BridgeMethod {
    DialogMethod(UiMethodRegistry uiMethodRegistry) {
    }
    @Override
    public void invoke(Context context, Map params, ResultCallback callback) {
        if (!ParamValidator.isValid(params)) {
            return;
        }
        String title = (String) params.get("title");
        String content = (String) params.get("content");
        // Gson reads JSON numbers in an untyped map as Double, hence the Double-to-int conversion.
        // A missing value defaults to 1; a value of 0.0 becomes 0, so touching outside does not
        // cancel the dialog.
        int canceledOutside = params.get("canceledOutside") == null ? 1 : (int) ((double) ((Double) params.get("canceledOutside")));
        List<Map> buttons = (List<Map>) params.get("buttons");
        String callbackName = (String) params.get("callback");
        if (TextUtils.isEmpty(content)) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .create();
        dialog.setCanceledOnTouchOutside(canceledOutside == 1);
        if (ParamValidator.isValid(buttons)) {
            // A button's position decides its role: index 0 is positive, 1 negative and 2 neutral.
            // At index 3 buttonTypeToWhich returns 0, which stops the loop, so any further buttons
            // are dropped.
            for (int i = 0; i < buttons.size(); i++) {
                Map button = buttons.get(i);
                // 按钮类型
                int which = buttonTypeToWhich(i);
                if (which == 0) {
                    break;
                }
                dialog.setButton(
                        which,
                        (CharSequence) button.get("title"),
                        new DialogButtonListener(this,button,callbackName,callback)
                );
            }
        }
        dialog.show();
    }

    /**
     * 0 works as a no-slot marker because the DialogInterface button constants are all nonzero.
     */
    private int buttonTypeToWhich(int index) {
        switch (index) {
            case 0:
                return DialogInterface.BUTTON_POSITIVE;
            case 1:
                return DialogInterface.BUTTON_NEGATIVE;
            case 2:
                return DialogInterface.BUTTON_NEUTRAL;
        }

        return 0;
    }

    @Override
    public String name() {
        return "showDialog";
    }

}
