/*
 * Injects the nested JndiControlBean into the _jndiControl field of a JMSControlImpl. The static
 * block resolves that field once and makes it writable; initialize delegates to initializeFields,
 * which first asks the bean context for a child bean registered under "_jndiControl" and only if
 * none exists creates a new JndiControlBean configured from the field's annotations under that
 * same id.
 */
package org.bratetor.jms.impl;

import java.lang.reflect.Field;

import org.apache.beehive.controls.api.ControlException;
import org.apache.beehive.controls.api.bean.Controls;
import org.apache.beehive.controls.api.context.ControlBeanContext;
import org.apache.beehive.controls.runtime.bean.ClientInitializer;
import org.bratetor.jndi.JndiControlBean;

public class JMSControlImplClientInitializer
    extends ClientInitializer
{

    
static final Field __jndiControlField;
    static {
        try {
            
__jndiControlField = JMSControlImpl.class.getDeclaredField("_jndiControl");
            // Lets set() write the field regardless of its access modifier.
            __jndiControlField.setAccessible(true);
        } catch(NoSuchFieldException nsfe) {
            throw new ExceptionInInitializerError(nsfe);
        }
    } /** static **/

    private static void initializeFields(ControlBeanContext cbc, JMSControlImpl client) {
        try {
            
            JndiControlBean __jndiControl = (JndiControlBean)cbc.getBean("_jndiControl");
            // A bean already present in the context takes precedence, so the field's annotations
            // are read only when creating a new instance.
            if (__jndiControl == null) { // not property visible - check @Control.Field        
                __jndiControl =
                    Controls.instantiate(
                        JndiControlBean.class,
                        ClientInitializer.getAnnotationMap(cbc, __jndiControlField),
                        cbc,
                        "_jndiControl"
                    );
            }
            // Stores whichever instance was found or created; the field is written on every call.
            __jndiControlField.set(client, __jndiControl);
            
        
        } catch(RuntimeException re) {
            // Runtime exceptions pass through unchanged; only checked ones, such as
            // IllegalAccessException from set(), are wrapped.
            throw re;
        } catch(Exception e) {
            throw new ControlException("Initializer failure", e);
        }
    }

    /**
     * Initialized ClientInitializer bindings.
     * @param cbc parent ControlBeanContext
     * @param client bean instance
     */
    public static void initialize(ControlBeanContext cbc, JMSControlImpl client) {
        
        initializeFields(cbc, client);
            
    }

    
}
