/*
 * Runs HQL queries, written inline or looked up by name, on the current session of an injected
 * Hibernate SessionFactory, and returns the rows as a list of T. Each find method gets the session
 * from getSession and builds a Query. It then binds either positional values, which the private
 * list helper sets by index before executing, or a map of named parameters. setSessionFactory must
 * be called first, and the factory must be able to supply a current session.
 */
package com.draviza.persistence.hibernate.repository;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

public class HibernateBaseRepository<T extends Serializable, ID extends Serializable>
        implements IHibernateBaseRepository<T, ID>
{

    /**
     * Null until setSessionFactory runs, and getSession dereferences it on every call.
     */
    private SessionFactory sessionFactory;

    public void setSessionFactory(SessionFactory sessionFactory)
    {
        this.sessionFactory = sessionFactory;
    }

    public List<T> find(String hql, Object... values)
    {
        return list(getSession().createQuery(hql), values);
    }

    public List<T> find(String hql)
    {
        // The empty array makes the helper bind nothing.
        return find(hql, new Object[0]);
    }

    public List<T> findByNamedParams(String query, Map<String, ?> paramMap)
    {
        // setProperties binds each map entry to the named parameter whose name matches the key.
        return list(getSession().createQuery(query).setProperties(paramMap));
    }

    public List<T> findByNamedQuery(String queryName)
    {
        return findByNamedQuery(queryName, new Object[0]);
    }

    public List<T> findByNamedQuery(String queryName, Object... values)
    {
        return list(getSession().getNamedQuery(queryName), values);
    }

    public List<T> findByNamedQueryAndNamedParams(String queryName, Map<String, ?> params)
    {
        return list(getSession().getNamedQuery(queryName).setProperties(params));
    }

    public Session getSession()
    {
        return sessionFactory.getCurrentSession();
    }

    /**
     * query.list() returns a raw List, so its rows are treated as T without a check.
     */
    @SuppressWarnings("unchecked")
    private List<T> list(Query query, Object... values)
    {
        for (int i = 0; i < values.length; i++)
        {
            // Indices start at zero, so find("from Book where title = ?", "B") sets parameter 0 to
            // B.
            query.setParameter(i, values[i]);
        }
        return query.list();
    }

}
