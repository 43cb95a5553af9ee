/*
 * Supplies the class loader that queries on this connection use to reach user classes, and hands
 * itself to the metadata and query objects it creates. open() reads and trims the classpath
 * property, then builds the loader; setAppContext() rebuilds it whenever a non-null context
 * arrives, so the loader reflects whichever of the two ran last and what each had set. The loader
 * starts from a parent taken from a Map context or from the thread, and a URL loader is layered on
 * top only when a resource locator and a non-empty classpath are both present. close() releases
 * that URL loader; commit, rollback and setLocale do nothing.
 */
package com.valmerio.eclipse.plugin.pojoodadriver.impl;

import com.ibm.icu.util.ULocale;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.Properties;

import org.eclipse.datatools.connectivity.oda.IConnection;
import org.eclipse.datatools.connectivity.oda.IDataSetMetaData;
import org.eclipse.datatools.connectivity.oda.IQuery;
import org.eclipse.datatools.connectivity.oda.OdaException;
import org.eclipse.datatools.connectivity.oda.util.ResourceIdentifiers;

/**
 * JavaObject implementation of IConnection
 */
public class Connection implements IConnection
{
    /**
     * Key in the open() properties whose value lists classpath entries separated by ':' or by
     * newlines.
     */
    public static final String PROP_CLASSPATH = "com.valmerio.eclipse.plugin.PojoOdaDriver.classpath"; //$NON-NLS-1$

    /**
     * Application context, kept only once a non-null one is passed to setAppContext; read as a Map
     * for the parent loader and through ResourceIdentifiers for the resource locator.
     */
    private Object context;
    
    /**
     * Trimmed classpath property from the last open(); null when the property was absent, which
     * skips the URL loader.
     */
    private String classpathPropValue;
    
    private ClassLoader classLoader;

    /**
     * The loader built from the classpath property, if any; close() releases it.
     */
    private URLClassLoader urlClassLoader;

    /**
     * Set only after the loader is built, so an OdaException from open() leaves the previous
     * value.
     */
    private boolean isOpen;

    /**
     * Get the user context object
     */
    public Object getAppContext() {
        return context;
    }

    /**
     * Get the user class loader
     */
    public ClassLoader getClassLoader() {
        return classLoader;
    }
    /*
     * @see org.eclipse.datatools.connectivity.oda.IConnection#open(java.util.Properties)
     */
    public void open(Properties connProperties)
        throws OdaException {
        // The value is cast to String, so a non-String value under this key fails with
        // ClassCastException; an absent key gives null.
        classpathPropValue = (String) connProperties.get(PROP_CLASSPATH);
        classpathPropValue = classpathPropValue != null ? classpathPropValue.trim() : null;
        initClassLoader();
        isOpen = true;
    }

    public void setAppContext(Object context)
            throws OdaException {
        // A null context is ignored entirely: the previous context and loader stay as they were.
        if (context != null)
        {
            this.context = context;
            initClassLoader();
        }
    }

    /*
     * @see org.eclipse.datatools.connectivity.oda.IConnection#close()
     */
    public void close() throws OdaException {
        if (urlClassLoader != null)
        {
            try
            {
                urlClassLoader.close();
            }
            catch (IOException e)
            {
                // An IOException from closing the loader is wrapped, and isOpen is then left
                // unchanged because the throw skips the next step.
                throw new OdaException(e);
            }
        }
        isOpen = false;
    }

    /*
     * @see org.eclipse.datatools.connectivity.oda.IConnection#isOpen()
     */
    public boolean isOpen() throws OdaException {
        return isOpen;
    }

    /*
     * @see org.eclipse.datatools.connectivity.oda.IConnection#getMetaData(java.lang.String)
     */
    public IDataSetMetaData getMetaData(String dataSetType)
        throws OdaException {
        // Each call builds a new object bound to this connection; the dataSetType argument is
        // ignored here and in newQuery.
        return new DataSetMetaData(this);
    }

    /*
     * @see org.eclipse.datatools.connectivity.oda.IConnection#newQuery(java.lang.String)
     */
    public IQuery newQuery( String dataSetType )
        throws OdaException {
        return new Query(this);
    }

