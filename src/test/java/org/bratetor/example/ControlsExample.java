/*
 * Runs one round trip on the default transacted session: it sends each command-line argument to a
 * queue, commits, starts the connection, receives as many messages as it sent and commits again.
 * It then reads the connection factory through a separate JNDI bean. Both beans sit in one
 * container context, ended in finally.
 */
package org.bratetor.example;

import javax.jms.ConnectionFactory;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.beehive.controls.api.bean.Controls;
import org.apache.beehive.controls.runtime.bean.ControlContainerContext;
import org.bratetor.jms.JMSControlBean;
import org.bratetor.jndi.JndiControlBean;

/**
 * Sends each argument through a JMS control and receives it back, then looks the connection
 * factory up through a JNDI control; ActiveMQ inside the JVM is the broker and the JNDI provider.
 */
public class ControlsExample
{
    static final String FACTORY = "org.apache.activemq.jndi.ActiveMQInitialContextFactory";
    static final String URL = "vm://localhost?broker.persistent=false";

    public static void main(String[] args) throws Exception
    {
        ControlContainerContext container = new ControlContainerContext();
        container.beginContext();
        try
        {
            JMSControlBean jms = Controls.instantiate(JMSControlBean.class, null, container, "jms");
            jms.setJndiContextFactory(FACTORY);
            jms.setJndiProviderURL(URL);
            jms.setJndiConnectionFactory("QueueConnectionFactory");
            // ActiveMQ's JNDI provider creates a queue for any name under dynamicQueues/ when it
            // is looked up, so no destination needs configuring.
            jms.setSendJndiName("dynamicQueues/example");

            Session session = jms.getSession();
            MessageProducer producer = session.createProducer(jms.getDestination());
            for (String word : args)
                producer.send(session.createTextMessage(word));
            // transacted defaults to true, so the sent messages are not delivered until this
            // commit.
            session.commit();

            // A consumer receives nothing until its connection is started.
            jms.getConnection().start();
            MessageConsumer consumer = session.createConsumer(jms.getDestination());
            for (int i = 0; i < args.length; i++)
                System.out.println("received: " + ((TextMessage)consumer.receive(5000)).getText());
            session.commit();

            JndiControlBean jndi = Controls.instantiate(JndiControlBean.class, null, container, "jndi");
            jndi.setFactory(FACTORY);
            jndi.setUrl(URL);
            System.out.println("ConnectionFactory: " + jndi.getResource("ConnectionFactory", ConnectionFactory.class).getClass().getName());
        }
        finally
        {
            container.endContext();
        }
    }
}
