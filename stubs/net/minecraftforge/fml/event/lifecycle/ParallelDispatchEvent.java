// Stand-in for Forge's ParallelDispatchEvent: work enqueued during setup runs on the main thread.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
