/*
 * Tests the JNDI control bean outside any container against ActiveMQ's JNDI provider with an
 * in-JVM broker. The tests cover the initial context's bindings, class-checked lookups, and the
 * BeanInfo reported for the bean.
 */
package org.bratetor.jndi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.jms.ConnectionFactory;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;

import org.apache.beehive.controls.api.ControlException;
import org.junit.Test;

public class JndiControlTest
{
    /**
     * Built with the nullary constructor, so no container context is involved; factory and url
     * point at ActiveMQ.
     */
    private static JndiControlBean newControl()
    {
        JndiControlBean jndi = new JndiControlBean();
        jndi.setFactory("org.apache.activemq.jndi.ActiveMQInitialContextFactory");
        jndi.setUrl("vm://localhost?broker.persistent=false");
        return jndi;
    }

    @Test
    public void initialContextHasTheProvidersBindings() throws Exception
    {
        assertTrue(newControl().getInitialContext().lookup("ConnectionFactory") instanceof ConnectionFactory);
    }

    @Test
    public void getResourceAnswersBoundObjectsOfTheClassAskedFor()
    {
        JndiControlBean jndi = newControl();
        assertTrue(jndi.getResource("QueueConnectionFactory", QueueConnectionFactory.class) instanceof QueueConnectionFactory);
        // Both must throw ControlException. "NoSuchName" fails in the lookup itself, while
        // "QueueConnectionFactory" exists but fails the isInstance check against Topic.
        for (String name : new String[] {"NoSuchName", "QueueConnectionFactory"})
        {
            try
            {
                jndi.getResource(name, Topic.class);
                fail(name + " answered as a Topic");
            }
            catch (ControlException expected)
            {
            }
        }
    }

    @Test
    public void beanInfoDescribesTheMethodsAndProperties() throws Exception
    {
        BeanInfo info = Introspector.getBeanInfo(JndiControlBean.class);
        Map<String, MethodDescriptor> methods = new HashMap<String, MethodDescriptor>();
        for (MethodDescriptor method : info.getMethodDescriptors())
            methods.put(method.getName(), method);
        // The method descriptors are exactly the two control operations, with no property
        // accessors among them.
        assertEquals(new HashSet<String>(Arrays.asList("getInitialContext", "getResource")), methods.keySet());
        ParameterDescriptor[] parameters = methods.get("getResource").getParameterDescriptors();
        // The expected names are those the BeanInfo reports, which differ from JndiControlImpl's
        // parameter name resourceName.
        assertArrayEquals(new String[] {"resource", "resourceClass"}, new String[] {parameters[0].getName(), parameters[1].getName()});
        Map<String, PropertyDescriptor> properties = new HashMap<String, PropertyDescriptor>();
        for (PropertyDescriptor property : info.getPropertyDescriptors())
            properties.put(property.getName(), property);
        // controlImplementation is the property every bean has, and it is reported without a
        // setter, while url has one.
        assertEquals(new HashSet<String>(Arrays.asList("controlImplementation", "url", "factory")), properties.keySet());
        assertNull(properties.get("controlImplementation").getWriteMethod());
        assertNotNull(properties.get("url").getWriteMethod());
    }
}
