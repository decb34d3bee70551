// Stand-in for Minecraft (not the real code): which criteria of one advancement a player has, and whether it is done.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final String[][] requirements;
    private final Set<String> completed = new LinkedHashSet<>();

    public AdvancementProgress(String[][] requirements) {
        this.requirements = requirements;
    }

    /** Done when every requirement group has a completed criterion (an advancement without any is never done). */
    public boolean m_8193_() {
        if (requirements.length == 0) return false;
        for (String[] group : requirements) {
            boolean any = false;
            for (String name : group) any |= completed.contains(name);
            if (!any) return false;
        }
        return true;
    }

    public Iterable<String> m_8219_() {
        List<String> remaining = new ArrayList<>();
        for (String[] group : requirements) {
            for (String name : group) {
                if (!completed.contains(name) && !remaining.contains(name)) remaining.add(name);
            }
        }
        return remaining;
    }

    /** Marks a criterion of this advancement done; false if unknown or already done. */
    public boolean grant(String criterion) {
        for (String[] group : requirements) {
            for (String name : group) {
                if (name.equals(criterion)) return completed.add(criterion);
            }
        }
        return false;
    }

    public Set<String> getCompletedCriteria() {
        return new LinkedHashSet<>(completed);
    }
}
