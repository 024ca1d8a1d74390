/*
 * Wraps a JMSControl implementation in a control bean that routes every call through the Beehive
 * invocation pipeline. Each interface method gets its target from ensureControl. It then runs
 * preInvoke, the real call and postInvoke, using a Method constant that the static initializer
 * resolves once. The same initializer stores parameter names for getParameterNames and checks the
 * interface version before the class can be used. Property accessors read and write values through
 * PropertyKey constants, and getPropertyMapCache hands the framework one annotation cache shared
 * by the class.
 */
package org.bratetor.jms;

import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.HashMap;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.Session;

import org.apache.beehive.controls.api.ControlException;
import org.apache.beehive.controls.api.context.ControlBeanContext;
import org.apache.beehive.controls.api.properties.BaseProperties;
import org.apache.beehive.controls.api.properties.PropertyKey;
import org.apache.beehive.controls.api.properties.PropertyMap;
import org.apache.beehive.controls.api.versioning.Version;
import org.apache.beehive.controls.api.versioning.VersionRequired;
import org.apache.beehive.controls.runtime.bean.ControlBean;

/**
 * Accessors guard writes with synchronized but leave reads unsynchronized.
 */
public class JMSControlBean extends ControlBean implements JMSControl 
{
	/**
	 * Public constructor that fixes the control interface to JMSControl by delegating to the
	 * protected four-argument constructor.
	 */
	public JMSControlBean(ControlBeanContext c,String id,PropertyMap pm)
	{
		this(c,id,pm,JMSControl.class);
	}
	/**
	 * No-argument form passes null for context, id and property map and relies on the constructor
	 * above to supply JMSControl as the interface.
	 */
	public JMSControlBean() 
	{ 
		this(null,null,null); 
	} 
	
	/**
	 * Lets a subclass pass its own control interface class through to ControlBean while reusing
	 * the dispatch methods below.
	 */
	protected JMSControlBean(ControlBeanContext c,String id,PropertyMap pm,Class controlClass) 
	{
		super(c,id,pm,controlClass);
		
    } 
	
    //
    // Parameter Names Map
    //
    static HashMap<Method, String[]> _methodParamMap = new HashMap<Method, String[]>();
    /**
     * Returns the names that the static initializer stored for a JMSControl method. Methods that
     * were never registered fall back to the superclass lookup.
     */
    protected String[] getParameterNames(Method m)
    {
        // Uses containsKey rather than a null test on get, so the zero-argument methods, stored
        // with empty arrays, count as hits and never reach the superclass.
        if (_methodParamMap.containsKey(m))
        {
            return _methodParamMap.get(m);
        }
        return super.getParameterNames(m);
    }
    
    //
    // Method Reflection
    //
    static final Method _setPropertyMethod;
    /**
     * These constants are the identity keys both for _methodParamMap and for the
     * preInvoke/postInvoke calls. A wrapper must pass the constant that matches the method it
     * forwards.
     */
    static final Method _setPropertiesMethod;
    static final Method _setHeaderMethod;
    static final Method _setHeadersMethod;
    static final Method _getDestinationMethod;
    static final Method _getConnectionMethod;
    static final Method _getSessionMethod;
    
