/*
 * Builds a newline-separated text log of detection events. The first event after creation or reset
 * writes the current Unix time in seconds on its own line. After that, each event writes the
 * milliseconds elapsed since that first event, a colon and a one-letter code. Action types use
 * uppercase codes and failure types use lowercase codes. Every public method is synchronized on
 * the instance, so appends from different threads never interleave within one entry.
 */
package com.megvii.livenessdetection.b;

import com.megvii.livenessdetection.Detector;

/**
 * 以单字母代码和相对时间记录检测动作及失败原因
 */
public final class a_2 {

    /**
     * -1 marks that nothing has been logged since construction or the last reset; otherwise it
     * holds the wall-clock millisecond time of the first event.
     */
    private long b = -1L;
    private StringBuilder a = new StringBuilder();

    public final synchronized void a(Detector.DetectionType type) {
        // Null returns before b() runs, so a null type writes neither a timestamp nor an
        // elapsed-time prefix.
        if (type == null) return;

        b();
        String code = "";
        switch (type) {
            case NONE:
                code = "N";
                break;
            case DONE:
                code = "O";
                break;
            case BLINK:
                code = "E";
                break;
            case MOUTH:
                code = "M";
                break;
            case POS_YAW:
                code = "Y";
                break;
            case POS_YAW_LEFT:
                code = "L";
                break;
            case POS_YAW_RIGHT:
                code = "R";
                break;
            case POS_PITCH:
                code = "P";
                break;
            case POS_PITCH_UP:
                code = "U";
                break;
            case POS_PITCH_DOWN:
                code = "D";
                break;
            case AIMLESS:
                code = "A";
                break;
            // Any constant not listed above keeps the empty code, so its entry is just the elapsed
            // time, a colon and a newline.
            default:
        }

        a.append(code);
        a.append("\n");
    }

    public final synchronized void a(Detector.DetectionFailedType type) {
        if (type == null) return;

        b();
        String code = "";
        switch (type) {
            case NOTVIDEO:
                code = "n";
                break;
            case ACTIONBLEND:
                code = "b";
                break;
            case TIMEOUT:
                code = "t";
                break;
            case MASK:
                code = "m";
                break;
            case TOOMANYFACELOST:
                code = "o";
                break;
            case FACELOSTNOTCONTINUOUS:
                code = "l";
                break;
            case FACENOTCONTINUOUS:
                code = "c";
                break;
            default:
        }

        a.append(code);
        a.append("\n");
    }

    /**
     * Writes the shared prefix for every entry. For example, a first event at 1,700,000,000,123 ms
     * writes "1700000000" on its own line and then "0:". An event 250 ms later writes "250:".
     */
    private void b() {
        if (b == -1L) {
            b = System.currentTimeMillis();
            a.append(System.currentTimeMillis() / 1000L);
            a.append("\n");
        }
        a.append(System.currentTimeMillis() - b);
        a.append(":");
    }

    /**
     * Starts a fresh log, so the next event writes a new seconds header and elapsed times count
     * from zero again.
     */
    public final synchronized void a() {
        a = new StringBuilder();
        b = -1L;
    }

    @Override
    public final synchronized String toString() {
        return a.toString();
    }
}
