// Stand-in for Brigadier (not the real code): an ordered list of completion suggestions.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) {
        this.list = Collections.unmodifiableList(new ArrayList<>(list));
    }

    public List<Suggestion> getList() { return list; }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions(List.of()));
    }

    /** Joins several suggestion sets, dropping repeated texts. */
    public static Suggestions merge(List<Suggestions> all) {
        // Keeps first-seen order, while Brigadier's merge widens suggestions to one shared range
        // and sorts them case-insensitively.
        List<Suggestion> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Suggestions s : all) {
            for (Suggestion one : s.list) {
                String key = one.getStart() + ":" + one.getText();
                if (!seen.contains(key)) {
                    seen.add(key);
                    out.add(one);
                }
            }
        }
        return new Suggestions(out);
    }

    @Override
    public String toString() { return list.toString(); }
}
