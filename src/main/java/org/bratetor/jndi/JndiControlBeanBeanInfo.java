/*
 * Describes JndiControlBean to JavaBeans introspection. It provides a bean descriptor with a name
 * and a persistence delegate, method descriptors with named parameters for the two control
 * methods, three property descriptors, and no event sets. Each public getter creates an array of a
 * fixed size and fills it through a protected init method that writes from a start index, and it
 * turns IntrospectionException into ControlException. A static initializer looks up the Method
 * objects and parameter names the same way JndiControlBean does.
 */
package org.bratetor.jndi;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.apache.beehive.controls.api.ControlException;
import org.apache.beehive.controls.runtime.bean.BeanPersistenceDelegate;

public class JndiControlBeanBeanInfo extends SimpleBeanInfo
{
	// Methods from the control
    static final Method _getInitialContextMethod;
    static final Method _getResourceMethod;
    /**
     * Filled once in the static initializer; initMethodDescriptors reads the parameter names from
     * it.
     */
    static HashMap<Method,String[]> _methodParamMap = new HashMap<Method,String[]>();

    static {
        // A failed lookup aborts class loading with ExceptionInInitializerError.
        try {
            _getInitialContextMethod = JndiControl.class.getMethod("getInitialContext",
                                              new Class []{});
            _methodParamMap.put(_getInitialContextMethod, new String [] {
            });
            _getResourceMethod = JndiControl.class.getMethod("getResource",
                                              new Class []{String.class,Class.class});
            _methodParamMap.put(_getResourceMethod, new String [] {
                "resource","resourceClass"
            });
        }
        catch (NoSuchMethodException nsme) {
            throw new ExceptionInInitializerError(nsme);
        }
    }

//  Bean Descriptor Methods
    @Override
    public BeanDescriptor getBeanDescriptor()
    {
        BeanDescriptor bd = new BeanDescriptor(JndiControlBean.class);
        bd.setName("JndiControlBean");
        bd.setDisplayName("JndiControlBean");
        // The persistenceDelegate attribute is the key java.beans encoders read to choose how this
        // bean is written.
        bd.setValue("persistenceDelegate", new BeanPersistenceDelegate());
        return bd;
    }


//  MethodDescriptor Methods

    protected void initMethodDescriptors(MethodDescriptor[] methodDescriptors, int index)
        throws IntrospectionException
    {
        // public javax.naming.InitialContext getInitialContext()
        String[] paramNames = _methodParamMap.get(_getInitialContextMethod);
        // For getInitialContext the name array is empty, so the loop is skipped and the method
        // gets a zero-length descriptor array.
        ParameterDescriptor[] paramDescriptors = new ParameterDescriptor[paramNames.length];
        for (int j = 0; j < paramNames.length; j++) {
            paramDescriptors[j] = new ParameterDescriptor();
            paramDescriptors[j].setName(paramNames[j]);
            paramDescriptors[j].setDisplayName(paramNames[j]);
            
        }
        // Post-increment writes at index and then advances it, so the caller's array needs at
        // least index + 2 slots.
        methodDescriptors[index++] = new MethodDescriptor(_getInitialContextMethod, paramDescriptors);
        // public Object getResource(String resource, Class resourceClass)
        paramNames = _methodParamMap.get(_getResourceMethod);
        // Reuses both local variables for the second method; the old arrays are already held by
        // the first MethodDescriptor.
        paramDescriptors = new ParameterDescriptor[paramNames.length];
        for (int j = 0; j < paramNames.length; j++) {
            paramDescriptors[j] = new ParameterDescriptor();
            paramDescriptors[j].setName(paramNames[j]);
            paramDescriptors[j].setDisplayName(paramNames[j]);
            
        }
        methodDescriptors[index++] = new MethodDescriptor(_getResourceMethod, paramDescriptors);
    }

    @Override
    public MethodDescriptor[] getMethodDescriptors()
    {
        // Size 2 must equal the number of writes in initMethodDescriptors: fewer slots throw
        // ArrayIndexOutOfBoundsException, and more leave null entries.
        MethodDescriptor[] methodDescriptors = new MethodDescriptor[2];
        try {
            initMethodDescriptors(methodDescriptors, 0);
        }
        catch (IntrospectionException ie) {
            // Wrapping the checked IntrospectionException keeps the getter's signature free of a
            // throws clause.
            throw new ControlException("Unable to create MethodDescriptor", ie);
        }
        return methodDescriptors;
    }

//  PropertyDescriptor Methods

    protected  void initPropertyDescriptors(PropertyDescriptor[] propDescriptors, int index)
        throws IntrospectionException
    {
        // public String getControlImplementation()
        // Passing null as the setter makes controlImplementation read-only.
        propDescriptors[index++] = new PropertyDescriptor("controlImplementation", JndiControlBean.class,
                                                          "getControlImplementation", null);
        // public String getUrl()
        // public void setUrl(String param)
        // This two-argument form finds getUrl and setUrl by bean naming rules and throws
        // IntrospectionException if either is missing.
        propDescriptors[index++] = new PropertyDescriptor("url", JndiControlBean.class);
        // public String getFactory()
        // public void setFactory(String param)
        propDescriptors[index++] = new PropertyDescriptor("factory", JndiControlBean.class);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        // Three slots, one each for controlImplementation, url and factory, filled from index 0.
        PropertyDescriptor[] propDescriptors = new PropertyDescriptor[3];
        try {
            initPropertyDescriptors(propDescriptors, 0);
        }
        catch (IntrospectionException ie) {
            throw new ControlException("Unable to create PropertyDescriptor", ie);
        }
        return propDescriptors;
    }

//  EventSetDescriptor Methods

    protected void initEventSetDescriptors(EventSetDescriptor[] eventSetDescriptors, int index)
        throws IntrospectionException
    {
    }

    @Override
    public EventSetDescriptor[] getEventSetDescriptors()
    {
        // A zero-length array states that there are no event sets, whereas null would let
        // Introspector derive them by reflection; the init method writes nothing.
        EventSetDescriptor[] eventSetDescriptors = new EventSetDescriptor[0];
        try {
            initEventSetDescriptors(eventSetDescriptors, 0);
        }
        catch (IntrospectionException ie) {
            throw new ControlException("Unable to create EventSetDescriptor", ie);
        }
        return eventSetDescriptors;
    }


}
