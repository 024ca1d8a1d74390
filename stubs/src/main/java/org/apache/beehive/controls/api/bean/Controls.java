package org.apache.beehive.controls.api.bean;

import org.apache.beehive.controls.api.ControlException;
import org.apache.beehive.controls.api.context.ControlBeanContext;
import org.apache.beehive.controls.api.properties.PropertyMap;
import org.apache.beehive.controls.runtime.bean.ControlBean;

/**
 * Stand-in for the controls runtime, which is not served here: creates control beans.
 */
public class Controls
{
    /**
     * Creates a bean through its (ControlBeanContext, String, PropertyMap) constructor, nested in
     * parent under id.
     */
    public static <T extends ControlBean> T instantiate(Class<T> beanClass, PropertyMap properties,
                                                        ControlBeanContext parent, String id)
    {
        try
        {
            return beanClass.getConstructor(ControlBeanContext.class, String.class, PropertyMap.class)
                .newInstance(parent, id, properties);
        }
        catch (ReflectiveOperationException roe)
        {
            throw new ControlException("Unable to instantiate " + beanClass.getName(), roe);
        }
    }
}
