/* Stand-in for the base plug-in's SinType: the seven sins a player can hold. */
package dev.norsadex.sinssmp.sin;

public enum SinType {
    PRIDE, GREED, LUST, ENVY, GLUTTONY, WRATH, SLOTH
}
