/*
 * Attaches the bean's ControlBeanContext to the _context field of its JndiControlImpl in
 * initServices, after the base services are set up, and clears that field in resetServices.
 */
package org.bratetor.jndi.impl;

import org.apache.beehive.controls.api.ControlException;
import org.apache.beehive.controls.api.context.ControlBeanContext;
import org.apache.beehive.controls.runtime.bean.ControlBean;
import org.apache.beehive.controls.runtime.bean.ImplInitializer;

public class JndiControlImplInitializer extends ImplInitializer
{
    @Override
    public void initServices(ControlBean bean, Object target)
    {
        // The target must be a JndiControlImpl; otherwise the cast throws ClassCastException
        // before any service is set up.
        JndiControlImpl impl = (JndiControlImpl) target;

        super.initServices(bean, impl);
        
        ControlBeanContext beanContext = bean.getControlBeanContext();

        try {
            // A missing context stops initialization with ControlException instead of leaving
            // _context null.
            if (beanContext == null) {
                throw new ControlException("Contextual service org.apache.beehive.controls.api.context.ControlBeanContext is not available");
            }
            impl._context = beanContext;
        }
        catch (RuntimeException re) {
            // Unchecked exceptions pass through unchanged; only checked ones are wrapped with the
            // failure message.
            throw re;
        }
        catch (Exception e) {
            throw new ControlException("Contextual service initialization failure", e);
        }
    }

    public void resetServices(ControlBean bean, Object target)
    {
        JndiControlImpl impl = (JndiControlImpl) target;

        try {
            // Clearing the field drops the implementation's reference to the bean context.
            impl._context = null;
        }
        catch (RuntimeException re) {
            throw re;
        }
        catch (Exception e) {
            throw new ControlException("Contextual service reset failure", e);
        }
    }


}
