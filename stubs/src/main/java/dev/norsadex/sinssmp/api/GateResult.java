/* Stand-in for the base plug-in's GateResult: an ability gate's answer; a denial carries a message. */
package dev.norsadex.sinssmp.api;

public record GateResult(String denyMessage) {

    public static GateResult allow() {
        return new GateResult(null);
    }

    /** Denies with a message in & colour codes, sent to the player. */
    public static GateResult deny(String message) {
        return new GateResult(message);
    }

    public boolean allowed() {
        return denyMessage == null;
    }
}
