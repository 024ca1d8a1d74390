/*
 * Builds a fresh InitialContext from the factory and url properties on every call and looks a name
 * up in it. The result must be an instance of the class the caller names. Because getResource
 * calls getInitialContext each time, changed properties take effect on the next lookup.
 */
package org.bratetor.jndi.impl;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.beehive.controls.api.ControlException;
import org.apache.beehive.controls.api.context.ControlBeanContext;
import org.bratetor.jndi.JndiControl;

/**
 * Looks resources up in the initial context that the factory and url properties set up.
 */
public class JndiControlImpl implements JndiControl
{
    ControlBeanContext _context;

    public InitialContext getInitialContext() throws ControlException
    {
        JndiControl.Properties properties = _context.getControlPropertySet(JndiControl.Properties.class);
        Hashtable<String, String> environment = new Hashtable<String, String>();
        // A null property is left out of the environment, so InitialContext falls back to its
        // usual sources such as system properties.
        if (properties.factory() != null)
            environment.put(Context.INITIAL_CONTEXT_FACTORY, properties.factory());
        if (properties.url() != null)
            environment.put(Context.PROVIDER_URL, properties.url());
        try
        {
            return new InitialContext(environment);
        }
        catch (NamingException ne)
        {
            throw new ControlException("Unable to create the initial context", ne);
        }
    }

    public Object getResource(String resourceName, Class resourceClass) throws ControlException
    {
        Object resource;
        try
        {
            resource = getInitialContext().lookup(resourceName);
        }
        catch (NamingException ne)
        {
            throw new ControlException("Unable to look up " + resourceName, ne);
        }
        // isInstance is false for null, so a name bound to null fails here as well as one bound to
        // another class.
        if (!resourceClass.isInstance(resource))
            throw new ControlException(resourceName + " is not a " + resourceClass.getName());
        return resource;
    }
}