    //
    // Static Initializer
    //
    static
    {
    	// getMethod needs the exact parameter types. If any signature in JMSControl changes, the
    	// lookup throws NoSuchMethodException, which becomes ExceptionInInitializerError and stops
    	// the class from loading.
    	try
		{
	    	_setPropertyMethod = JMSControl.class.getMethod("setProperty",new Class[] {String.class,Object.class});
	        // Names are stored in declaration order, so "name","value" line up with argArray
	        // {name,value} in setProperty.
	        _methodParamMap.put(_setPropertyMethod, new String[] {"name","value"});
	        _setPropertiesMethod = JMSControl.class.getMethod("setProperties",new Class[] {Map.class});
	        _methodParamMap.put(_setPropertiesMethod, new String[] {"properties"});
	        _setHeaderMethod = JMSControl.class.getMethod("setHeader",new Class[] {JMSControl.HeaderType.class,Object.class});
	        _methodParamMap.put(_setHeaderMethod, new String[] {"type","value"});
	        _setHeadersMethod = JMSControl.class.getMethod("setHeaders",new Class[] {Map.class});
	        _methodParamMap.put(_setHeadersMethod, new String[] {"headers"});
	    	_getDestinationMethod = JMSControl.class.getMethod("getDestination",new Class[] {});
	        // Zero-argument methods still get an entry, an empty array, so the containsKey branch
	        // in getParameterNames answers for them.
	        _methodParamMap.put(_getDestinationMethod, new String[] {});
	    	_getConnectionMethod = JMSControl.class.getMethod("getConnection",new Class[] {});
	        _methodParamMap.put(_getConnectionMethod, new String[] {});
	    	_getSessionMethod = JMSControl.class.getMethod("getSession",new Class[] {});
	        _methodParamMap.put(_getSessionMethod, new String[] {});
	    }
    	catch(NoSuchMethodException nsme)
		{
    		throw new ExceptionInInitializerError(nsme);
		}
      
        // Compares the Version annotation found on the most derived interface with the
        // VersionRequired annotation on this class. This runs after the Method lookups, inside
        // class initialization.
        Class controlIntf=getMostDerivedInterface(JMSControl.class);
        Version versionPresent=(Version)controlIntf.getAnnotation(Version.class);
        VersionRequired versionRequired=JMSControlBean.class.getAnnotation(VersionRequired.class);
        enforceVersionRequired("org.bratetor.jms.JMSControl",versionPresent,versionRequired);
    }
    
