/*
 * Forwards each JndiControl call to the object returned by ensureControl, with preInvoke before
 * and postInvoke after the delegated call. Errors and RuntimeExceptions are rethrown as is,
 * ControlException is rethrown, and any other throwable is wrapped in
 * UndeclaredThrowableException. A static initializer looks up the two interface Method objects
 * once, records their parameter names for getParameterNames, and checks version annotations. The
 * url and factory values are read and written through property keys bound to
 * JndiControl.Properties, and the annotation cache is static, so every instance shares it.
 */
package org.bratetor.jndi;

import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.HashMap;
import java.util.Map;

import javax.naming.InitialContext;

import org.apache.beehive.controls.api.ControlException;
import org.apache.beehive.controls.api.context.ControlBeanContext;
import org.apache.beehive.controls.api.properties.BaseProperties;
import org.apache.beehive.controls.api.properties.PropertyKey;
import org.apache.beehive.controls.api.properties.PropertyMap;
import org.apache.beehive.controls.api.versioning.Version;
import org.apache.beehive.controls.api.versioning.VersionRequired;
import org.apache.beehive.controls.runtime.bean.ControlBean;

/**
 * ControlBean implementation for the Jndi Control.
 */
public class JndiControlBean extends ControlBean implements JndiControl
{
	// Methods from the control
    static final Method _getInitialContextMethod;
    static final Method _getResourceMethod;
    /**
     * Filled only in the static initializer; each control Method maps to the parameter names
     * reported for it, with an empty array for the no-argument method.
     */
    static HashMap<Method,String[]> _methodParamMap = new HashMap<Method,String[]>();

    static {
        // If either lookup fails, class initialization fails with ExceptionInInitializerError and
        // the bean class cannot be used at all.
        try {
            _getInitialContextMethod = JndiControl.class.getMethod("getInitialContext",
                                              new Class []{});
            _methodParamMap.put(_getInitialContextMethod, new String [] {
            });
            // The Class array must match the interface signature exactly, String then Class, or
            // getMethod throws NoSuchMethodException.
            _getResourceMethod = JndiControl.class.getMethod("getResource",
                                              new Class []{String.class,Class.class});
            _methodParamMap.put(_getResourceMethod, new String [] {
                "resource","resourceClass"
            });
        }
        catch (NoSuchMethodException nsme) {
            throw new ExceptionInInitializerError(nsme);
        }
        // getAnnotation returns null when an annotation is absent, so either value handed to
        // enforceVersionRequired may be null.
        Version  versionPresent  = (Version)       getMostDerivedInterface(JndiControl.class).getAnnotation(Version.class);
        VersionRequired versionRequired = JndiControlBean.class.getAnnotation(VersionRequired.class);
        enforceVersionRequired("org.bratetor.jndi.JndiControl", versionPresent, versionRequired);
    }

    // The list of property keys
    
    public static final PropertyKey ControlImplementationKey = 
    	new PropertyKey(BaseProperties.class, "controlImplementation");

    /**
     * Each key pairs the annotation type with a member name; setUrl and getUrl both go through
     * this key, so they always address the same stored value.
     */
    public static final PropertyKey UrlKey = 
    	new PropertyKey(JndiControl.Properties.class, "url");
    
    public static final PropertyKey FactoryKey =
    	new PropertyKey(JndiControl.Properties.class, "factory");

///////////////////////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////////////////////
  
    public JndiControlBean(ControlBeanContext context, String id, PropertyMap res) {
        // The public constructor fixes the control class to JndiControl.class.
        this(context, id, res, JndiControl.class);
    }

    /**
     * Default constructor.
     */
    public JndiControlBean() {
        // Passes null for context, id and property map, giving the public no-argument constructor
        // that JavaBeans tools require.
        this(null, null, null);
    }
  
    protected JndiControlBean(ControlBeanContext context, String id, PropertyMap res, Class controlClass) {
        super(context, id, res, controlClass);
    }

