/*
 * JUnit tests that build a Hibernate SessionFactory over an in-memory H2 database, with mappings
 * scanned from the com.draviza packages, and run each find method of HibernateBaseRepository
 * against it. Setup runs once: it creates the schema, injects the factory into the shared
 * repository and opens one transaction. The asserted counts expect two Book rows, one titled B,
 * and mapped named queries all, byTitle and byTitleParam.
 */
package com.draviza.persistence.hibernate.repository;

import static java.util.Collections.singletonMap;
import static org.junit.Assert.*;

import com.draviza.core.persistence.hibernate4.spring.CustomLocalSessionFactoryBean;

import java.io.Serializable;

import org.hibernate.SessionFactory;
import org.junit.*;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.hibernate4.HibernateTransactionManager;

public class HibernateBaseRepositoryTest
{

    private static SessionFactory sessionFactory;

    /**
     * Static so the single instance wired in wire() serves every test.
     */
    private static HibernateBaseRepository<Serializable, Long> repository = new HibernateBaseRepository<>();

    @BeforeClass
    public static void wire() throws Exception
    {
        CustomLocalSessionFactoryBean bean = new CustomLocalSessionFactoryBean();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
        // so the created schema persists.
        bean.setDataSource(new DriverManagerDataSource("jdbc:h2:mem:test;DB_CLOSE_DELAY=-1"));
        bean.setDirectoriesToScan(new String[] {"com.draviza"});
        // create builds the schema from the mappings when the factory starts.
        bean.getHibernateProperties().setProperty("hibernate.hbm2ddl.auto", "create");
        // Must run before getObject, which returns the factory built here.
        bean.afterPropertiesSet();
        sessionFactory = bean.getObject();
        repository.setSessionFactory(sessionFactory);
        // The tests run in one Spring transaction, which getCurrentSession() needs.
        new HibernateTransactionManager(sessionFactory).getTransaction(null);
    }

    @Test
    public void scanAddsMappingsOfSubPackages()
    {
        assertNotNull(sessionFactory.getClassMetadata("Book"));
    }

    @Test
    public void find()
    {
        assertEquals(2, repository.find("from Book").size());
        // The ? receives B at index 0 through the list helper.
        assertEquals(1, repository.find("from Book where title = ?", "B").size());
    }

    @Test
    public void findByNamedParams()
    {
        assertEquals(1, repository.findByNamedParams("from Book where title = :title", singletonMap("title", "B")).size());
    }

    @Test
    public void findByNamedQuery()
    {
        assertEquals(2, repository.findByNamedQuery("all").size());
        assertEquals(1, repository.findByNamedQuery("byTitle", "B").size());
    }

    @Test
    public void findByNamedQueryAndNamedParams()
    {
        assertEquals(1, repository.findByNamedQueryAndNamedParams("byTitleParam", singletonMap("title", "B")).size());
    }

    @Test
    public void getSessionIsTheTransactionsSession()
    {
        // Identity proves getSession returns the session bound to the open transaction.
        assertSame(sessionFactory.getCurrentSession(), repository.getSession());
    }

}
