// Stand-in for the Sobot customer-service SDK (com.sobot.chat.listener.NewHyperlinkListener): links tapped in
// the chat; true means the app handled the link.
package com.sobot.chat.listener;

public interface NewHyperlinkListener {
    boolean onUrlClick(String url);

    boolean onEmailClick(String email);

    boolean onPhoneClick(String phone);
}
