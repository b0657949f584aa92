/*
 * Hosts a proxied flow: the activity reads a command and session ID from its launch extras, looks
 * up the matching XMProxyActivityExecuter and hands its own lifecycle events to that executer's
 * listener.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.torberio.R;

public class XMProxyActivity extends Activity {

    private String command;
    private String sessionId;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        String cmd = extras
                .getString("XMProxyActivityExecuter_COMMAND");
        String session = extras
                .getString("XMProxyActivityExecuter_SESSION_ID");
        XMProxyActivityExecuter executer = XMProxyActivityExecuter
                .getExecuter(cmd, session);
        Log.d("XM", "cmd=" + cmd + " session=" + session + " ison:"
                + executer.isOn());
        // Kept so onActivityResult can look up the same executer with the same keys.
        this.command = cmd;
        this.sessionId = session;
        this.setContentView(R.layout.xm_layout_proxy_activity);
        if (cmd != null && session != null) {
                // The listener's onCreate runs only when both extras are present and the executer
                // is not already on.
                if(!executer.isOn()) {
                    XMProxyActivityListener listener = executer
                            .getListener();
                    listener.onCreate(this, cmd);
                }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("XM", "session:"+sessionId+" onresult");
        // Results are forwarded whatever the request code; the listener decides what they mean.
        XMProxyActivityExecuter executer = XMProxyActivityExecuter.getExecuter(command, sessionId);
        XMProxyActivityListener listener = executer.getListener();
        listener.onActivityResult(this, requestCode, resultCode, data);
    };

}
