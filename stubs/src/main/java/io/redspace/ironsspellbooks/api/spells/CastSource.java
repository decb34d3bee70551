// Stand-in for Iron's Spellbooks (not the real code): where a spell cast comes from (a mixin parameter type; the mod names no constant).
package io.redspace.ironsspellbooks.api.spells;

public enum CastSource {
}
