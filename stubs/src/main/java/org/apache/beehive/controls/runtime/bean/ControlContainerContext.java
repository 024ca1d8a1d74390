package org.apache.beehive.controls.runtime.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.beehive.controls.api.context.ControlBeanContext;
import org.apache.beehive.controls.api.context.ResourceContext;

/**
 * Stand-in for the controls runtime, which is not served here: the context a program runs its
 * controls in. Between beginContext() and endContext() it offers each bean nested in it a
 * ResourceContext of its own; endContext() releases them and resets the beans' services.
 */
public class ControlContainerContext extends ControlBeanContext
{
    private Map<ControlBeanContext, BeanResourceContext> _scope;

    public ControlContainerContext()
    {
        super(null, null, null);
    }

    public synchronized void beginContext()
    {
        _scope = new LinkedHashMap<ControlBeanContext, BeanResourceContext>();
    }

    public void endContext()
    {
        Map<ControlBeanContext, BeanResourceContext> scope;
        synchronized (this)
        {
            scope = _scope;
            _scope = null;
        }
        if (scope != null)
        {
            for (BeanResourceContext resourceContext : scope.values())
                resourceContext.release();
        }
    }

    protected synchronized Object provideService(Class serviceClass, ControlBeanContext requester)
    {
        if (serviceClass != ResourceContext.class || _scope == null)
            return null;
        BeanResourceContext resourceContext = _scope.get(requester);
        if (resourceContext == null)
            _scope.put(requester, resourceContext = new BeanResourceContext(requester.getControlBean()));
        return resourceContext;
    }

    static class BeanResourceContext implements ResourceContext
    {
        private final ControlBean _bean;
        private final List<ResourceEvents> _listeners = new ArrayList<ResourceEvents>();
        private boolean _acquired;

        BeanResourceContext(ControlBean bean)
        {
            _bean = bean;
        }

        public synchronized void addResourceEventsListener(ResourceEvents listener)
        {
            _listeners.add(listener);
        }

        synchronized void acquire()
        {
            if (_acquired)
                return;
            _acquired = true;
            for (ResourceEvents listener : _listeners)
                listener.onAcquire();
        }

        synchronized void release()
        {
            if (_acquired)
            {
                for (ResourceEvents listener : _listeners)
                    listener.onRelease();
            }
            _bean.resetServices();
        }
    }
}