    //
    // Method Implementations
    //
    public void setProperty(String name,Object value)
    {
        // The argument array is built once, so preInvoke and postInvoke see the same object.
        Object[] argArray=new Object[] {name,value};
        Throwable thrown=null;
        // ensureControl runs outside the try, so if it fails, neither preInvoke nor postInvoke
        // runs for this call.
        JMSControl target=(JMSControl)ensureControl();
        try
        {
            // preInvoke sits inside the try. If it throws, the target is skipped, but the finally
            // block still calls postInvoke with the failure recorded.
            preInvoke(_setPropertyMethod,argArray);
            target.setProperty(name,value);
        }
        catch(Throwable t)
        {
            // Recording the throwable before rethrowing is what lets the finally block report it
            // to postInvoke.
            thrown=t;
            if(t instanceof Error)
            {
                throw(Error)t;
            }
            if(t instanceof RuntimeException)
            {
                throw(RuntimeException)t;
            }
            // setProperty declares no checked exceptions, so any checked throwable is wrapped.
            // Errors and runtime exceptions are rethrown as they are.
            throw new UndeclaredThrowableException(t);
        }
        finally
        {
            // A void method has no result, so postInvoke gets null for the return value.
            postInvoke(_setPropertyMethod,argArray,null,thrown);
        }
    }    
    public void setProperties(Map properties)
    {
        Object[] argArray=new Object[] {properties};
        Throwable thrown=null;
        JMSControl target=(JMSControl)ensureControl();
        try
        {
            preInvoke(_setPropertiesMethod,argArray);
            target.setProperties(properties);
        }
        catch(Throwable t)
        {
            thrown=t;
            if(t instanceof Error)
            {
                throw(Error)t;
            }
            if(t instanceof RuntimeException)
            {
                throw(RuntimeException)t;
            }
            throw new UndeclaredThrowableException(t);
        }
        finally
        {
            postInvoke(_setPropertiesMethod,argArray,null,thrown);
        }
    }    
    /**
     * Same bracket as setProperty, with the HeaderType and value forwarded unchanged to the
     * target.
     */
    public void setHeader(HeaderType type,Object value)
    {
        Object[] argArray=new Object[] {type,value};
        Throwable thrown=null;
        JMSControl target=(JMSControl)ensureControl();
        try
        {
            preInvoke(_setHeaderMethod,argArray);
            target.setHeader(type,value);
        }
        catch(Throwable t)
        {
            thrown=t;
            if(t instanceof Error)
            {
                throw(Error)t;
            }
            if(t instanceof RuntimeException)
            {
                throw(RuntimeException)t;
            }
            throw new UndeclaredThrowableException(t);
        }
        finally
        {
            postInvoke(_setHeaderMethod,argArray,null,thrown);
        }
    }    
    public void setHeaders(Map headers)
    {
        Object[] argArray=new Object[] {headers};
        Throwable thrown=null;
        JMSControl target=(JMSControl)ensureControl();
        try
        {
            preInvoke(_setHeadersMethod,argArray);
            target.setHeaders(headers);
        }
        catch(Throwable t)
        {
            thrown=t;
            if(t instanceof Error)
            {
                throw(Error)t;
            }
            if(t instanceof RuntimeException)
            {
                throw(RuntimeException)t;
            }
            throw new UndeclaredThrowableException(t);
        }
        finally
        {
            postInvoke(_setHeadersMethod,argArray,null,thrown);
        }
    }    
    public javax.jms.Destination getDestination() throws ControlException
    {
        Object[] argArray=new Object[] {};
        Throwable thrown=null;
        JMSControl target=(JMSControl)ensureControl();
        // retval starts as null, so when the target or preInvoke fails, postInvoke reports a null
        // result alongside the throwable.
        javax.jms.Destination retval=null;
        try
        {
            preInvoke(_getDestinationMethod,argArray);
            retval=target.getDestination();
        }
        catch(Throwable t)
        {
            thrown=t;
            if(t instanceof Error)
            {
                throw(Error)t;
            }
            if(t instanceof RuntimeException)
            {
                throw(RuntimeException)t;
            }
            // ControlException is declared by this method, so it is rethrown as it is rather than
            // wrapped in UndeclaredThrowableException.
            if(t instanceof ControlException)
            {
                throw(ControlException)t;
            }
            throw new UndeclaredThrowableException(t);
        }
        finally
        {
            // postInvoke runs before the return, so it sees the result the caller is about to
            // receive.
            postInvoke(_getDestinationMethod,argArray,retval,thrown);
        }
        return retval;
    }    
    public Connection getConnection() throws ControlException
    {
        Object[] argArray=new Object[] {};
        Throwable thrown=null;
        JMSControl target=(JMSControl)ensureControl();
        Connection retval=null;
        try
        {
            preInvoke(_getConnectionMethod,argArray);
            // Identical flow to getDestination, with Connection as the result type.
            retval=target.getConnection();
        }
        catch(Throwable t)
        {
            thrown=t;
            if(t instanceof Error)
            {
                throw(Error)t;
            }
            if(t instanceof RuntimeException)
            {
                throw(RuntimeException)t;
            }
            if(t instanceof ControlException)
            {
                throw(ControlException)t;
            }
            throw new UndeclaredThrowableException(t);
        }
        finally
        {
            postInvoke(_getConnectionMethod,argArray,retval,thrown);
        }
        return retval;
    }    
    public Session getSession() throws ControlException
    {
        Object[] argArray=new Object[] {};
        Throwable thrown=null;
        JMSControl target=(JMSControl)ensureControl();
        Session retval=null;
        try
        {
            preInvoke(_getSessionMethod,argArray);
            // Identical flow to getDestination, with Session as the result type.
            retval=target.getSession();
        }
        catch(Throwable t)
        {
            thrown=t;
            if(t instanceof Error)
            {
                throw(Error)t;
            }
            if(t instanceof RuntimeException)
            {
                throw(RuntimeException)t;
            }
            if(t instanceof ControlException)
            {
                throw(ControlException)t;
            }
            throw new UndeclaredThrowableException(t);
        }
        finally
        {
            postInvoke(_getSessionMethod,argArray,retval,thrown);
        }
        return retval;
    }    
    
    //
    // Property Getters / Setters
    //
    
