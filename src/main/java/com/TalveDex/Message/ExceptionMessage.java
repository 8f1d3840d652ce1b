/*
 * Turns exceptions and engine crash text into TalveDexCore messages, each recorded with sendNow so
 * it is posted at once while the analyzer runs.
 */
package com.TalveDex.Message;

import android.util.Log;

import com.TalveDex.Interface.TalveDexCore;

/**
 * Reports exceptions: caught ones, crashes (uncaught) and Lua crash texts from the engine.
 */
public class ExceptionMessage {

    private static final ExceptionMessage exceptionMessage = new ExceptionMessage();

    public static ExceptionMessage getExceptionMessage() {
        return exceptionMessage;
    }

    public void sendExceptionMessage(Throwable e) {
        send("exception", e);
    }

    public void sendCrashMessage(Throwable e) {
        send("crash", e);
    }

    public void sendLuaCrashMessage(String text) {
        TalveDexCore.RecordMessage(true, "type", "luacrash", "text", text);
    }

    /**
     * The message key is left out when getMessage returns null; stack holds the full trace text
     * from Log.
     */
    private void send(String type, Throwable e) {
        TalveDexCore.RecordMessage(true, "type", type, "class", e.getClass().getName(), "message", e.getMessage(),
                "stack", Log.getStackTraceString(e));
    }
}
