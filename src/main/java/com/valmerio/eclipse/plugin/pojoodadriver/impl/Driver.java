package com.valmerio.eclipse.plugin.pojoodadriver.impl;

import java.lang.reflect.Field;
import java.sql.Types;

import org.eclipse.datatools.connectivity.oda.IConnection;
import org.eclipse.datatools.connectivity.oda.IDriver;
import org.eclipse.datatools.connectivity.oda.LogConfiguration;
import org.eclipse.datatools.connectivity.oda.OdaException;

/**
 * JavaObject implementation of IDriver, the class that BIRT loads through plugin.xml.
 */
public class Driver implements IDriver
{
    /*
     * @see org.eclipse.datatools.connectivity.oda.IDriver#getConnection(java.lang.String)
     */
    public IConnection getConnection(String dataSourceType) throws OdaException {
        return new Connection();
    }

    /*
     * @see org.eclipse.datatools.connectivity.oda.IDriver#setLogConfiguration(org.eclipse.datatools.connectivity.oda.LogConfiguration)
     */
    public void setLogConfiguration(LogConfiguration logConfig) throws OdaException {
    }

    /*
     * @see org.eclipse.datatools.connectivity.oda.IDriver#getMaxConnections()
     */
    public int getMaxConnections() throws OdaException {
        return 0; // no limit
    }

    /*
     * @see org.eclipse.datatools.connectivity.oda.IDriver#setAppContext(java.lang.Object)
     */
    public void setAppContext(Object context) throws OdaException {
    }

    /**
     * Name of a java.sql.Types code, as plugin.xml gives it for nativeDataType, e.g. 4 gives
     * "INTEGER". An unknown code gives null.
     */
    public static String getNativeDataTypeName(int nativeDataTypeCode) {
        for (Field field : Types.class.getFields())
        {
            try
            {
                if (field.getInt(null) == nativeDataTypeCode)
                    return field.getName();
            }
            catch (IllegalAccessException e)
            {
                // public static fields of Types are always readable
            }
        }
        return null;
    }
}
