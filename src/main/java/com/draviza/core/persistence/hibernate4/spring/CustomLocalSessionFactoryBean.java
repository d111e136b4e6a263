/*
 * Extends Spring's Hibernate 4 session factory bean so that, just before the factory is built,
 * every readable .hbm.xml file found under the configured packages on any classpath root is added
 * to the builder as a mapping. The directories come from one setter, and an IOException during
 * scanning surfaces as a Hibernate MappingException.
 */
package com.draviza.core.persistence.hibernate4.spring;

import java.io.IOException;

import org.hibernate.MappingException;
import org.hibernate.SessionFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.orm.hibernate4.LocalSessionFactoryBean;
import org.springframework.orm.hibernate4.LocalSessionFactoryBuilder;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;

public class CustomLocalSessionFactoryBean extends LocalSessionFactoryBean {

	/**
	 * Appended to each directory path so that .hbm.xml files at any depth below it match.
	 */
	private static final String RESOURCE_PATTERN = "/**/*.hbm.xml";

	private String[] directoriesToScan;

	private ResourcePatternResolver resourcePatternResolver;

	public CustomLocalSessionFactoryBean() {
		this.resourcePatternResolver = new PathMatchingResourcePatternResolver();
	}

	/**
	 * A null argument is ignored, keeping the earlier value. Cloning means later edits to the
	 * caller's array do not change what is scanned.
	 */
	public void setDirectoriesToScan(String[] directoriesToScan) {
		if (directoriesToScan != null) {
			this.directoriesToScan = directoriesToScan.clone();
		}
	}

	/**
	 * Overriding buildSessionFactory.
	 * 
	 * Calling custom scanDirectories and after that calling the builder's
	 * buildSessionFactory
	 * 
	 * @see org.springframework.orm.hibernate4.LocalSessionFactoryBuilder#buildSessionFactory
	 */
	protected SessionFactory buildSessionFactory(
			LocalSessionFactoryBuilder sfb) {
		// Mappings have to reach the builder before it builds the factory, so the scan runs first.
		scanDirectories(sfb);
		return sfb.buildSessionFactory();
	}

	protected void scanDirectories(LocalSessionFactoryBuilder sfb) {
		if (this.directoriesToScan != null) {
			try {

				for (String dir : this.directoriesToScan) {

					// Dotted package names become slash paths; the classpath*: prefix collects
					// matches from every classpath root. A trailing slash goes, as the pattern has one.
					String pattern = ResourcePatternResolver.CLASSPATH_ALL_URL_PREFIX
							+ StringUtils.trimTrailingCharacter(ClassUtils.convertClassNameToResourcePath(dir), '/')
							+ RESOURCE_PATTERN;

					Resource[] resources = this.resourcePatternResolver
							.getResources(pattern);

					for (Resource resource : resources) {
						// Unreadable matches are skipped silently rather than failing the build.
						if (resource.isReadable()) {
							sfb.addInputStream(resource.getInputStream());
						}
					}
				}

			} catch (IOException ex) {
				// A read failure for any directory aborts the whole scan, so no session factory is
				// returned.
				throw new MappingException(
						"Failed to scan directories for unlisted mappings", ex);
			}
		}
	}

}
