/* Stand-in for the base plug-in's ability gate: asked before a player uses an ability of their sin. */
package dev.norsadex.sinssmp.api;

import dev.norsadex.sinssmp.sin.SinType;

import org.bukkit.entity.Player;

@FunctionalInterface
public interface AbilityGate {

    GateResult check(Player player, SinType sin, AbilityKind kind);
}
