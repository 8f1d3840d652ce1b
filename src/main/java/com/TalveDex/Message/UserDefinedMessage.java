/*
 * Records app-chosen log text under the type userdefined, posted at once.
 */
package com.TalveDex.Message;

import com.TalveDex.Interface.TalveDexCore;

/**
 * A log message whose type and text the app chooses.
 */
public class UserDefinedMessage {

    private static final UserDefinedMessage userDefinedMessage = new UserDefinedMessage();

    public static UserDefinedMessage getUserDefinedMessage() {
        return userDefinedMessage;
    }

    public void sendUserDefinedLogMessage(String type, String msg) {
        // The app's own type goes under logtype, because the type key is fixed to userdefined.
        TalveDexCore.RecordMessage(true, "type", "userdefined", "logtype", type, "text", msg);
    }
}
