/*
 * Declares no methods, only an entity type and an ID type, both Serializable.
 */
package com.draviza.core.persistence.repository;

import java.io.Serializable;

public interface IBaseRepository<T extends Serializable, ID extends Serializable>
{
}
