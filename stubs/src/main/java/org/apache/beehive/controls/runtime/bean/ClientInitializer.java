package org.apache.beehive.controls.runtime.bean;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.beehive.controls.api.ControlException;
import org.apache.beehive.controls.api.context.ControlBeanContext;
import org.apache.beehive.controls.api.properties.PropertyKey;
import org.apache.beehive.controls.api.properties.PropertyMap;
import org.apache.beehive.controls.api.properties.PropertySet;

/**
 * Stand-in for the controls runtime, which is not served here: the base of the initializers that
 * create the controls nested in a control implementation.
 */
public class ClientInitializer
{
    /**
     * The property-set annotations on a field as a PropertyMap, cached in the bean of cbc.
     */
    public static PropertyMap getAnnotationMap(ControlBeanContext cbc, Field field)
    {
        Map cache = cbc.getControlBean().getPropertyMapCache();
        synchronized (cache)
        {
            PropertyMap map = (PropertyMap)cache.get(field);
            if (map == null)
            {
                map = new PropertyMap();
                for (Annotation annotation : field.getAnnotations())
                {
                    if (!annotation.annotationType().isAnnotationPresent(PropertySet.class))
                        continue;
                    for (Method member : annotation.annotationType().getDeclaredMethods())
                    {
                        try
                        {
                            map.setProperty(new PropertyKey(annotation.annotationType(), member.getName()), member.invoke(annotation));
                        }
                        catch (ReflectiveOperationException roe)
                        {
                            throw new ControlException("Unable to read " + member, roe);
                        }
                    }
                }
                cache.put(field, map);
            }
            return map;
        }
    }
}
