/*
 * Keeps two maps keyed by class. adaptersByType starts with shared built-in writers for String,
 * Boolean and Date, and factoriesByType holds registrations. The constructor and registerAdapter
 * each put a class in one map and remove it from the other, so registering String replaces its
 * built-in. The static writers are created once and shared by every registry.
 */
package app.core;

import java.util.Date;
import java.util.HashMap;

public final class TypeAdapterRegistry implements AdapterRegistry {
   public static final NullWriter objectFactory;
   public static final ValueWriter stringAdapter;
   public static final ValueWriter booleanAdapter;
   public static final DateWriter dateAdapter;
   public final HashMap factoriesByType;
   public final HashMap adaptersByType;
   public final NullWriter defaultFactory;
   public boolean nullsSerialized;

   public TypeAdapterRegistry() {
      this.factoriesByType = new HashMap();
      this.adaptersByType = new HashMap();
      this.defaultFactory = objectFactory;
      this.adaptersByType.put(String.class, stringAdapter);
      this.factoriesByType.remove(String.class);
      this.adaptersByType.put(Boolean.class, booleanAdapter);
      this.factoriesByType.remove(Boolean.class);
      this.adaptersByType.put(Date.class, dateAdapter);
      this.factoriesByType.remove(Date.class);
   }

   public final AdapterRegistry registerAdapter(Class clazz, Writer adapter) {
      // Returns this so registrations can be chained.
      this.factoriesByType.put(clazz, adapter);
      this.adaptersByType.remove(clazz);
      return this;
   }

   static {
      objectFactory = new NullWriter(0);
      stringAdapter = new ValueWriter(0);
      booleanAdapter = new ValueWriter(1);
      dateAdapter = new DateWriter();
   }
}
