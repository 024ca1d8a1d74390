package org.bratetor.jndi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.naming.InitialContext;

import org.apache.beehive.controls.api.ControlException;
import org.apache.beehive.controls.api.bean.ControlInterface;
import org.apache.beehive.controls.api.properties.PropertySet;

/**
 * Calls on this interface go to JndiControlImpl unless another implementation is bound, so that
 * class must implement both methods below.
 */
@ControlInterface(defaultBinding="org.bratetor.jndi.impl.JndiControlImpl")
public interface JndiControl {

    /** 
     * Retrieves a resource, returned as an instance of the class
     * provided in the resourceClass parameter.
     *
     * @param resourceName name of the resource to be retrieved
     * @param resourceClass class of the returned Object
     */
    public Object getResource(String resourceName, 
    		                  Class resourceClass) throws ControlException;
    /** 
     * Returns the initial JNDI context
     */
    public InitialContext getInitialContext() throws ControlException;
    
    // Properties used in the JndiControl methods.
    
    /**
     * Properties needed to set up a connection to the JNDI provider.
     */
    @PropertySet
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE, ElementType.FIELD})
    public @interface Properties {
        // Class name of the JNDI initial context factory used to set up the connection to the
        // provider.
        String factory();
        // Address of the JNDI provider; read through JndiControlBean.UrlKey.
        String url();
    }
}
