/*
 * Records a login message whose only field is its type, posted at once; the core adds the nation
 * and the time.
 */
package com.TalveDex.Message;

import com.TalveDex.Interface.TalveDexCore;

/**
 * Tells the collector that the player logged in.
 */
public class LoginMessage {

    private static final LoginMessage loginMessage = new LoginMessage();

    public static LoginMessage getLoginMessage() {
        return loginMessage;
    }

    public void sendLoginMessage() {
        TalveDexCore.RecordMessage(true, "type", "login");
    }
}