    public static final PropertyKey ControlImplementationKey=new PropertyKey(BaseProperties.class,"controlImplementation");
    /**
     * Read-only: this key belongs to BaseProperties rather than JMSControl.Destination, and the
     * bean offers no setter for it.
     */
    public String getControlImplementation() { return (String)getControlProperty(ControlImplementationKey); }

    /**
     * Each key pairs the JMSControl.Destination annotation type with a member name. The string
     * must match that member, or lookups find nothing.
     */
    public static final PropertyKey JndiProviderURLKey=new PropertyKey(JMSControl.Destination.class,"jndiProviderURL");
    /**
     * Setters synchronize on the bean instance, so concurrent writes to the property map are
     * serialized.
     */
    public synchronized void setJndiProviderURL(String value) { setControlProperty(JndiProviderURLKey,value); }
    public String getJndiProviderURL() { return (String)getControlProperty(JndiProviderURLKey); }

    public static final PropertyKey JndiContextFactoryKey=new PropertyKey(JMSControl.Destination.class,"jndiContextFactory");
    public synchronized void setJndiContextFactory(String value) { setControlProperty(JndiContextFactoryKey,value); }
    public String getJndiContextFactory() { return (String)getControlProperty(JndiContextFactoryKey); }

    public static final PropertyKey AcknowledgeModeKey=new PropertyKey(JMSControl.Destination.class,"acknowledgeMode");
    public synchronized void setAcknowledgeMode(JMSControl.AcknowledgeMode value) { setControlProperty(AcknowledgeModeKey,value); }
    public JMSControl.AcknowledgeMode getAcknowledgeMode() { return (JMSControl.AcknowledgeMode)getControlProperty(AcknowledgeModeKey); }

    public static final PropertyKey TransactedKey=new PropertyKey(JMSControl.Destination.class,"transacted");
    /**
     * The primitive is boxed with Boolean.valueOf before storage, because the property map holds
     * objects.
     */
    public synchronized void setTransacted(boolean value) { setControlProperty(TransactedKey,Boolean.valueOf(value)); }
    /**
     * Unboxes the stored value. If getControlProperty returns null, the unboxing throws
     * NullPointerException.
     */
    public boolean isTransacted() { return((Boolean)getControlProperty(TransactedKey)).booleanValue(); }

    public static final PropertyKey SendTypeKey=new PropertyKey(JMSControl.Destination.class,"sendType");
    /**
     * Stores the enum constant as is, and the getter casts it back to DestinationType.
     */
    public synchronized void setSendType(JMSControl.DestinationType value) { setControlProperty(SendTypeKey,value); }
    public JMSControl.DestinationType getSendType() { return (JMSControl.DestinationType)getControlProperty(SendTypeKey); }

    public static final PropertyKey JndiConnectionFactoryKey=new PropertyKey(JMSControl.Destination.class,"jndiConnectionFactory");
    public synchronized void setJndiConnectionFactory(String value) { setControlProperty(JndiConnectionFactoryKey,value); }
    public String getJndiConnectionFactory() { return (String)getControlProperty(JndiConnectionFactoryKey); }

    public static final PropertyKey SendCorrelationPropertyKey=new PropertyKey(JMSControl.Destination.class,"sendCorrelationProperty");
    public synchronized void setSendCorrelationProperty(String value) { setControlProperty(SendCorrelationPropertyKey,value); }
    public String getSendCorrelationProperty() { return (String)getControlProperty(SendCorrelationPropertyKey); }

    public static final PropertyKey SendJndiNameKey=new PropertyKey(JMSControl.Destination.class,"sendJndiName");
    /**
     * Like the other string properties, the stored value is returned by the getter through a cast
     * to String.
     */
    public synchronized void setSendJndiName(String value) { setControlProperty(SendJndiNameKey,value); }
    public String getSendJndiName() { return (String)getControlProperty(SendJndiNameKey); }
    
    
    //
    // Property Cache
    //
    private static HashMap _annotCache=new HashMap();
    /**
     * Returns the static map, so every instance of this bean class shares one annotation cache
     * instead of building its own.
     */
    protected Map getPropertyMapCache()
    {
        return _annotCache;
    } 
}
