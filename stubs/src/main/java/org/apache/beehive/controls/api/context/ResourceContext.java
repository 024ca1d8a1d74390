package org.apache.beehive.controls.api.context;

/**
 * Stand-in for the controls runtime, which is not served here: tells a control when its resources are
 * acquired in a scope and when they are to be released.
 */
public interface ResourceContext
{
    public interface ResourceEvents
    {
        public void onAcquire();

        public void onRelease();
    }

    public void addResourceEventsListener(ResourceEvents listener);
}
