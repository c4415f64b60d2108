/* Stand-in for the base plug-in's AbilityKind: an ordinary ability or the ultimate. */
package dev.norsadex.sinssmp.api;

public enum AbilityKind {
    PRIMARY, ULTIMATE
}
