package unnamed;

public abstract class LoopingThread extends Thread {
    protected volatile boolean running;

    /**
     * Called when thread starts to run.
     */
    protected abstract void onStart();

    /**
     * Looping task of thread.
     */
    protected abstract void onTick();

    /**
     * Called when thread stops to run.
     */
    protected abstract void onStop();

    /**
     * Mark loop start.
     */
    public synchronized void startLoop() {
        running = true;
    }

    /**
     * Mark loop stop.
     */
    public synchronized void stopLoop() {
        running = false;
    }

    @Override
    public void run() {
        // The flag is set here, inside run, so calling stopLoop before the thread starts has no
        // effect. After stopLoop, the loop exits only once the current onTick returns.
        startLoop();
        onStart();
        while (running) {
            onTick();
        }
        onStop();
    }

}
