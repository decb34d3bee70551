// Stand-in for Minecraft (not the real code): a piece of work queued for the server thread, with the tick it was meant for.
package net.minecraft.server;

public class TickTask implements Runnable {
    private final int tick;
    private final Runnable runnable;

    public TickTask(int tick, Runnable runnable) {
        this.tick = tick;
        this.runnable = runnable;
    }

    public int getTick() { return tick; }

    @Override
    public void run() {
        runnable.run();
    }
}
