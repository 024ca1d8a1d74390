package org.bratetor.jms;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.Session;

import org.apache.beehive.controls.api.ControlException;
import org.apache.beehive.controls.api.bean.ControlInterface;
import org.apache.beehive.controls.api.properties.PropertySet;

/**
 * Hands a caller the JMS destination, connection and session that the Destination properties
 * configure, all found through JNDI.
 */
@ControlInterface(defaultBinding="org.bratetor.jms.impl.JMSControlImpl")
public interface JMSControl
{
    /**
     * The JMS message headers.
     */
    public enum HeaderType
    {
        JMSCorrelationID, JMSDeliveryMode, JMSExpiration, JMSMessageID, JMSPriority, JMSRedelivered, JMSTimestamp, JMSType
    }

    /**
     * Client maps to CLIENT_ACKNOWLEDGE, DupsOk to DUPS_OK_ACKNOWLEDGE and Auto to
     * AUTO_ACKNOWLEDGE. JMS ignores the mode while the session is transacted.
     */
    public enum AcknowledgeMode
    {
        Auto, Client, DupsOk
    }

    /**
     * Auto takes the type of the destination bound under sendJndiName.
     */
    public enum DestinationType
    {
        Auto, Queue, Topic
    }

    /**
     * Sets a property of the next message sent.
     */
    public void setProperty(String name, Object value);

    public void setProperties(Map properties);

    /**
     * Sets a header of the next message sent.
     */
    public void setHeader(HeaderType type, Object value);

    /**
     * Keys are HeaderType values or their names.
     */
    public void setHeaders(Map headers);

    public javax.jms.Destination getDestination() throws ControlException;

    public Connection getConnection() throws ControlException;

    public Session getSession() throws ControlException;

    /**
     * Properties of the destination, its connection and session.
     */
    @PropertySet
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE, ElementType.FIELD})
    public @interface Destination
    {
        // Empty leaves the JNDI control's own url as it is. The same holds for jndiContextFactory.
        String jndiProviderURL() default "";

        String jndiContextFactory() default "";

        AcknowledgeMode acknowledgeMode() default AcknowledgeMode.Auto;

        // Sends on a transacted session reach the destination only after commit, so callers commit
        // after sending.
        boolean transacted() default true;

        DestinationType sendType() default DestinationType.Auto;

        // No default. Left unset, the lookup reports this property by name.
        String jndiConnectionFactory();

        String sendCorrelationProperty() default "";

        // When sendType is Auto, the kind of the destination bound here also picks the queue or
        // topic connection factory.
        String sendJndiName();
    }
}
