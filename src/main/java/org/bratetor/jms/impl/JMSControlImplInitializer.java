/*
 * Wires the contextual services and nested controls into a JMSControlImpl instance through
 * reflection on its private fields. initServices stores the bean's ControlBeanContext and its
 * ResourceContext service into _context and _resourceContext and registers an adaptor that
 * forwards acquire and release events to the impl's onAcquire and onRelease. resetServices sets
 * both fields back to null, and initControls hands off to JMSControlImplClientInitializer to fill
 * _jndiControl. Each method rethrows runtime exceptions as they are and wraps checked ones in a
 * ControlException with a message naming the step that failed.
 */
package org.bratetor.jms.impl;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.apache.beehive.controls.api.ControlException;
import org.apache.beehive.controls.api.context.ControlBeanContext;
import org.apache.beehive.controls.api.context.ResourceContext;
import org.apache.beehive.controls.runtime.bean.ControlBean;
import org.apache.beehive.controls.runtime.bean.ImplInitializer;

public class JMSControlImplInitializer
    extends ImplInitializer
{

    
/**
 * Both fields are resolved and made writable once at class load; a missing field on JMSControlImpl
 * stops the class from loading.
 */
static final Field __contextField;
    
static final Field __resourceContextField;
    
    static {
        try {
        
__contextField = JMSControlImpl.class.getDeclaredField("_context");
            __contextField.setAccessible(true);
        
__resourceContextField = JMSControlImpl.class.getDeclaredField("_resourceContext");
            __resourceContextField.setAccessible(true);
        
        } catch (NoSuchFieldException nsfe) {
            throw new ExceptionInInitializerError(nsfe);
        }
    } /** static **/

    
    /**
     * Forwards each resource event to the single impl it was built for and keeps no other state.
     */
    protected static class _resourceContextResourceEventsEventAdaptor
        implements ResourceContext.ResourceEvents, Serializable
    {
        JMSControlImpl _impl;
        
        _resourceContextResourceEventsEventAdaptor(JMSControlImpl impl) {
            _impl = impl;
        }
            
        public void onRelease() {
            _impl.onRelease();
        }
        
        public void onAcquire() {
            _impl.onAcquire();
        }
        
    }
    
    
    /**
     * Initialize resources.
     * @param target the bean instance
     */
    public void initServices(ControlBean bean, Object target)
    {
        JMSControlImpl impl = (JMSControlImpl)target;
        
        // The superclass runs its own service setup before this class writes the impl's fields.
        super.initServices(bean, impl);
        
        ControlBeanContext beanContext = bean.getControlBeanContext();
        
        try {
            // initialize J2EE contextual services
            
            if (beanContext == null)
                throw new ControlException("Contextual service " + ControlBeanContext.class.getName() + " is not available");
            else
                __contextField.set(impl, beanContext);
            
            
            // The null argument means no selector is passed when asking the context for the
            // service.
            ResourceContext __resourceContext = (ResourceContext)beanContext.getService(ResourceContext.class, null);
            
            // A missing service fails fast with a ControlException naming the service class
            // instead of leaving a null field for later code to hit.
            if (__resourceContext == null)
                throw new ControlException("Contextual service " + ResourceContext.class.getName() + " is not available");
            else
                __resourceContext.addResourceEventsListener(new _resourceContextResourceEventsEventAdaptor(impl));
            
                // Reached only when the service is non-null, since the null branch throws before
                // this point.
                __resourceContextField.set(impl, __resourceContext);
            
            
        } catch(RuntimeException re) {
            throw re;
        } catch(Exception e) {
            throw new ControlException("Contextual service initialization failure", e);
        }
        
        
    }
    
    
    /**
     * Clears both injected references; it does not require initServices to have run first.
     */
    public void resetServices(ControlBean bean, Object target)
    {
        JMSControlImpl impl = (JMSControlImpl)target;
        
        try {
            
            
            // reset J2EE contextual services
                
                __contextField.set(impl, null);
                
                // Once cleared, the impl has no context or resource context until initServices
                // runs again.
                __resourceContextField.set(impl, null);
                
        } catch(RuntimeException re) {
            throw re;
        } catch(Exception e) {
            throw new ControlException("Contextual service reset failure", e);
        }
        
        
    }
    
    /**
     * Initialize client proxy instance and binding for each @ControlInterface found.
     * @param target the bean instance
     */
    public void initControls(ControlBean bean, Object target)
    {
        // Unlike initServices, no null check is made on the bean context here; it is passed
        // straight to the client initializer.
        JMSControlImpl impl = (JMSControlImpl)target;
        
        try {
            // initialize client proxy fields for controls with an @ControlEventSet interfaces
            JMSControlImplClientInitializer.initialize(bean.getControlBeanContext(), impl);
            
        } catch(RuntimeException re) {
            throw re;
        } catch(Exception e) {
            // Checked failures from the nested control setup are reported under a message distinct
            // from the service-initialization one.
            throw new ControlException("Client event proxy initialization failure", e);
        }
        
    }


    
}
