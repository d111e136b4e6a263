/*
 * Adds HQL and named-query lookups, each returning a list of T, to the base repository contract.
 */
package com.draviza.persistence.hibernate.repository;

import com.draviza.core.persistence.repository.IBaseRepository;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

public interface IHibernateBaseRepository<T extends Serializable, ID extends Serializable>
        extends IBaseRepository<T, ID>
{

    List<T> find(String hql, Object... values);

    List<T> find(String hql);

    List<T> findByNamedParams(String query, Map<String, ?> paramMap);

    List<T> findByNamedQuery(String queryName);

    List<T> findByNamedQuery(String queryName, Object... values);

    List<T> findByNamedQueryAndNamedParams(String queryName, Map<String, ?> params);

    /**
     * Gives callers the Hibernate session for work these finders do not cover.
     */
    Session getSession();

}
