// Stand-in for the Sponge Mixin library (not the real code): callback state of an injected method: its name, whether it may be cancelled and whether it was.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private final String name;
    private final boolean cancellable;
    private boolean cancelled;

    public CallbackInfo(String name, boolean cancellable) {
        this.name = name;
        this.cancellable = cancellable;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        if (!cancellable) {
            // Mixin throws CancellationException here instead.
            throw new IllegalStateException("Callback " + name + " is not cancellable");
        }
        cancelled = true;
    }
}
