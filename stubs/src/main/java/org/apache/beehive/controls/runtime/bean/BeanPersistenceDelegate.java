package org.apache.beehive.controls.runtime.bean;

import java.beans.DefaultPersistenceDelegate;

/**
 * Stand-in for the controls runtime, which is not served here: how XMLEncoder writes a control bean:
 * its nullary constructor, then the setters of the properties that differ from a new bean's.
 */
public class BeanPersistenceDelegate extends DefaultPersistenceDelegate
{
}
