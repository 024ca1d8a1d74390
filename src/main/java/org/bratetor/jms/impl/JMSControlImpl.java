/*
 * Hands out the JMS destination, connection and session, each looked up or created on its first
 * call and then cached in a field until onRelease closes the connection and clears all three.
 * Names and settings come from the Destination property set, which getProperties reads anew from
 * _context on each call, and every name is resolved through _jndiControl after it is pointed at
 * the configured provider. Queue or topic types follow sendType, or for Auto the class of the
 * looked-up destination, so getConnection and getSession can trigger getDestination.
 */
package org.bratetor.jms.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;

import org.apache.beehive.controls.api.ControlException;
import org.apache.beehive.controls.api.context.ControlBeanContext;
import org.apache.beehive.controls.api.context.ResourceContext;
import org.bratetor.jms.JMSControl;
import org.bratetor.jndi.JndiControlBean;

/**
 * Opens the connection and session once a resource scope and closes them on release.
 */
public class JMSControlImpl implements JMSControl
{
    /**
     * Supplies the Destination property set; it is asked on every getProperties call, so a changed
     * property applies to anything not yet cached.
     */
    private ControlBeanContext _context;
    private ResourceContext _resourceContext;
    private JndiControlBean _jndiControl;

    /**
     * These three stay null until first use and are set back to null by onRelease, so each
     * resource scope builds its own.
     */
    private javax.jms.Destination _destination;
    private Connection _connection;
    private Session _session;
    /**
     * Keyed by enum, so setting the same header type twice keeps only the later value.
     */
    private final Map<HeaderType, Object> _headers = new HashMap<HeaderType, Object>();
    private final Map<String, Object> _properties = new HashMap<String, Object>();

    public void onAcquire()
    {
    }

    /**
     * Under JMS, closing a connection also closes its sessions. The finally clears the cache even
     * when close throws, so the next scope creates new objects instead of reusing the failed
     * connection.
     */
    public void onRelease()
    {
        try
        {
            if (_connection != null)
                _connection.close();
        }
        catch (JMSException jmse)
        {
            throw new ControlException("Unable to close the JMS connection", jmse);
        }
        finally
        {
            _session = null;
            _connection = null;
            _destination = null;
        }
    }

    public void setProperty(String name, Object value)
    {
        _properties.put(name, value);
    }

    public void setProperties(Map properties)
    {
        _properties.putAll(properties);
    }

    public void setHeader(HeaderType type, Object value)
    {
        _headers.put(type, value);
    }

    /**
     * Keys that are not HeaderType are matched by toString against the enum names, so
     * "JMSPriority" maps to HeaderType.JMSPriority. An unknown name throws
     * IllegalArgumentException from valueOf, and entries handled before it stay set.
     */
    public void setHeaders(Map headers)
    {
        for (Iterator i = headers.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry header = (Map.Entry)i.next();
            Object type = header.getKey();
            setHeader(type instanceof HeaderType ? (HeaderType)type : HeaderType.valueOf(type.toString()), header.getValue());
        }
    }

    public javax.jms.Destination getDestination() throws ControlException
    {
        // An unset sendJndiName reaches lookup as null and fails there with a ControlException
        // naming the property.
        if (_destination == null)
            _destination = (javax.jms.Destination)lookup(getProperties().sendJndiName(), "sendJndiName", javax.jms.Destination.class);
        return _destination;
    }

    public Connection getConnection() throws ControlException
    {
        if (_connection == null)
        {
            String factoryName = getProperties().jndiConnectionFactory();
            try
            {
                // isQueue may look up the destination first. lookup checks the bound object's
                // class, so a factory of the wrong kind fails with a ControlException rather than
                // a ClassCastException.
                if (isQueue())
                    _connection = ((QueueConnectionFactory)lookup(factoryName, "jndiConnectionFactory", QueueConnectionFactory.class)).createQueueConnection();
                else
                    _connection = ((TopicConnectionFactory)lookup(factoryName, "jndiConnectionFactory", TopicConnectionFactory.class)).createTopicConnection();
            }
            catch (JMSException jmse)
            {
                throw new ControlException("Unable to create the JMS connection", jmse);
            }
        }
        return _connection;
    }

    public Session getSession() throws ControlException
    {
        if (_session == null)
        {
            JMSControl.Destination properties = getProperties();
            boolean transacted = properties.transacted();
            // Client maps to CLIENT_ACKNOWLEDGE, DupsOk to DUPS_OK_ACKNOWLEDGE and anything else
            // to AUTO_ACKNOWLEDGE. Under JMS the mode is ignored while transacted is true, which
            // is the default.
            int mode = properties.acknowledgeMode() == AcknowledgeMode.Client ? Session.CLIENT_ACKNOWLEDGE
                : properties.acknowledgeMode() == AcknowledgeMode.DupsOk ? Session.DUPS_OK_ACKNOWLEDGE : Session.AUTO_ACKNOWLEDGE;
            // The session is made on the cached connection, whose queue or topic kind came from
            // the same isQueue rule.
            Connection connection = getConnection();
            try
            {
                if (isQueue())
                    _session = ((QueueConnection)connection).createQueueSession(transacted, mode);
                else
                    _session = ((TopicConnection)connection).createTopicSession(transacted, mode);
            }
            catch (JMSException jmse)
            {
                throw new ControlException("Unable to create the JMS session", jmse);
            }
        }
        return _session;
    }

    private JMSControl.Destination getProperties()
    {
        return _context.getControlPropertySet(JMSControl.Destination.class);
    }

    private boolean isQueue()
    {
        DestinationType type = getProperties().sendType();
        // With Auto and sendJndiName "dynamicTopics/kind" the lookup yields a Topic, so this
        // returns false and topic connection and session are made. Queue or Topic decide without
        // any lookup.
        return type == DestinationType.Auto ? getDestination() instanceof Queue : type == DestinationType.Queue;
    }

    /**
     * Looks a name up through the JNDI control, pointed at the provider the properties name.
     */
    private Object lookup(String name, String property, Class resourceClass)
    {
        // Members without a default, jndiConnectionFactory and sendJndiName, arrive as null when
        // unset and stop here.
        if (name == null)
            throw new ControlException("The property " + property + " is not set");
        JMSControl.Destination properties = getProperties();
        // The empty-string defaults leave the JNDI control's own url and factory as they are.
        // Non-empty values are pushed to it before every lookup.
        if (properties.jndiProviderURL().length() > 0)
            _jndiControl.setUrl(properties.jndiProviderURL());
        if (properties.jndiContextFactory().length() > 0)
            _jndiControl.setFactory(properties.jndiContextFactory());
        return _jndiControl.getResource(name, resourceClass);
    }
}