	@Override
    protected String[] getParameterNames(Method m) {
        // Methods not in the map fall back to the base lookup; for example, getResource yields
        // {"resource", "resourceClass"}.
        if (_methodParamMap.containsKey(m)) {
            return _methodParamMap.get(m);
        }
        return super.getParameterNames(m);
    }
///////////////////////////////////////////////////////////////////////////
// Implementation of the JndiControl methods
///////////////////////////////////////////////////////////////////////////
    public InitialContext getInitialContext() throws ControlException
    {
        Object[] argArray = new Object[] {  };
        // thrown stays null on success, so postInvoke can tell a normal return from a failure; on
        // failure retval stays null.
        Throwable thrown = null;
        // ensureControl runs outside the try, so if it throws, neither preInvoke nor postInvoke
        // runs.
        JndiControl target = (JndiControl)ensureControl();
        InitialContext retval = null;
        try {
            // preInvoke is inside the try, so if it throws, the finally block still calls
            // postInvoke, with thrown set and retval null.
            preInvoke(_getInitialContextMethod, argArray);
            retval = target.getInitialContext();
        }
        catch (Throwable t) {
            thrown = t;
            // Checked in turn; a throwable that is none of the three is not allowed by the throws
            // clause, so it is wrapped instead.
            if (t instanceof Error) {
                throw (Error)t;
            }
            else if (t instanceof RuntimeException) {
                throw (RuntimeException)t;
            }
            else if (t instanceof ControlException) {
                throw (ControlException)t;
            }
            throw new UndeclaredThrowableException(t);
        }
        finally {
            // Runs on both paths, after the rethrow, and receives the same argument array passed
            // to preInvoke.
            postInvoke(_getInitialContextMethod, argArray, retval, thrown);
        }
        return retval;
    }

    public Object getResource(String resource, Class resourceClass) throws ControlException
    {
        // Arguments go in declared order, matching the names registered for _getResourceMethod.
        Object[] argArray = new Object[] { resource, resourceClass };
        Throwable thrown = null;
        JndiControl target = (JndiControl)ensureControl();
        Object retval = null;
        try {
            preInvoke(_getResourceMethod, argArray);
            // The result is returned as the target gives it; no cast to resourceClass happens
            // here.
            retval = target.getResource(resource, resourceClass);
        }
        catch (Throwable t) {
            thrown = t;
            if (t instanceof Error) {
                throw (Error)t;
            }
            else if (t instanceof RuntimeException) {
                throw (RuntimeException)t;
            }
            else if (t instanceof ControlException) {
                throw (ControlException)t;
            }
            throw new UndeclaredThrowableException(t);
        }
        finally {
            postInvoke(_getResourceMethod, argArray, retval, thrown);
        }
        return retval;
    }

///////////////////////////////////////////////////////////////////////////
// Accessors
///////////////////////////////////////////////////////////////////////////

	public String getControlImplementation() {
        // The cast throws ClassCastException if the stored value is not a String.
        return (String) getControlProperty(ControlImplementationKey);
    }

	/**
	 * Setters are synchronized on the bean; getters are not.
	 */
	public synchronized void setUrl(String value) {
        setControlProperty(UrlKey, value);
    }
	
	public String getUrl() {
        return (String) getControlProperty(UrlKey);
    }
	
	public synchronized void setFactory(String value) {
        setControlProperty(FactoryKey, value);
    }
	
	public String getFactory() {
        return (String) getControlProperty(FactoryKey);
    }
	

    ///////////////////////////////////////////////////////////////////////////
    // Property map cache
    ///////////////////////////////////////////////////////////////////////////
    
    protected Map getPropertyMapCache() {
        // The map is static, so one cache is shared by every JndiControlBean instance.
        return _annotCache;
    } 
    
    //Annotation cache
    private static HashMap _annotCache = new HashMap();
  
}