    /*
     * @see org.eclipse.datatools.connectivity.oda.IConnection#getMaxQueries()
     */
    public int getMaxQueries() throws OdaException {
        return 0; // no limit
    }

    /*
     * @see org.eclipse.datatools.connectivity.oda.IConnection#commit()
     */
    public void commit() throws OdaException {
    }

    /*
     * @see org.eclipse.datatools.connectivity.oda.IConnection#rollback()
     */
    public void rollback() throws OdaException {
    }

    /*
     * @see org.eclipse.datatools.connectivity.oda.IConnection#setLocale(com.ibm.icu.util.ULocale)
     */
    public void setLocale(ULocale locale) throws OdaException {
    }
    
    private void initClassLoader() throws OdaException
    {
        // The default loader is set first so the URL loader built below can take it as its parent.
        // It is found afresh each time, so a loader built before is replaced, not nested.
        this.classLoader = null;
        initDefaultClassLoader();
        // When the context yields no resource identifiers or no URI locator, the default loader is
        // kept and the classpath is not used.
        ResourceIdentifiers resourceIdentifiers = ResourceIdentifiers.get( this.context );
        if( resourceIdentifiers != null )
        {
            ResourceIdentifiers.URILocator uriLocator =
                resourceIdentifiers.getApplResourceURILocator();
            if( uriLocator != null )
            {
                initClassLoader( uriLocator );
            }
        }
    }
    
    private void initDefaultClassLoader() throws OdaException {
        if (context instanceof Map)
        {
            Map mapContext = (Map)context;
            Object obj = mapContext.get("PARENT_CLASSLOADER");
            if (obj instanceof ClassLoader)
                this.classLoader = (ClassLoader) obj;
        }
        
        if (this.classLoader == null)
        {
            this.classLoader = Thread.currentThread().getContextClassLoader();
        }
    }
    
    private void initClassLoader( ResourceIdentifiers.URILocator uriLocator )
        throws OdaException
    {
        // An empty or absent classpath leaves the default loader in place.
        if (classpathPropValue == null || classpathPropValue.isEmpty())
            return;

        // For example "lib/a.jar:classes" gives the tokens "lib/a.jar" and "classes", each
        // resolved and converted separately.
        String[] classpathPropValues = classpathPropValue.split("(\\:|\\n)"); //$NON-NLS-1$
        if( classpathPropValues == null )
        {
            return; // nothing to do
        }
        
        URL[] urlList = new URL[classpathPropValues.length];
        for( int i = 0; i < classpathPropValues.length; i++ )
        {
            urlList[i] = convertClasspathTokenToURL( uriLocator, classpathPropValues[i] );
        }
        
        // URLClassLoader delegates to its parent first, so classes the default loader can find win
        // over the classpath entries; the loader is also kept in urlClassLoader so close() can
        // release it.
        this.classLoader = urlClassLoader = new URLClassLoader(urlList, this.classLoader);
    }

    // In : token, a relative pathname if the resource location can be determined, or 
    //   an absolute pathname otherwise
    // Out : url
    private URL convertClasspathTokenToURL( ResourceIdentifiers.URILocator uriLocator, String token )
        throws OdaException
    {
        // The locator resolves a relative token against the application's resource location; a
        // null result stops the whole loader build with an OdaException.
        URI uri = uriLocator.resolve( token );
        if( uri == null )
            throw new OdaException( "Cannot resolve classpath token: " + token );
        uri = uri.normalize();
        
        token = uri.toString();

        // only the jar or folder pathnames are supported
        File file = new File( uri );
        // new File(uri) above requires an absolute file-scheme URI and throws
        // IllegalArgumentException otherwise. A directory needs a trailing '/' because
        // URLClassLoader treats URLs ending in '/' as folders and any other URL as a jar, so
        // ".../classes" becomes ".../classes/".
        if( file.isDirectory() &&
            ! token.endsWith( "/" ) )
        {
            token += '/'; // see URLClassLoader.getURLs() spec
        }

        try
        {
            // token is now the normalized URI string, plus any slash added above.
            return new URL( token );
        }
        catch( MalformedURLException ex )
        {
            throw new OdaException(ex);
        }
    }
    
}
