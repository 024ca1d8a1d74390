/*
 * Supplies the JavaBeans introspection metadata for JMSControlBean: a bean descriptor, seven
 * method descriptors, nine property descriptors and an empty set of event sets. The static block
 * resolves the reflective Method handles on JMSControl once and pairs each with its parameter
 * names in _methodParamMap, which initMethodDescriptors reads back when building descriptors. Each
 * public getter allocates an array of a fixed size, has the matching protected init method fill it
 * from slot 0, and wraps any IntrospectionException in a ControlException. The size constants in
 * the getters must equal the number of slots the init methods write.
 */
package org.bratetor.jms;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.beehive.controls.api.ControlException;
import org.apache.beehive.controls.runtime.bean.BeanPersistenceDelegate;

/**
 * BeanInfo for JMSControlBean
 *
 **/
public class JMSControlBeanBeanInfo
    extends SimpleBeanInfo
{

        
/**
 * Resolved once in the static block; each handle is both a key into _methodParamMap and the target
 * of one MethodDescriptor.
 */
static final Method _setPropertyMethod;
static final Method _setPropertiesMethod;
static final Method _setHeaderMethod;
static final Method _setHeadersMethod;
static final Method _getDestinationMethod;
static final Method _getConnectionMethod;
static final Method _getSessionMethod;

    // parameter names of each exposed method
    static HashMap<Method, String[]> _methodParamMap = new HashMap<Method, String[]>();
    
    static {
        // Any failed lookup turns into ExceptionInInitializerError, so the class fails to load and
        // every later use of it fails with NoClassDefFoundError rather than returning partial
        // metadata.
        try {
            
// getMethod finds only public methods, inherited ones included, and the parameter types must match
// the declaration exactly, so changing a signature on JMSControl means changing this array too.
_setPropertyMethod = JMSControl.class.getMethod(
                "setProperty",
                new Class[]{ String.class, Object.class }
            );
            // Names are positional: "name" labels parameter 0 (String) and "value" labels
            // parameter 1 (Object), so this array must stay in the same order as the Class array
            // above.
            _methodParamMap.put(
                _setPropertyMethod,
                new String[]{ "name", "value" }
            );
            
            
_setPropertiesMethod = JMSControl.class.getMethod(
                "setProperties",
                new Class[]{ Map.class }
            );
            _methodParamMap.put(
                _setPropertiesMethod,
                new String[]{ "properties" }
            );
            
            
_setHeaderMethod = JMSControl.class.getMethod(
                "setHeader",
                new Class[]{ JMSControl.HeaderType.class, Object.class }
            );
            _methodParamMap.put(
                _setHeaderMethod,
                new String[]{ "type", "value" }
            );
            
            
_setHeadersMethod = JMSControl.class.getMethod(
                "setHeaders",
                new Class[]{ Map.class }
            );
            _methodParamMap.put(
                _setHeadersMethod,
                new String[]{ "headers" }
            );
            
            
// An empty Class array selects the no-argument getDestination, and the empty name array later
// yields a zero-length ParameterDescriptor array.
_getDestinationMethod = JMSControl.class.getMethod(
                "getDestination",
                new Class[]{  }
            );
            _methodParamMap.put(
                _getDestinationMethod,
                new String[]{  }
            );
            
            
_getConnectionMethod = JMSControl.class.getMethod(
                "getConnection",
                new Class[]{  }
            );
            _methodParamMap.put(
                _getConnectionMethod,
                new String[]{  }
            );
            
            
_getSessionMethod = JMSControl.class.getMethod(
                "getSession",
                new Class[]{  }
            );
            _methodParamMap.put(
                _getSessionMethod,
                new String[]{  }
            );
            
            
        } catch(NoSuchMethodException nsme) {
            // Wraps the checked exception because a static initializer cannot throw one.
            throw new ExceptionInInitializerError(nsme);
        }
    } /** static **/

    /*
     * @see java.beans.BeanInfo#getBeanDescriptor()
     */
    public BeanDescriptor getBeanDescriptor() {
        // A fresh descriptor is built on every call, so callers that change it do not affect later
        // callers.
        BeanDescriptor bd = new BeanDescriptor(JMSControlBean.class);
        bd.setName("JMSControlBean");
        bd.setDisplayName("JMSControlBean");
        // java.beans encoders such as XMLEncoder look up a delegate stored under the
        // "persistenceDelegate" key of the bean descriptor, so this controls how the bean is
        // written out.
        bd.setValue(
            "persistenceDelegate",
            new BeanPersistenceDelegate()
        );
        return bd;
    }
    
    /**
     * Initialize array of MethodDescriptors for the control's methods.
     * @param methodDescriptors array to load method descriptors into
     * @param index the next slot to fill in the methodDescriptors array
     * @throws IntrospectionException
     */
    protected void initMethodDescriptors(MethodDescriptor[] methodDescriptors, int index)
        throws IntrospectionException
    {
        // Each of the seven blocks below fetches the parameter names for one method, builds one
        // ParameterDescriptor per name with that name as display name, and stores the
        // MethodDescriptor at index before advancing it. Starting from index 0 this fills slots 0
        // to 6, setProperty first and getSession last; the array must have at least index + 7
        // slots or an ArrayIndexOutOfBoundsException is thrown.
        ParameterDescriptor[] paramDescriptors;
        String[] paramNames;
        
        paramNames = _methodParamMap.get(_setPropertyMethod);
        paramDescriptors = new ParameterDescriptor[paramNames.length];
        for (int j = 0; j < paramNames.length; ++j) {
            paramDescriptors[j] = new ParameterDescriptor();
            paramDescriptors[j].setName(paramNames[j]);
            paramDescriptors[j].setDisplayName(paramNames[j]);
        }
        // Passing the descriptors attaches the readable names; without them tools only see the
        // parameter types.
        methodDescriptors[index++] = new MethodDescriptor(_setPropertyMethod, paramDescriptors);
        
        paramNames = _methodParamMap.get(_setPropertiesMethod);
        paramDescriptors = new ParameterDescriptor[paramNames.length];
        for (int j = 0; j < paramNames.length; ++j) {
            paramDescriptors[j] = new ParameterDescriptor();
            paramDescriptors[j].setName(paramNames[j]);
            paramDescriptors[j].setDisplayName(paramNames[j]);
        }
        methodDescriptors[index++] = new MethodDescriptor(_setPropertiesMethod, paramDescriptors);
        
        paramNames = _methodParamMap.get(_setHeaderMethod);
        paramDescriptors = new ParameterDescriptor[paramNames.length];
        for (int j = 0; j < paramNames.length; ++j) {
            paramDescriptors[j] = new ParameterDescriptor();
            paramDescriptors[j].setName(paramNames[j]);
            paramDescriptors[j].setDisplayName(paramNames[j]);
        }
        methodDescriptors[index++] = new MethodDescriptor(_setHeaderMethod, paramDescriptors);
        
        paramNames = _methodParamMap.get(_setHeadersMethod);
        paramDescriptors = new ParameterDescriptor[paramNames.length];
        for (int j = 0; j < paramNames.length; ++j) {
            paramDescriptors[j] = new ParameterDescriptor();
            paramDescriptors[j].setName(paramNames[j]);
            paramDescriptors[j].setDisplayName(paramNames[j]);
        }
        methodDescriptors[index++] = new MethodDescriptor(_setHeadersMethod, paramDescriptors);
        
        paramNames = _methodParamMap.get(_getDestinationMethod);
        paramDescriptors = new ParameterDescriptor[paramNames.length];
        for (int j = 0; j < paramNames.length; ++j) {
            paramDescriptors[j] = new ParameterDescriptor();
            paramDescriptors[j].setName(paramNames[j]);
            paramDescriptors[j].setDisplayName(paramNames[j]);
        }
        // For no-argument methods the loop runs zero times and the descriptor carries an empty
        // parameter array.
        methodDescriptors[index++] = new MethodDescriptor(_getDestinationMethod, paramDescriptors);
        
        paramNames = _methodParamMap.get(_getConnectionMethod);
        paramDescriptors = new ParameterDescriptor[paramNames.length];
        for (int j = 0; j < paramNames.length; ++j) {
            paramDescriptors[j] = new ParameterDescriptor();
            paramDescriptors[j].setName(paramNames[j]);
            paramDescriptors[j].setDisplayName(paramNames[j]);
        }
        methodDescriptors[index++] = new MethodDescriptor(_getConnectionMethod, paramDescriptors);
        
        paramNames = _methodParamMap.get(_getSessionMethod);
        paramDescriptors = new ParameterDescriptor[paramNames.length];
        for (int j = 0; j < paramNames.length; ++j) {
            paramDescriptors[j] = new ParameterDescriptor();
            paramDescriptors[j].setName(paramNames[j]);
            paramDescriptors[j].setDisplayName(paramNames[j]);
        }
        // index is a local copy, so advancing it here is not visible to the caller.
        methodDescriptors[index++] = new MethodDescriptor(_getSessionMethod, paramDescriptors);
        
    }

    /*
     * @see java.beans.BeanInfo#getMethodDescriptors()
     */
    public MethodDescriptor[] getMethodDescriptors() {
        // Must match the seven slots initMethodDescriptors writes: a larger value leaves trailing
        // nulls in the result, a smaller one makes the fill throw.
        final int NUM_METHOD_DESCRIPTORS = 7;
        MethodDescriptor[] methodDescriptors = new MethodDescriptor[NUM_METHOD_DESCRIPTORS];
        try {
            initMethodDescriptors(methodDescriptors, 0);
        } catch(IntrospectionException ie) {
            // Converts the checked exception because BeanInfo.getMethodDescriptors cannot declare
            // it.
            throw new ControlException("Unable to create MethodDescriptor", ie);
        }
        return methodDescriptors;
    }

    /**
     * Initialize array of PropertyDescriptors for the bean's properties.
     * @param propDescriptors array to load properties into 
     * @param index the index of the next slot to fill in the propDescriptors array
     * @throws IntrospectionException
     */
    protected void initPropertyDescriptors(PropertyDescriptor[] propDescriptors, int index)
        throws IntrospectionException
    {
        // Writes nine descriptors at index through index + 8, in the order below; the caller's
        // array must have room for all of them.
        PropertyDescriptor pd;
                
        // The null write-method name makes controlImplementation read-only; the getter is looked
        // up by name on JMSControlBean and an IntrospectionException results if it is absent.
        pd = new PropertyDescriptor(
                "controlImplementation",
                JMSControlBean.class,
                "getControlImplementation",
                null
             );
        propDescriptors[index++] = pd;
        
        
        // The two-argument constructor derives the accessor names from the property name, here
        // getJndiProviderURL and setJndiProviderURL, and throws IntrospectionException if either
        // is missing from JMSControlBean.
        pd = new PropertyDescriptor("jndiProviderURL", JMSControlBean.class);
        
        // Name and display name are both the raw property identifier, so tools show it unchanged.
        pd.setName("jndiProviderURL");
        pd.setDisplayName("jndiProviderURL");
        
        pd.setShortDescription("JNDI provider URL");
        // With expert, hidden and preferred all false, the property appears in ordinary property
        // lists with no priority.
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        
        propDescriptors[index++] = pd;
        
        
        pd = new PropertyDescriptor("jndiContextFactory", JMSControlBean.class);
        
        pd.setName("jndiContextFactory");
        pd.setDisplayName("jndiContextFactory");
        
        pd.setShortDescription("JNDI context factory");
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        
        propDescriptors[index++] = pd;
        
        
        pd = new PropertyDescriptor("acknowledgeMode", JMSControlBean.class);
        
        pd.setName("acknowledgeMode");
        pd.setDisplayName("acknowledgeMode");
        
        pd.setShortDescription("The acknowledge mode. The default is to use auto-acknowledge");
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        
        propDescriptors[index++] = pd;
        
        
        // For this boolean-style name the constructor first looks for isTransacted and falls back
        // to getTransacted, with setTransacted as the writer.
        pd = new PropertyDescriptor("transacted", JMSControlBean.class);
        
        pd.setName("transacted");
        pd.setDisplayName("transacted");
        
        pd.setShortDescription("True if send is transacted. The default is transacted");
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        
        propDescriptors[index++] = pd;
        
        
        pd = new PropertyDescriptor("sendType", JMSControlBean.class);
        
        pd.setName("sendType");
        pd.setDisplayName("sendType");
        
        // Both the display text and the accessors are tied to the literal "sendType"; renaming the
        // property on JMSControlBean needs the same change here.
        pd.setShortDescription("The destination type (DestinationType). The default is to use the type of the destination object named by the JNDI name");
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        
        propDescriptors[index++] = pd;
        
        
        pd = new PropertyDescriptor("jndiConnectionFactory", JMSControlBean.class);
        
        pd.setName("jndiConnectionFactory");
        pd.setDisplayName("jndiConnectionFactory");
        
        pd.setShortDescription("JNDI name of queue connection factory");
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        
        propDescriptors[index++] = pd;
        
        
        pd = new PropertyDescriptor("sendCorrelationProperty", JMSControlBean.class);
        
        pd.setName("sendCorrelationProperty");
        pd.setDisplayName("sendCorrelationProperty");
        
        pd.setShortDescription("Correlation-Id for messages");
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        
        propDescriptors[index++] = pd;
        
        
        pd = new PropertyDescriptor("sendJndiName", JMSControlBean.class);
        
        pd.setName("sendJndiName");
        pd.setDisplayName("sendJndiName");
        
        pd.setShortDescription("JNDI name of the queue or topic");
        // Same flags as every other editable property here: none is marked expert, hidden or
        // preferred.
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        
        propDescriptors[index++] = pd;
        
        
        
    }

    /*
     * @see java.beans.BeanInfo#getPropertyDescriptors()
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        // Must match the nine slots initPropertyDescriptors writes, counting the read-only
        // controlImplementation.
        final int NUM_PROP_DESCRIPTORS = 9;

        PropertyDescriptor[] propDescriptors = new PropertyDescriptor[NUM_PROP_DESCRIPTORS];
        try {
            initPropertyDescriptors(propDescriptors, 0);
        } catch(IntrospectionException ie) {
            // Any accessor missing from JMSControlBean surfaces here as a ControlException
            // carrying the original IntrospectionException.
            throw new ControlException("Unable to create PropertyDescriptor", ie);
        }
        return propDescriptors;
    }
    
    /**
     * Initialize array of EventSetDescriptors; this control has no event sets.
     * @param eventSetDescriptors the array of EventSetDescriptor to load
     * @param index the next slot to fill in the eventSetDescriptors array
     * @throws IntrospectionException
     */
    protected void initEventSetDescriptors(EventSetDescriptor[] eventSetDescriptors, int index)
        throws IntrospectionException
    {
        // This control has no event sets, so nothing is written.
    }

    /*
     * @see java.beans.BeanInfo#getEventSetDescriptors()
     */
    public EventSetDescriptor[] getEventSetDescriptors() {
        // Zero, so the returned array is empty rather than null; under the BeanInfo contract null
        // would ask the Introspector to discover event sets by reflection, while an empty array
        // states there are none.
        final int NUM_EVENT_SET_DESCRIPTORS = 0;

        EventSetDescriptor[] eventSetDescriptors = new EventSetDescriptor[NUM_EVENT_SET_DESCRIPTORS];
        try {
            // Kept for symmetry with the other getters; with a zero-length array the init method
            // has nothing to write.
            initEventSetDescriptors(eventSetDescriptors, 0);
        } catch(IntrospectionException ie) {
            throw new ControlException("Unable to create EventSetDescriptor", ie);
        }
        return eventSetDescriptors;
        
    }

    
}
