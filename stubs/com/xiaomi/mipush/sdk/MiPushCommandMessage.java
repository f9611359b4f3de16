/*
 * Stand-in for the Xiaomi push SDK's command answer (com.xiaomi.mipush.sdk.MiPushCommandMessage):
 * the command ("register", ...), its result code (0 is success) and its arguments.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

public class MiPushCommandMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String command;
    private long resultCode;
    private List<String> commandArguments;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public void setResultCode(long resultCode) {
        this.resultCode = resultCode;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public void setCommandArguments(List<String> commandArguments) {
        this.commandArguments = commandArguments;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + ", resultCode=" + resultCode + ", arguments=" + commandArguments + "}";
    }
}
