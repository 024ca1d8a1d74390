package org.apache.beehive.controls.api.context;

import java.lang.annotation.Annotation;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.apache.beehive.controls.api.properties.PropertyKey;
import org.apache.beehive.controls.runtime.bean.ControlBean;

/**
 * Stand-in for the controls runtime, which is not served here: the context of one bean, nested in its
 * parent's, holding the beans nested in it.
 */
public class ControlBeanContext
{
    private final ControlBeanContext _parent;
    private final ControlBean _bean;
    private final Map<String, ControlBean> _beans = new HashMap<String, ControlBean>();

    public ControlBeanContext(ControlBeanContext parent, String id, ControlBean bean)
    {
        _parent = parent;
        _bean = bean;
        if (parent != null)
            parent._beans.put(id, bean);
    }

    public ControlBean getControlBean()
    {
        return _bean;
    }

    public ControlBean getBean(String id)
    {
        return _beans.get(id);
    }

    /**
     * The service this context or the nearest parent offers, null where none does.
     */
    public Object getService(Class serviceClass, Object selector)
    {
        for (ControlBeanContext context = this; context != null; context = context._parent)
        {
            Object service = context.provideService(serviceClass, this);
            if (service != null)
                return service;
        }
        return null;
    }

    protected Object provideService(Class serviceClass, ControlBeanContext requester)
    {
        return null;
    }

    /**
     * A property set whose members answer the bean's resolved property values.
     */
    public <T extends Annotation> T getControlPropertySet(final Class<T> propertySet)
    {
        return propertySet.cast(Proxy.newProxyInstance(propertySet.getClassLoader(), new Class[] {propertySet},
            (proxy, method, args) -> _bean.getControlProperty(new PropertyKey(propertySet, method.getName()))));
    }
}
