/*
 * Base for SnappyStore objects, supplying the key suffix and stored class.
 */
package com.galnodor.config;

public abstract class CachedModel<T> {
  public transient Class<T> type;

  public abstract String getKey();

  public CachedModel(Class<T> type) {
    this.type = type;
  }
}
