/*
 * Serializes a command into a byte frame made of header bytes, a length field, command and
 * subcommand bytes, an optional hex body, an optional raw payload and a 16-bit checksum.
 * Subclasses supply content by overriding getBody (hex text) or getPayload (bytes). This class
 * returns null for both, giving a frame with no content. Command and subcommand are also written
 * to and read from a Parcel.
 */
package com.elvera.obdlib.bean;

import android.os.Parcel;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.elvera.obdlib.utils.ObdUtils;

import java.util.ArrayList;
import java.util.List;

public class CommandFrame implements ObdCommand {
    private int command;
    private int subCommand;

    public CommandFrame(int command) {
        setCommand(command);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public byte[] toBytes() {
        StringBuilder commandBuilder = new StringBuilder();
        commandBuilder.append("a5a5");
        // The length field counts body bytes plus payload bytes plus 8. For example, a 12-byte
        // body with no payload yields 20, and a 100-byte payload with no body yields 108.
        int length = 0;
        String body = getBody();
        byte[] payload = getPayload();

        if (!TextUtils.isEmpty(body)) {
            length = ObdUtils.hexToBytes(body).length;
        }

        if (payload == null) {
            length += 8;
            commandBuilder.append(ObdUtils.toLittleEndianHex(length, 2));
        } else {
            length += 8;
            commandBuilder.append(ObdUtils.toLittleEndianHex(length + payload.length, 2));
        }

        commandBuilder.append(ObdUtils.toLittleEndianHex(getCommand(), 1));

        commandBuilder.append(ObdUtils.toLittleEndianHex(getSubCommand(), 1));

        if (!TextUtils.isEmpty(body)) {
            commandBuilder.append(body);
        }

        byte[] commandBytes = ObdUtils.hexToBytes(commandBuilder.toString());

        if (payload != null) {
            commandBytes = ObdUtils.concat(commandBytes, payload);
        }

        // The checksum covers every byte from the header through the payload and is appended as
        // two bytes.
        String checksumStr = ObdUtils.toLittleEndianHex(ObdUtils.checksum16(commandBytes), 2);

        List<byte[]> bytes = new ArrayList<>();
        bytes.add(commandBytes);
        bytes.add(ObdUtils.hexToBytes(checksumStr));
        commandBytes = ObdUtils.concatAll(bytes);

        return commandBytes;
    }

    protected String getBody() {
        return null;
    }

    protected byte[] getPayload() {
        return null;
    }

    public int getSubCommand() {
        return subCommand;
    }

    public void setSubCommand(int subCommand) {
        this.subCommand = subCommand;
    }

    @Override
    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.command);
        dest.writeInt(this.subCommand);
    }

    /**
     * Package-private so subclasses' Parcel constructors can read these two ints first, matching
     * the write order.
     */
    CommandFrame(Parcel in) {
        this.command = in.readInt();
        this.subCommand = in.readInt();
    }

}
