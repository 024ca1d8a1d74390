/*
 * Tests the JMS control against an in-JVM ActiveMQ broker reached through its JNDI provider. A new
 * container context is begun before each test and ended after it. The tests cover a
 * send-and-receive round trip, session type and acknowledge settings, per-scope resources, errors
 * for a missing name or container, and property defaults, BeanInfo and XML persistence.
 */
package org.bratetor.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.jms.MessageConsumer;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.TopicSession;

import org.apache.beehive.controls.api.ControlException;
import org.apache.beehive.controls.api.bean.Controls;
import org.apache.beehive.controls.runtime.bean.ControlContainerContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JMSControlTest
{
    private ControlContainerContext _container;

    @Before
    public void beginContext()
    {
        _container = new ControlContainerContext();
        _container.beginContext();
    }

    @After
    public void endContext()
    {
        _container.endContext();
    }

    /**
     * The send name is also the bean's id in the container. ActiveMQ's "ConnectionFactory" serves
     * both queue and topic connections, so either sendType passes the factory class check.
     */
    private JMSControlBean newControl(String sendJndiName)
    {
        JMSControlBean jms = Controls.instantiate(JMSControlBean.class, null, _container, sendJndiName);
        jms.setJndiContextFactory("org.apache.activemq.jndi.ActiveMQInitialContextFactory");
        jms.setJndiProviderURL("vm://localhost?broker.persistent=false");
        jms.setJndiConnectionFactory("ConnectionFactory");
        jms.setSendJndiName(sendJndiName);
        return jms;
    }

    /**
     * Same order as the example: commit the send, start the connection, then receive and commit.
     * Without the commits a transacted session neither delivers nor acknowledges.
     */
    private static String sendAndReceive(JMSControlBean jms, String text) throws Exception
    {
        Session session = jms.getSession();
        session.createProducer(jms.getDestination()).send(session.createTextMessage(text));
        session.commit();
        jms.getConnection().start();
        MessageConsumer consumer = session.createConsumer(jms.getDestination());
        TextMessage received = (TextMessage)consumer.receive(5000);
        session.commit();
        return received.getText();
    }

    @Test
    public void messageSentOnTheSessionIsReceivedBack() throws Exception
    {
        assertEquals("hello", sendAndReceive(newControl("dynamicQueues/send"), "hello"));
    }

    @Test
    public void sessionFollowsTheDestinationTypeAndAcknowledgeProperties() throws Exception
    {
        // sendType stays Auto, so the looked-up destination alone decides between topic and queue
        // sessions.
        Session topicSession = newControl("dynamicTopics/kind").getSession();
        assertTrue(topicSession instanceof TopicSession);
        assertFalse(topicSession instanceof QueueSession);
        Session queueSession = newControl("dynamicQueues/kind").getSession();
        assertTrue(queueSession instanceof QueueSession);
        assertFalse(queueSession instanceof TopicSession);

        JMSControlBean jms = newControl("dynamicQueues/acknowledge");
        // With transacted false the acknowledge mode takes effect. Both getSession calls below
        // return the same cached session.
        jms.setTransacted(false);
        jms.setAcknowledgeMode(JMSControl.AcknowledgeMode.Client);
        assertFalse(jms.getSession().getTransacted());
        assertEquals(Session.CLIENT_ACKNOWLEDGE, jms.getSession().getAcknowledgeMode());
    }

    @Test
    public void endOfTheContextClosesTheSessionAndANewScopeOpensAnother() throws Exception
    {
        JMSControlBean jms = newControl("dynamicQueues/scope");
        Session first = jms.getSession();
        // Ending the context releases the bean's resources, closing the connection and with it the
        // session, so the next use throws javax.jms.IllegalStateException.
        _container.endContext();
        try
        {
            first.createTextMessage("closed");
            fail("the session of an ended scope is still open");
        }
        catch (javax.jms.IllegalStateException expected)
        {
        }
        // A new scope must build a new session rather than return the closed one, and it must
        // still work end to end.
        _container.beginContext();
        assertNotSame(first, jms.getSession());
        assertEquals("again", sendAndReceive(jms, "again"));
    }

    @Test
    public void missingSendJndiNameOrContainerEndsInControlException()
    {
        // sendJndiName is null, and so is the bean id.
        JMSControlBean unnamed = newControl(null);
        try
        {
            unnamed.getDestination();
            fail("a destination without sendJndiName");
        }
        catch (ControlException expected)
        {
            assertTrue(expected.getMessage().contains("sendJndiName"));
        }
        try
        {
            // A bean from the nullary constructor belongs to no container, and the test expects
            // the ControlException to mention the missing ResourceContext.
            new JMSControlBean().getSession();
            fail("a session outside any container context");
        }
        catch (ControlException expected)
        {
            assertTrue(expected.getMessage().contains("ResourceContext is not available"));
        }
    }

    @Test
    public void propertiesDefaultDescribeAndPersist() throws Exception
    {
        JMSControlBean jms = new JMSControlBean();
        assertTrue(jms.isTransacted());
        assertEquals(JMSControl.AcknowledgeMode.Auto, jms.getAcknowledgeMode());
        assertEquals(JMSControl.DestinationType.Auto, jms.getSendType());

        BeanInfo info = Introspector.getBeanInfo(JMSControlBean.class);
        // The 7 methods are the control's seven operations. The 9 properties are the eight
        // Destination members plus controlImplementation.
        assertEquals(7, info.getMethodDescriptors().length);
        assertEquals(9, info.getPropertyDescriptors().length);

        // After the XML round trip, the changed values come back and the untouched sendType keeps
        // its Auto default.
        jms.setSendJndiName("dynamicTopics/persisted");
        jms.setTransacted(false);
        jms.setAcknowledgeMode(JMSControl.AcknowledgeMode.DupsOk);
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        XMLEncoder encoder = new XMLEncoder(xml);
        encoder.writeObject(jms);
        encoder.close();
        JMSControlBean read = (JMSControlBean)new XMLDecoder(new ByteArrayInputStream(xml.toByteArray())).readObject();
        assertEquals("dynamicTopics/persisted", read.getSendJndiName());
        assertFalse(read.isTransacted());
        assertEquals(JMSControl.AcknowledgeMode.DupsOk, read.getAcknowledgeMode());
        assertEquals(JMSControl.DestinationType.Auto, read.getSendType());
    }
}
